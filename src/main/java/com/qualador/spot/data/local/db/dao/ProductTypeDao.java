/*
 * Declares the per-user filters table, keyed by (product_type_id, user_id). The list reads return
 * rows ordered by priorityIndex, and the other queries select one row by product type and user.
 */
package com.qualador.spot.data.local.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.qualador.spot.data.model.ProductTypee;

import java.util.List;

@Dao
public interface ProductTypeDao {

    /**
     * With no conflict strategy, Room aborts, so inserting an existing (product_type_id, user_id)
     * throws a constraint exception; on success the new row id is returned.
     */
    @Insert
    long insert(ProductTypee productType);

    /**
     * The row to change is found by its primary key (product_type_id, user_id).
     */
    @Update
    void update(ProductTypee productType);

    @Query("DELETE FROM filters WHERE user_id = :userId")
    void deleteAll(int userId);

    /**
     * The LiveData emits again whenever the filters table changes, always ordered by
     * priorityIndex.
     */
    @Query("SELECT * FROM filters WHERE user_id = :userId ORDER BY priorityIndex")
    LiveData<List<ProductTypee>> getFilters(int userId);

    @Query("SELECT priorityIndex FROM filters WHERE product_type_id = :productTypeId AND user_id = :userId")
    int getPositionForFilter(int productTypeId, int userId);

    @Query("SELECT * FROM filters WHERE product_type_id = :productTypeId AND user_id = :userId")
    ProductTypee getFilterById(int productTypeId, int userId);

    @Query("SELECT * FROM filters WHERE user_id = :userId ORDER BY priorityIndex")
    List<ProductTypee> getFiltersSync(int userId);

    @Query("SELECT notification FROM filters WHERE user_id = :userId AND product_type_id = :productTypeId")
    boolean getReceiveNotificationsForFilter(int productTypeId, int userId);

    @Query("SELECT COUNT(product_type_id) FROM filters WHERE user_id = :userId")
    int getFiltersCount(int userId);

    /**
     * This keeps only the user's filters whose ids are in validIds and returns how many rows were
     * deleted.
     */
    @Query("DELETE FROM filters WHERE user_id = :userId AND product_type_id NOT IN (:validIds)")
    int deleteInvalidProductIds(List<Integer> validIds, int userId);
}
