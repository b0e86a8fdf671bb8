/*
 * Schema migrations that Room chains to bring an existing database from version 1 to 4, each
 * running raw SQL only. They add profile_photo to user, rebuild discounts with a composite key and
 * a link to User, then add city. SpotDatabase registers all three on its builder.
 */
package com.qualador.spot.data.local.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migrations {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user ADD COLUMN profile_photo TEXT");
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite's ALTER TABLE cannot change a primary key or add a foreign key, so the table
            // is rebuilt under a temporary name. A row is identified by offer_id, saved_by_user
            // and shopID together, and deleting a User also deletes its rows here.
            database.execSQL("CREATE TABLE new_Discounts (productID INTEGER NOT NULL," +
                    "productTypeImage TEXT," +
                    "owner TEXT," +
                    "companyLogo TEXT," +
                    "shopName TEXT," +
                    "publishedByUserID INTEGER NOT NULL," +
                    "publishedByUser TEXT," +
                    "created_at INTEGER," +
                    "lon REAL NOT NULL," +
                    "dateFrom INTEGER, " +
                    "percent REAL NOT NULL," +
                    "productName TEXT, " +
                    "offer_id INTEGER NOT NULL," +
                    "updated_at INTEGER," +
                    "saved_by_user INTEGER NOT NULL, " +
                    "phone TEXT, " +
                    "isSaved INTEGER NOT NULL," +
                    "dateTo INTEGER, " +
                    "productTypeName TEXT, " +
                    "productLink TEXT, " +
                    "productIcon TEXT, " +
                    "id INTEGER NOT NULL," +
                    "shopID INTEGER NOT NULL, " +
                    "lat REAL NOT NULL," +
                    "foreign key (saved_by_user) references User(userId) ON DELETE CASCADE ON UPDATE NO ACTION," +
                    "primary key (offer_id, saved_by_user, shopID))");

            // Columns are matched by name, not position. Old rows sharing offer_id, saved_by_user
            // and shopID would break the new primary key and make this insert fail.
            database.execSQL("INSERT INTO new_Discounts (productID, productTypeImage, owner, companyLogo," +
                    " shopName, publishedByUserID, publishedByUser, created_at," +
                    "lon, dateFrom, percent, productName, offer_id, saved_by_user, phone," +
                    " isSaved, dateTo, productTypeName, updated_at, productLink, productIcon, id, shopID, lat) SELECT productID, " +
                    "productTypeImage, owner, companyLogo, shopName, publishedByUserID," +
                    " publishedByUser, created_at,lon, dateFrom, percent, productName, " +
                    "offer_id, saved_by_user, phone, isSaved, dateTo," +
                    " productTypeName, updated_at, productLink, " +
                    "productIcon, id, shopID, lat FROM discounts");
            // The old table must be dropped before the rename so the name discounts is free.
            database.execSQL("DROP TABLE discounts");
            database.execSQL("ALTER TABLE new_Discounts RENAME TO discounts");
            // Dropping the old table also dropped its indexes, so the saved_by_user index is
            // created again on the renamed table.
            database.execSQL("CREATE INDEX index_discounts_saved_by_user on discounts(saved_by_user)");
        }
    };

    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows that already exist get an empty string as city.
            database.execSQL("ALTER TABLE discounts ADD COLUMN city TEXT default ''");
        }
    };
}
