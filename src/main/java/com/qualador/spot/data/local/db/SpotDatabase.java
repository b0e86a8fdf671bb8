/*
 * Room database over the five entity classes listed in @Database, reached through one DAO per area
 * and using Converters for Date and map columns. getInstance lazily builds one process-wide
 * database file named SpotDatabase with the three migrations. A one-thread executor is kept for
 * callers to submit writes.
 */
package com.qualador.spot.data.local.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.qualador.spot.data.local.db.dao.DiscountDao;
import com.qualador.spot.data.local.db.dao.ProductDao;
import com.qualador.spot.data.local.db.dao.ProductTypeDao;
import com.qualador.spot.data.local.db.dao.SpotsDao;
import com.qualador.spot.data.local.db.dao.UserDao;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.model.ProductTypee;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.data.model.User;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {BrandItem.class, DiscountUserView.class, Productt.class, User.class, ProductTypee.class}
        , exportSchema = false,version = 4)
@TypeConverters(Converters.class)
public abstract class SpotDatabase extends RoomDatabase {


    public abstract SpotsDao spotsDao();

    public abstract DiscountDao discountDao();

    public abstract ProductDao productDao();

    public abstract ProductTypeDao productTypeDao();

    public abstract UserDao userDao();

    private static volatile SpotDatabase instance;
    // With a single thread, submitted writes run one at a time in submission order. Nothing here
    // routes DAO calls through it, so callers must submit work themselves.
    private static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(1);

    // Being synchronized makes the null check and creation atomic, so concurrent first calls still
    // build one database. Only the context from the first call is used.
    public static synchronized SpotDatabase getInstance(Context context){

        if(instance == null){
            instance = create(context);
        }

        return instance;
    }

    public static synchronized ExecutorService getDatabaseWriteExecutor(){
        return databaseWriteExecutor;
    }

    private static SpotDatabase create(final Context context) {
        // allowMainThreadQueries turns off Room's main-thread check, so DAO calls on the UI thread
        // block it instead of throwing. A stored version with no migration path to 4 makes opening
        // fail.
        return Room.databaseBuilder(context,
                SpotDatabase.class,
                "SpotDatabase").addMigrations(Migrations.MIGRATION_1_2, Migrations.MIGRATION_2_3, Migrations.MIGRATION_3_4).allowMainThreadQueries().build();
    }

}
