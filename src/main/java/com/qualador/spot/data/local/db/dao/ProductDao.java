/*
 * Declares the per-user wishlist stored in the products table, whose key is (id, user_id). Saving
 * replaces a row with the same key, and reads and deletes always filter by user_id.
 */
package com.qualador.spot.data.local.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.qualador.spot.data.model.Productt;

import java.util.List;

@Dao
public interface ProductDao {

    /**
     * REPLACE overwrites the user's existing row for the same product id.
     */
    @Insert(onConflict = REPLACE)
    void insert(Productt product);

    /**
     * This returns one product, or null when the user has no product with that name.
     */
    @Query("SELECT * FROM products WHERE name = :name AND user_id = :userId")
    Productt getProductWithNameForUser(String name, int userId);

    @Query("DELETE FROM products WHERE id = :productId AND user_id = :userId")
    void deleteProductById(int productId, int userId);

    @Query("SELECT * FROM products WHERE user_id = :userId")
    List<Productt> getWishlistForUser(int userId);
}
