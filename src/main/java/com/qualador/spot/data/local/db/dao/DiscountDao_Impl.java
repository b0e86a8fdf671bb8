/*
 * Stores and reads rows of the SQLite table discounts through the given Room database, turning
 * each DiscountUserView into 25 bound columns and back again. Writes go through insertion,
 * deletion and update adapters or through three shared single-statement commands, and each write
 * method opens its own transaction. Reads bind their arguments to a pooled RoomSQLiteQuery, walk
 * the cursor, and rebuild one DiscountUserView per row through its setters. Date fields pass
 * through Converters in both directions. Rows whose saved_by_user is -1 form the set that
 * deleteAll removes and getAllDiscounts reads, and one read returns LiveData that reruns whenever
 * the table changes.
 */
package com.qualador.spot.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualador.spot.data.local.db.Converters;
import com.qualador.spot.data.model.DiscountUserView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DiscountDao against one RoomDatabase. The three adapters and three shared statements
 * below are built once in the constructor and reused on every call. Write methods open a
 * transaction per call. Read methods take a fresh pooled query per call and release it when done,
 * except the LiveData read, which releases its query in finalize.
 */
@SuppressWarnings({"unchecked", "deprecation", "FieldCanBeLocal"})
public final class DiscountDao_Impl implements DiscountDao {
    // Database handle used by every method. It supplies the transactions, the invalidation tracker
    // behind the LiveData query, and the connection that the adapters and pooled queries run on.
    private final RoomDatabase __db;

    // Writes a whole DiscountUserView as one row. Both insert overloads use it; they differ only
    // in passing one entity or an array.
    private final EntityInsertionAdapter<DiscountUserView> __insertionAdapterOfDiscountUserView;

    // Removes rows matched on offer_id, saved_by_user and shopID together. The same offer stored
    // for another user, or under another shop, is left alone.
    private final EntityDeletionOrUpdateAdapter<DiscountUserView> __deletionAdapterOfDiscountUserView;

    // Rewrites every column of the row matched on the same three keys as the deletion adapter; the
    // update method uses it.
    private final EntityDeletionOrUpdateAdapter<DiscountUserView> __updateAdapterOfDiscountUserView;

    // Deletes by offer_id alone, across all users and shops. It is acquired and released inside
    // deleteOfferById.
    private final SharedSQLiteStatement __preparedStmtOfDeleteOfferById;

    // Used by deleteAll. It binds nothing, because its only condition is the literal -1 written
    // into the SQL.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Sets the isSaved flag for one offer_id. updateOfferSavedById binds the flag first and the id
    // second.
    private final SharedSQLiteStatement __preparedStmtOfUpdateOfferSavedById;

    // Only stores the database and builds the adapter objects; no SQL runs here. The createQuery
    // strings are used later, when a statement is acquired.
    public DiscountDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDiscountUserView = new EntityInsertionAdapter<DiscountUserView>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a unique
                // or primary key constraint and then insert this one, so storing an entity that is
                // already there overwrites it instead of failing. The 25 placeholders follow the
                // column list from left to right, and bind below must fill them in that exact
                // order.
                return "INSERT OR REPLACE INTO `discounts` (`id`,`shopID`,`publishedByUserID`,`publishedByUser`,`shopName`,`dateFrom`,`dateTo`,`created_at`,`updated_at`,`percent`,`productName`,`productID`,`productTypeName`,`productTypeImage`,`lat`,`lon`,`productLink`,`productIcon`,`city`,`isSaved`,`phone`,`owner`,`companyLogo`,`saved_by_user`,`offer_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder n always matches the nth column in createQuery. Adding, removing or
            // reordering a column there means renumbering every later bind call here and in the
            // update adapter.
            @Override
            public void bind(SupportSQLiteStatement stmt, DiscountUserView value) {
                // getId is bound without a cast, while the int getters below are cast to long for
                // bindLong.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, (long) value.getShopID());
                stmt.bindLong(3, (long) value.getPublishedByUserID());
                // bindString does not accept null, so each nullable String is checked first and
                // written as SQL NULL instead. The same pattern repeats for every text column.
                if (value.getPublishedByUser() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPublishedByUser());
                }
                if (value.getShopName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getShopName());
                }
                final Long _tmp;
                // Dates are stored as whatever Long the Converters helper returns. A null result,
                // for example from an unset dateFrom, becomes SQL NULL in column 6.
                _tmp = Converters.dateToTimestamp(value.getDateFrom());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1;
                // dateTo is the column the read queries compare and sort on, so the value stored
                // here decides whether the row passes their date checks and where it lands in
                // their ordering.
                _tmp_1 = Converters.dateToTimestamp(value.getDateTo());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = Converters.dateToTimestamp(value.getCreated_at());
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                final Long _tmp_3;
                _tmp_3 = Converters.dateToTimestamp(value.getUpdated_at());
                if (_tmp_3 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_3);
                }
                // percent is a float on the entity and widens to double for bindDouble. The
                // readers narrow it back with getFloat, so the float value survives the round trip
                // unchanged.
                stmt.bindDouble(10, value.getPercent());
                if (value.getProductName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getProductName());
                }
                stmt.bindLong(12, (long) value.getProductID());
                if (value.getProductTypeName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getProductTypeName());
                }
                if (value.getProductTypeImage() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getProductTypeImage());
                }
                // Latitude and longitude are bound as doubles with no null handling, so every row
                // gets a numeric position.
                stmt.bindDouble(15, value.getLat());
                stmt.bindDouble(16, value.getLon());
                if (value.getProductLink() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getProductLink());
                }
                if (value.getProductIcon() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getProductIcon());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCity());
                }
                // SQLite has no boolean type, so isSaved is stored as 1 for true and 0 for false.
                // The readers turn any nonzero value back into true.
                final int _tmp_4;
                _tmp_4 = value.isSaved() ? 1 : 0;
                stmt.bindLong(20, _tmp_4);
                if (value.getPhone() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getPhone());
                }
                if (value.getOwner() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getOwner());
                }
                if (value.getCompanyLogo() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCompanyLogo());
                }
                // saved_by_user and offer_id close the column list. Together with shopID they form
                // the match key used by the deletion and update adapters.
                stmt.bindLong(24, (long) value.getSavedByUserId());
                stmt.bindLong(25, value.getOfferId());
            }
        };
        this.__deletionAdapterOfDiscountUserView = new EntityDeletionOrUpdateAdapter<DiscountUserView>(__db) {
            @Override
            public String createQuery() {
                // Example: an entity with offerId 7, savedByUserId 3 and shopID 12 removes only a
                // row holding all three values; a row with offer 7 and saved_by_user -1 stays.
                // Every other field of the entity is ignored.
                return "DELETE FROM `discounts` WHERE `offer_id` = ? AND `saved_by_user` = ? AND `shopID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DiscountUserView value) {
                // Only the three key getters are read, in the order of the WHERE clause.
                stmt.bindLong(1, value.getOfferId());
                stmt.bindLong(2, (long) value.getSavedByUserId());
                stmt.bindLong(3, (long) value.getShopID());
            }
        };
        this.__updateAdapterOfDiscountUserView = new EntityDeletionOrUpdateAdapter<DiscountUserView>(__db) {
            @Override
            public String createQuery() {
                // The SET list covers all 25 columns in insert order, followed by the three WHERE
                // placeholders, 28 in all. OR ABORT makes a constraint violation throw and undo
                // this statement; the surrounding update transaction is then never marked
                // successful.
                return "UPDATE OR ABORT `discounts` SET `id` = ?,`shopID` = ?,`publishedByUserID` = ?,`publishedByUser` = ?,`shopName` = ?,`dateFrom` = ?,`dateTo` = ?,`created_at` = ?,`updated_at` = ?,`percent` = ?,`productName` = ?,`productID` = ?,`productTypeName` = ?,`productTypeImage` = ?,`lat` = ?,`lon` = ?,`productLink` = ?,`productIcon` = ?,`city` = ?,`isSaved` = ?,`phone` = ?,`owner` = ?,`companyLogo` = ?,`saved_by_user` = ?,`offer_id` = ? WHERE `offer_id` = ? AND `saved_by_user` = ? AND `shopID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DiscountUserView value) {
                // Placeholders 1 to 25 are bound exactly as in the insertion adapter, so both must
                // change together when a column is added.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, (long) value.getShopID());
                stmt.bindLong(3, (long) value.getPublishedByUserID());
                if (value.getPublishedByUser() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPublishedByUser());
                }
                if (value.getShopName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getShopName());
                }
                final Long _tmp;
                _tmp = Converters.dateToTimestamp(value.getDateFrom());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = Converters.dateToTimestamp(value.getDateTo());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = Converters.dateToTimestamp(value.getCreated_at());
                if (_tmp_2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, _tmp_2);
                }
                final Long _tmp_3;
                _tmp_3 = Converters.dateToTimestamp(value.getUpdated_at());
                if (_tmp_3 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp_3);
                }
                stmt.bindDouble(10, value.getPercent());
                if (value.getProductName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getProductName());
                }
                stmt.bindLong(12, (long) value.getProductID());
                if (value.getProductTypeName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getProductTypeName());
                }
                if (value.getProductTypeImage() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getProductTypeImage());
                }
                stmt.bindDouble(15, value.getLat());
                stmt.bindDouble(16, value.getLon());
                if (value.getProductLink() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getProductLink());
                }
                if (value.getProductIcon() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getProductIcon());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCity());
                }
                final int _tmp_4;
                _tmp_4 = value.isSaved() ? 1 : 0;
                stmt.bindLong(20, _tmp_4);
                if (value.getPhone() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getPhone());
                }
                if (value.getOwner() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getOwner());
                }
                if (value.getCompanyLogo() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCompanyLogo());
                }
                stmt.bindLong(24, (long) value.getSavedByUserId());
                stmt.bindLong(25, value.getOfferId());
                // Placeholders 26 to 28 take the key values from the same entity. The row is found
                // by its current offer id, user and shop, and the matching SET entries rewrite
                // those columns with the values they already hold. Changing the offer id on the
                // entity therefore makes it match a different row, or none, rather than moving the
                // row.
                stmt.bindLong(26, value.getOfferId());
                stmt.bindLong(27, (long) value.getSavedByUserId());
                stmt.bindLong(28, (long) value.getShopID());
            }
        };
        this.__preparedStmtOfDeleteOfferById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches on offer_id only. If offer 7 is stored for user 3 and for -1, both rows
                // go.
                return "DELETE FROM discounts WHERE offer_id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes just the rows whose saved_by_user is -1; rows stored under any other
                // saved_by_user value are kept.
                return "DELETE FROM discounts WHERE saved_by_user = -1";
            }
        };
        this.__preparedStmtOfUpdateOfferSavedById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes every row with the given offer_id, whatever its saved_by_user or shopID.
                return "UPDATE discounts SET isSaved = ? WHERE offer_id = ?";
            }
        };
    }

    // Runs the insert inside a transaction. If the insert throws, setTransactionSuccessful is
    // skipped, endTransaction in finally rolls the write back, and the exception propagates to the
    // caller.
    @Override
    public void insert(DiscountUserView discount) {
        // Room rejects this blocking call if the current context is inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the table has a unique or primary key that this entity collides with, the old row
            // is replaced rather than an exception being thrown.
            __insertionAdapterOfDiscountUserView.insert(discount);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only when setTransactionSuccessful has run; otherwise it
            // rolls back.
            __db.endTransaction();
        }
    }

    // All entities in the array are written in one transaction. If the fifth of ten fails, the
    // first four are rolled back too. An empty array writes nothing and commits an empty
    // transaction.
    @Override
    public void insert(DiscountUserView[] discounts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDiscountUserView.insert(discounts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // handleMultiple runs the keyed DELETE once per element, all inside the one transaction. An
    // element that matches no row is not an error, and the affected-row total it returns is
    // dropped, so callers cannot tell whether anything was removed.
    @Override
    public void delete(DiscountUserView... discounts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDiscountUserView.handleMultiple(discounts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Only rows that already exist under the entity's key are changed. An entity with no matching
    // row is skipped, not inserted. The whole batch commits or rolls back together.
    @Override
    public void update(DiscountUserView... discounts) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDiscountUserView.handleMultiple(discounts);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Binds the id before opening the transaction, since binding only fills the shared statement
    // and does not touch the database.
    @Override
    public void deleteOfferById(int id) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. It must be paired with release in the
        // finally block below, even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOfferById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows were deleted. The count is dropped, so
            // deleting an unknown id simply does nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the statement is returned whether the delete
            // committed or rolled back.
            __preparedStmtOfDeleteOfferById.release(_stmt);
        }
    }

    // Follows the same acquire, execute and release sequence as deleteOfferById, with nothing to
    // bind.
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Example: updateOfferSavedById(42, true) binds 1 to isSaved and 42 to offer_id, setting
    // isSaved to 1 on every row with offer 42; passing false would bind 0.
    @Override
    public void updateOfferSavedById(int id, boolean saved) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOfferSavedById.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = saved ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        // The flag goes to placeholder 1 and the id to placeholder 2, because isSaved comes before
        // offer_id in the SQL.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Returns the number of rows changed, 0 when the offer id is unknown; the count is not
            // passed back to the caller.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateOfferSavedById.release(_stmt);
        }
    }

    // Returns LiveData instead of a list. The query runs once the LiveData is observed, and again
    // whenever the discounts table changes. userId and dateTo are bound once here, so a different
    // user or date needs a new call.
    @Override
    public LiveData<List<DiscountUserView>> getSavedDiscountsForUser(int userId, Date dateTo) {
        // Sorting by dateTo minus the bound time gives the same order as sorting by dateTo itself.
        // For example, with ? = 2000, dateTo values 3000 and 1000 give 1000 and -1000, so the 1000
        // row comes first. Rows with a NULL dateTo sort first, because SQLite orders NULL below
        // every number. There is no GROUP BY, so several rows with the same offer_id all appear.
        final String _sql = "SELECT * FROM discounts where saved_by_user = ? order by (dateTo - ?) ASC";
        // Takes a pooled query with two argument slots. It stays bound for as long as the LiveData
        // lives and is released only in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(dateTo);
        // If dateTo converts to null, the sort expression is NULL for every row and the result
        // comes back in no defined order.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // Watches the discounts table only, and false means call() runs outside a transaction.
        // While the LiveData is active, Room runs call() on a background executor each time the
        // table is invalidated and posts the new list.
        return __db.getInvalidationTracker().createLiveData(new String[]{"discounts"}, false, new Callable<List<DiscountUserView>>() {
            @Override
            public List<DiscountUserView> call() throws Exception {
                // Reruns the same bound statement on each invalidation. maybeCopy is false and no
                // cancellation signal is passed.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are found by name once per run, so the column order of
                    // SELECT * does not matter. A missing column throws IllegalArgumentException
                    // before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfShopID = CursorUtil.getColumnIndexOrThrow(_cursor, "shopID");
                    final int _cursorIndexOfPublishedByUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUserID");
                    final int _cursorIndexOfPublishedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUser");
                    final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
                    final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
                    final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
                    final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
                    final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
                    final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
                    final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
                    final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
                    final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
                    final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
                    final int _cursorIndexOfProductLink = CursorUtil.getColumnIndexOrThrow(_cursor, "productLink");
                    final int _cursorIndexOfProductIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "productIcon");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
                    final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
                    final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
                    final int _cursorIndexOfSavedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_by_user");
                    final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_id");
                    // The list is presized to the row count. An empty table gives an empty list,
                    // never null.
                    final List<DiscountUserView> _result = new ArrayList<DiscountUserView>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DiscountUserView _item;
                        // Each row gets a fresh DiscountUserView filled through setters, so the
                        // entity needs a no-argument constructor and a setter for every column
                        // read below.
                        _item = new DiscountUserView();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpShopID;
                        _tmpShopID = _cursor.getInt(_cursorIndexOfShopID);
                        _item.setShopID(_tmpShopID);
                        final int _tmpPublishedByUserID;
                        _tmpPublishedByUserID = _cursor.getInt(_cursorIndexOfPublishedByUserID);
                        _item.setPublishedByUserID(_tmpPublishedByUserID);
                        final String _tmpPublishedByUser;
                        _tmpPublishedByUser = _cursor.getString(_cursorIndexOfPublishedByUser);
                        _item.setPublishedByUser(_tmpPublishedByUser);
                        final String _tmpShopName;
                        _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
                        _item.setShopName(_tmpShopName);
                        final Date _tmpDateFrom;
                        final Long _tmp_1;
                        // getLong returns a primitive and cannot report NULL. isNull is therefore
                        // checked first, and fromTimestamp receives null for a missing date.
                        if (_cursor.isNull(_cursorIndexOfDateFrom)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfDateFrom);
                        }
                        _tmpDateFrom = Converters.fromTimestamp(_tmp_1);
                        _item.setDateFrom(_tmpDateFrom);
                        final Date _tmpDateTo;
                        final Long _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfDateTo)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getLong(_cursorIndexOfDateTo);
                        }
                        _tmpDateTo = Converters.fromTimestamp(_tmp_2);
                        _item.setDateTo(_tmpDateTo);
                        final Date _tmpCreated_at;
                        final Long _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
                        }
                        _tmpCreated_at = Converters.fromTimestamp(_tmp_3);
                        _item.setCreated_at(_tmpCreated_at);
                        final Date _tmpUpdated_at;
                        final Long _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                        }
                        _tmpUpdated_at = Converters.fromTimestamp(_tmp_4);
                        _item.setUpdated_at(_tmpUpdated_at);
                        final float _tmpPercent;
                        // percent was widened to double on write and is narrowed back to float
                        // here.
                        _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
                        _item.setPercent(_tmpPercent);
                        final String _tmpProductName;
                        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                        _item.setProductName(_tmpProductName);
                        final int _tmpProductID;
                        _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
                        _item.setProductID(_tmpProductID);
                        final String _tmpProductTypeName;
                        _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                        _item.setProductTypeName(_tmpProductTypeName);
                        final String _tmpProductTypeImage;
                        _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
                        _item.setProductTypeImage(_tmpProductTypeImage);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        _item.setLat(_tmpLat);
                        final double _tmpLon;
                        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                        _item.setLon(_tmpLon);
                        final String _tmpProductLink;
                        _tmpProductLink = _cursor.getString(_cursorIndexOfProductLink);
                        _item.setProductLink(_tmpProductLink);
                        final String _tmpProductIcon;
                        _tmpProductIcon = _cursor.getString(_cursorIndexOfProductIcon);
                        _item.setProductIcon(_tmpProductIcon);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        _item.setCity(_tmpCity);
                        final boolean _tmpIsSaved;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsSaved);
                        // Any nonzero stored value reads as saved: 1 gives true and 0 gives false.
                        _tmpIsSaved = _tmp_5 != 0;
                        _item.setSaved(_tmpIsSaved);
                        final String _tmpPhone;
                        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                        _item.setPhone(_tmpPhone);
                        final String _tmpOwner;
                        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                        _item.setOwner(_tmpOwner);
                        final String _tmpCompanyLogo;
                        _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
                        _item.setCompanyLogo(_tmpCompanyLogo);
                        final int _tmpSavedByUserId;
                        _tmpSavedByUserId = _cursor.getInt(_cursorIndexOfSavedByUserId);
                        _item.setSavedByUserId(_tmpSavedByUserId);
                        final int _tmpOfferId;
                        _tmpOfferId = _cursor.getInt(_cursorIndexOfOfferId);
                        _item.setOfferId(_tmpOfferId);
                        // Rows are added in cursor order, which is the ORDER BY order of the
                        // query.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each run, but the statement is kept, because
                    // later invalidations run it again.
                    _cursor.close();
                }
            }

            // Releasing in finalize ties the pooled query's lifetime to the callable. It goes back
            // to the pool only once the LiveData and its callable are garbage collected, not after
            // any single run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Blocking counterpart of getSavedDiscountsForUser that also collapses rows to one per
    // offer_id. It runs on the calling thread and returns the list directly.
    @Override
    public List<DiscountUserView> getSavedDiscountsForUserSync(int userId, Date dateTo) {
        // GROUP BY offer_id returns one row per distinct offer_id. The other columns are not
        // aggregated, so SQLite fills them from one arbitrary row of each group. Example: rows
        // (offer 5, shop 1), (offer 5, shop 2) and (offer 8) give two items, and the offer 5 item
        // carries either shop. Ordering by dateTo minus the bound time is applied after grouping.
        final String _sql = "SELECT * FROM discounts where saved_by_user = ? group by offer_id order by  (dateTo - ?)  ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(dateTo);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // Checked just before the query runs; the binding above never touches the database.
        __db.assertNotSuspendingTransaction();
        // Runs synchronously on the caller's thread, and the whole result is read into memory
        // before returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // A table lacking any of these 25 columns makes the lookup throw here. The names must
            // match the columns written by the insertion adapter.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfShopID = CursorUtil.getColumnIndexOrThrow(_cursor, "shopID");
            final int _cursorIndexOfPublishedByUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUserID");
            final int _cursorIndexOfPublishedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUser");
            final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
            final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
            final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
            final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
            final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfProductLink = CursorUtil.getColumnIndexOrThrow(_cursor, "productLink");
            final int _cursorIndexOfProductIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "productIcon");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
            final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
            final int _cursorIndexOfSavedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_by_user");
            final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_id");
            final List<DiscountUserView> _result = new ArrayList<DiscountUserView>(_cursor.getCount());
            // moveToNext starts before the first row, so the loop body runs once per row and not
            // at all for an empty result.
            while (_cursor.moveToNext()) {
                final DiscountUserView _item;
                _item = new DiscountUserView();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpShopID;
                _tmpShopID = _cursor.getInt(_cursorIndexOfShopID);
                _item.setShopID(_tmpShopID);
                final int _tmpPublishedByUserID;
                _tmpPublishedByUserID = _cursor.getInt(_cursorIndexOfPublishedByUserID);
                _item.setPublishedByUserID(_tmpPublishedByUserID);
                final String _tmpPublishedByUser;
                _tmpPublishedByUser = _cursor.getString(_cursorIndexOfPublishedByUser);
                _item.setPublishedByUser(_tmpPublishedByUser);
                final String _tmpShopName;
                _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
                _item.setShopName(_tmpShopName);
                final Date _tmpDateFrom;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateFrom)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDateFrom);
                }
                _tmpDateFrom = Converters.fromTimestamp(_tmp_1);
                _item.setDateFrom(_tmpDateFrom);
                // A NULL dateTo becomes a null Date on the entity, and in this query such rows
                // also come first in the ordering.
                final Date _tmpDateTo;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDateTo)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfDateTo);
                }
                _tmpDateTo = Converters.fromTimestamp(_tmp_2);
                _item.setDateTo(_tmpDateTo);
                final Date _tmpCreated_at;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp_3);
                _item.setCreated_at(_tmpCreated_at);
                final Date _tmpUpdated_at;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_4);
                _item.setUpdated_at(_tmpUpdated_at);
                final float _tmpPercent;
                _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
                _item.setPercent(_tmpPercent);
                final String _tmpProductName;
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                _item.setProductName(_tmpProductName);
                final int _tmpProductID;
                _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
                _item.setProductID(_tmpProductID);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item.setProductTypeName(_tmpProductTypeName);
                final String _tmpProductTypeImage;
                _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
                _item.setProductTypeImage(_tmpProductTypeImage);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                _item.setLon(_tmpLon);
                final String _tmpProductLink;
                _tmpProductLink = _cursor.getString(_cursorIndexOfProductLink);
                _item.setProductLink(_tmpProductLink);
                final String _tmpProductIcon;
                _tmpProductIcon = _cursor.getString(_cursorIndexOfProductIcon);
                _item.setProductIcon(_tmpProductIcon);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final boolean _tmpIsSaved;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSaved);
                _tmpIsSaved = _tmp_5 != 0;
                _item.setSaved(_tmpIsSaved);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                _item.setPhone(_tmpPhone);
                final String _tmpOwner;
                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                _item.setOwner(_tmpOwner);
                final String _tmpCompanyLogo;
                _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
                _item.setCompanyLogo(_tmpCompanyLogo);
                final int _tmpSavedByUserId;
                _tmpSavedByUserId = _cursor.getInt(_cursorIndexOfSavedByUserId);
                _item.setSavedByUserId(_tmpSavedByUserId);
                final int _tmpOfferId;
                _tmpOfferId = _cursor.getInt(_cursorIndexOfOfferId);
                _item.setOfferId(_tmpOfferId);
                // Because of the GROUP BY, each offer id appears at most once in this list.
                _result.add(_item);
            }
            // The returned list is a snapshot and does not change when the table changes later.
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, and both happen even
            // if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row for one saved_by_user value, several rows with the same offer_id included.
    // With no ORDER BY, row order is whatever SQLite produces.
    @Override
    public List<DiscountUserView> getAllDiscountsSync(int userId) {
        final String _sql = "SELECT * FROM discounts where saved_by_user = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // userId is bound as a long. Passing -1 returns the same rows that deleteAll would remove.
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        // Blocking read on the caller's thread, like every list-returning method here except the
        // LiveData one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfShopID = CursorUtil.getColumnIndexOrThrow(_cursor, "shopID");
            final int _cursorIndexOfPublishedByUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUserID");
            final int _cursorIndexOfPublishedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUser");
            final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
            final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
            final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
            final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
            final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfProductLink = CursorUtil.getColumnIndexOrThrow(_cursor, "productLink");
            final int _cursorIndexOfProductIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "productIcon");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
            final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
            final int _cursorIndexOfSavedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_by_user");
            final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_id");
            // Presized to getCount, and the list ends up holding exactly that many items.
            final List<DiscountUserView> _result = new ArrayList<DiscountUserView>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DiscountUserView _item;
                _item = new DiscountUserView();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpShopID;
                _tmpShopID = _cursor.getInt(_cursorIndexOfShopID);
                _item.setShopID(_tmpShopID);
                final int _tmpPublishedByUserID;
                _tmpPublishedByUserID = _cursor.getInt(_cursorIndexOfPublishedByUserID);
                _item.setPublishedByUserID(_tmpPublishedByUserID);
                final String _tmpPublishedByUser;
                _tmpPublishedByUser = _cursor.getString(_cursorIndexOfPublishedByUser);
                _item.setPublishedByUser(_tmpPublishedByUser);
                final String _tmpShopName;
                _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
                _item.setShopName(_tmpShopName);
                final Date _tmpDateFrom;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateFrom)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDateFrom);
                }
                _tmpDateFrom = Converters.fromTimestamp(_tmp);
                _item.setDateFrom(_tmpDateFrom);
                final Date _tmpDateTo;
                final Long _tmp_1;
                // dateTo goes through the same null check as in the other readers, so a stored
                // NULL gives a null Date.
                if (_cursor.isNull(_cursorIndexOfDateTo)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDateTo);
                }
                _tmpDateTo = Converters.fromTimestamp(_tmp_1);
                _item.setDateTo(_tmpDateTo);
                final Date _tmpCreated_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp_2);
                _item.setCreated_at(_tmpCreated_at);
                final Date _tmpUpdated_at;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_3);
                _item.setUpdated_at(_tmpUpdated_at);
                final float _tmpPercent;
                _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
                _item.setPercent(_tmpPercent);
                final String _tmpProductName;
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                _item.setProductName(_tmpProductName);
                final int _tmpProductID;
                _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
                _item.setProductID(_tmpProductID);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item.setProductTypeName(_tmpProductTypeName);
                final String _tmpProductTypeImage;
                _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
                _item.setProductTypeImage(_tmpProductTypeImage);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                _item.setLon(_tmpLon);
                final String _tmpProductLink;
                _tmpProductLink = _cursor.getString(_cursorIndexOfProductLink);
                _item.setProductLink(_tmpProductLink);
                final String _tmpProductIcon;
                _tmpProductIcon = _cursor.getString(_cursorIndexOfProductIcon);
                _item.setProductIcon(_tmpProductIcon);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final boolean _tmpIsSaved;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSaved);
                _tmpIsSaved = _tmp_4 != 0;
                _item.setSaved(_tmpIsSaved);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                _item.setPhone(_tmpPhone);
                final String _tmpOwner;
                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                _item.setOwner(_tmpOwner);
                final String _tmpCompanyLogo;
                _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
                _item.setCompanyLogo(_tmpCompanyLogo);
                final int _tmpSavedByUserId;
                _tmpSavedByUserId = _cursor.getInt(_cursorIndexOfSavedByUserId);
                // saved_by_user is copied onto each entity. Passing the entity back to delete or
                // update therefore targets this same row, together with its offer id and shop.
                _item.setSavedByUserId(_tmpSavedByUserId);
                final int _tmpOfferId;
                _tmpOfferId = _cursor.getInt(_cursorIndexOfOfferId);
                _item.setOfferId(_tmpOfferId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reads the whole table with no filter and no order: rows for every saved_by_user value, -1
    // included.
    @Override
    public List<DiscountUserView> loadAllDiscounts() {
        final String _sql = "SELECT * FROM discounts";
        // Zero argument slots, since the SQL has no placeholders. The query object is still pooled
        // and is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfShopID = CursorUtil.getColumnIndexOrThrow(_cursor, "shopID");
            final int _cursorIndexOfPublishedByUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUserID");
            final int _cursorIndexOfPublishedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUser");
            final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
            final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
            final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
            final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
            final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfProductLink = CursorUtil.getColumnIndexOrThrow(_cursor, "productLink");
            final int _cursorIndexOfProductIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "productIcon");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
            final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
            final int _cursorIndexOfSavedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_by_user");
            final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_id");
            // With no LIMIT, every row of the table is held in this list at once.
            final List<DiscountUserView> _result = new ArrayList<DiscountUserView>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DiscountUserView _item;
                _item = new DiscountUserView();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpShopID;
                _tmpShopID = _cursor.getInt(_cursorIndexOfShopID);
                _item.setShopID(_tmpShopID);
                final int _tmpPublishedByUserID;
                _tmpPublishedByUserID = _cursor.getInt(_cursorIndexOfPublishedByUserID);
                _item.setPublishedByUserID(_tmpPublishedByUserID);
                final String _tmpPublishedByUser;
                _tmpPublishedByUser = _cursor.getString(_cursorIndexOfPublishedByUser);
                _item.setPublishedByUser(_tmpPublishedByUser);
                final String _tmpShopName;
                _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
                _item.setShopName(_tmpShopName);
                final Date _tmpDateFrom;
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateFrom)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfDateFrom);
                }
                _tmpDateFrom = Converters.fromTimestamp(_tmp);
                _item.setDateFrom(_tmpDateFrom);
                final Date _tmpDateTo;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTo)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDateTo);
                }
                _tmpDateTo = Converters.fromTimestamp(_tmp_1);
                _item.setDateTo(_tmpDateTo);
                final Date _tmpCreated_at;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp_2);
                _item.setCreated_at(_tmpCreated_at);
                final Date _tmpUpdated_at;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_3);
                _item.setUpdated_at(_tmpUpdated_at);
                final float _tmpPercent;
                _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
                _item.setPercent(_tmpPercent);
                final String _tmpProductName;
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                _item.setProductName(_tmpProductName);
                final int _tmpProductID;
                _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
                _item.setProductID(_tmpProductID);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item.setProductTypeName(_tmpProductTypeName);
                final String _tmpProductTypeImage;
                _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
                _item.setProductTypeImage(_tmpProductTypeImage);
                final double _tmpLat;
                // lat and lon are stored as REAL and read back as double, the same type they were
                // bound with.
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                _item.setLon(_tmpLon);
                final String _tmpProductLink;
                _tmpProductLink = _cursor.getString(_cursorIndexOfProductLink);
                _item.setProductLink(_tmpProductLink);
                final String _tmpProductIcon;
                _tmpProductIcon = _cursor.getString(_cursorIndexOfProductIcon);
                _item.setProductIcon(_tmpProductIcon);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final boolean _tmpIsSaved;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsSaved);
                _tmpIsSaved = _tmp_4 != 0;
                _item.setSaved(_tmpIsSaved);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                _item.setPhone(_tmpPhone);
                final String _tmpOwner;
                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                _item.setOwner(_tmpOwner);
                final String _tmpCompanyLogo;
                _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
                _item.setCompanyLogo(_tmpCompanyLogo);
                final int _tmpSavedByUserId;
                // savedByUserId may be -1 or any user id here, since the query does not filter on
                // it.
                _tmpSavedByUserId = _cursor.getInt(_cursorIndexOfSavedByUserId);
                _item.setSavedByUserId(_tmpSavedByUserId);
                final int _tmpOfferId;
                _tmpOfferId = _cursor.getInt(_cursorIndexOfOfferId);
                _item.setOfferId(_tmpOfferId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counts one user's rows whose dateTo lies strictly between two dates. today2days fills the
    // lower bound (first placeholder) and today3days the upper bound (second), although today3days
    // comes first in the parameter list.
    @Override
    public Integer getRedSavedDiscountsForUser(int userId, Date today3days, Date today2days) {
        // Both comparisons are strict. Example: with a lower bound of 200 and an upper bound of
        // 300, dateTo 250 counts but 200 and 300 do not. If the lower bound is not below the
        // upper, nothing can match and the count is 0. Rows with a NULL dateTo or NULL offer_id
        // are not counted.
        final String _sql = "SELECT COUNT(offer_id) FROM discounts WHERE dateTo > ? AND dateTo < ? AND saved_by_user = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(today2days);
        // A null lower date binds NULL, which makes dateTo > NULL unknown for every row, so the
        // count is 0.
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        _argIndex = 2;
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(today3days);
        // Likewise, a null upper date makes dateTo < NULL unknown and the count 0.
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        // The user id goes last, matching the saved_by_user placeholder at the end of the WHERE
        // clause.
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final Integer _result;
            // COUNT without GROUP BY yields exactly one row, so moveToFirst succeeds and column 0
            // holds the count, 0 when no row matches.
            if (_cursor.moveToFirst()) {
                final Integer _tmp_2;
                if (_cursor.isNull(0)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(0);
                }
                _result = _tmp_2;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the -1 rows whose dateTo is strictly after the given date. Rows with a NULL dateTo
    // are left out, and so is every row when the date converts to null. No ORDER BY is applied.
    @Override
    public List<DiscountUserView> getAllDiscounts(Date today2days) {
        // saved_by_user = -1 restricts the result to the same set that deleteAll removes.
        final String _sql = "SELECT * FROM discounts WHERE saved_by_user = -1 AND dateTo > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(today2days);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Uses the same 25 by-name lookups as the other readers, which must stay in step with
            // the columns the insertion adapter writes.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfShopID = CursorUtil.getColumnIndexOrThrow(_cursor, "shopID");
            final int _cursorIndexOfPublishedByUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUserID");
            final int _cursorIndexOfPublishedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedByUser");
            final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
            final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
            final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
            final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
            final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfProductLink = CursorUtil.getColumnIndexOrThrow(_cursor, "productLink");
            final int _cursorIndexOfProductIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "productIcon");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
            final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
            final int _cursorIndexOfSavedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_by_user");
            final int _cursorIndexOfOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_id");
            final List<DiscountUserView> _result = new ArrayList<DiscountUserView>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DiscountUserView _item;
                _item = new DiscountUserView();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpShopID;
                _tmpShopID = _cursor.getInt(_cursorIndexOfShopID);
                _item.setShopID(_tmpShopID);
                final int _tmpPublishedByUserID;
                _tmpPublishedByUserID = _cursor.getInt(_cursorIndexOfPublishedByUserID);
                _item.setPublishedByUserID(_tmpPublishedByUserID);
                final String _tmpPublishedByUser;
                _tmpPublishedByUser = _cursor.getString(_cursorIndexOfPublishedByUser);
                _item.setPublishedByUser(_tmpPublishedByUser);
                final String _tmpShopName;
                _tmpShopName = _cursor.getString(_cursorIndexOfShopName);
                _item.setShopName(_tmpShopName);
                final Date _tmpDateFrom;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateFrom)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDateFrom);
                }
                _tmpDateFrom = Converters.fromTimestamp(_tmp_1);
                _item.setDateFrom(_tmpDateFrom);
                final Date _tmpDateTo;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfDateTo)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfDateTo);
                }
                _tmpDateTo = Converters.fromTimestamp(_tmp_2);
                _item.setDateTo(_tmpDateTo);
                final Date _tmpCreated_at;
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _tmpCreated_at = Converters.fromTimestamp(_tmp_3);
                _item.setCreated_at(_tmpCreated_at);
                final Date _tmpUpdated_at;
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _tmpUpdated_at = Converters.fromTimestamp(_tmp_4);
                _item.setUpdated_at(_tmpUpdated_at);
                final float _tmpPercent;
                _tmpPercent = _cursor.getFloat(_cursorIndexOfPercent);
                _item.setPercent(_tmpPercent);
                final String _tmpProductName;
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                _item.setProductName(_tmpProductName);
                final int _tmpProductID;
                _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
                _item.setProductID(_tmpProductID);
                final String _tmpProductTypeName;
                _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
                _item.setProductTypeName(_tmpProductTypeName);
                final String _tmpProductTypeImage;
                _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
                _item.setProductTypeImage(_tmpProductTypeImage);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                _item.setLon(_tmpLon);
                final String _tmpProductLink;
                _tmpProductLink = _cursor.getString(_cursorIndexOfProductLink);
                _item.setProductLink(_tmpProductLink);
                final String _tmpProductIcon;
                _tmpProductIcon = _cursor.getString(_cursorIndexOfProductIcon);
                _item.setProductIcon(_tmpProductIcon);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final boolean _tmpIsSaved;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsSaved);
                _tmpIsSaved = _tmp_5 != 0;
                _item.setSaved(_tmpIsSaved);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                _item.setPhone(_tmpPhone);
                final String _tmpOwner;
                _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
                _item.setOwner(_tmpOwner);
                final String _tmpCompanyLogo;
                _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
                _item.setCompanyLogo(_tmpCompanyLogo);
                final int _tmpSavedByUserId;
                _tmpSavedByUserId = _cursor.getInt(_cursorIndexOfSavedByUserId);
                // Every item here reads back saved_by_user -1, because the WHERE clause accepts no
                // other value.
                _item.setSavedByUserId(_tmpSavedByUserId);
                final int _tmpOfferId;
                _tmpOfferId = _cursor.getInt(_cursorIndexOfOfferId);
                _item.setOfferId(_tmpOfferId);
                _result.add(_item);
            }
            // An empty list, not null, comes back when no -1 row has a later dateTo.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
