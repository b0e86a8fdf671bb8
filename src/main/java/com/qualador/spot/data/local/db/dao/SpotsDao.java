/*
 * Declares the Room operations on the spots table, where BrandItem rows are matched by name
 * together with user_id.
 */
package com.qualador.spot.data.local.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.qualador.spot.data.model.BrandItem;

import java.util.List;

@Dao
public interface SpotsDao {

    /**
     * REPLACE makes a conflicting insert remove the existing row and write the new one.
     */
    @Insert(onConflict = REPLACE)
    void insert(BrandItem... spotItems);

    @Delete
    void delete(BrandItem... spotItems);
    @Update
    void update(BrandItem... spotItems);
    /**
     * Changes only the logo of one user's spot with the given name.
     */
    @Query("UPDATE spots SET companyLogo = :companyLogo WHERE name = :name AND user_id = :userId")
    public void updateSpotForUser(String name, int userId, String companyLogo);
    @Query("DELETE FROM spots WHERE name = :name AND user_id = :userId")
    void deleteSpotForUserByName(String name, int userId);
    @Query("SELECT * FROM spots WHERE name = :name AND user_id = :userId")
    BrandItem getSpotForUserByName(String name, int userId);
    @Query("SELECT * FROM spots WHERE user_id = :userId")
    List<BrandItem> getFavoriteSpotsForUser(int userId);
}
