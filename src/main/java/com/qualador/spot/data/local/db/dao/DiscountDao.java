/*
 * Declares the queries on the discounts table, whose rows are keyed by (offer_id, saved_by_user,
 * shopID). Writes either replace whole rows by that key or change every row of one offer. Reads
 * select by saved_by_user, and the date queries compare dateTo with the Date arguments.
 */
package com.qualador.spot.data.local.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.qualador.spot.data.model.DiscountUserView;

import java.util.Date;
import java.util.List;

@Dao
public interface DiscountDao {

    /**
     * With REPLACE, an existing row with the same (offer_id, saved_by_user, shopID) is deleted and
     * the new one inserted in its place.
     */
    @Insert(onConflict = REPLACE)
    void insert(DiscountUserView discount);

    @Insert(onConflict = REPLACE)
    void insert(DiscountUserView[] discounts);

    @Delete
    void delete(DiscountUserView... discounts);

    @Update
    void update(DiscountUserView... discounts);

    /**
     * This matches every row of the offer, for all users and shops.
     */
    @Query("DELETE FROM discounts WHERE offer_id = :id")
    void deleteOfferById(int id);

    /**
     * Only rows whose saved_by_user is -1 are removed, which are the same rows getAllDiscounts
     * reads.
     */
    @Query("DELETE FROM discounts WHERE saved_by_user = -1")
    void deleteAll();

    /**
     * The flag changes on every row with this offer_id, across users and shops.
     */
    @Query("UPDATE discounts SET isSaved = :saved WHERE offer_id = :id")
    void updateOfferSavedById(int id, boolean saved);

    /**
     * The LiveData re-queries when discounts changes. Subtracting one value from every dateTo
     * keeps the order of dateTo itself, so the earliest end date comes first.
     */
    @Query("SELECT * FROM discounts where saved_by_user = :userId order by (dateTo - :dateTo) ASC")
    LiveData<List<DiscountUserView>> getSavedDiscountsForUser(int userId, Date dateTo);

    /**
     * GROUP BY offer_id returns one row per offer even when the user saved that offer for several
     * shops.
     */
    @Query("SELECT * FROM discounts where saved_by_user = :userId group by offer_id order by  (dateTo - :dateTo)  ASC")
    List<DiscountUserView> getSavedDiscountsForUserSync(int userId, Date dateTo);

    @Query("SELECT * FROM discounts where saved_by_user = :userId")
    List<DiscountUserView> getAllDiscountsSync(int userId);

    @Query("SELECT * FROM discounts")
    List<DiscountUserView> loadAllDiscounts();

    /**
     * Room binds the arguments by name, so their order here needn't match the SQL. Both bounds are
     * strict: a discount whose dateTo equals today3days or today2days is not counted.
     */
    @Query("SELECT COUNT(offer_id) FROM discounts WHERE dateTo > :today2days AND dateTo < :today3days AND saved_by_user = :userId")
    Integer getRedSavedDiscountsForUser(int userId, Date today3days, Date today2days);

    @Query("SELECT * FROM discounts WHERE saved_by_user = -1 AND dateTo > :today2days")
    List<DiscountUserView> getAllDiscounts(Date today2days);
}
