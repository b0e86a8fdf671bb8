/*
 * Implements SpotsDao on a Room database for BrandItem rows in the spots table, where updates,
 * deletes and single-row reads key rows by name together with user_id. Bulk insert, delete and
 * update go through entity adapters built in the constructor. The two single-field writes use
 * shared statements acquired and released on each call. The two reads bind pooled queries and map
 * each cursor row into a new BrandItem through its four-argument constructor. Every write runs
 * inside a transaction, so a call commits completely or not at all.
 */
package com.qualador.spot.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualador.spot.data.model.BrandItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpotsDao_Impl implements SpotsDao {
  private final RoomDatabase __db;

  // Writes companyLogo, name, user_id and isFavorite in that order; reused by every insert call.
  private final EntityInsertionAdapter<BrandItem> __insertionAdapterOfBrandItem;

  // Deletes by the name and user_id of each given item; the item's other fields play no part.
  private final EntityDeletionOrUpdateAdapter<BrandItem> __deletionAdapterOfBrandItem;

  private final EntityDeletionOrUpdateAdapter<BrandItem> __updateAdapterOfBrandItem;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSpotForUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSpotForUserByName;

  public SpotsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBrandItem = new EntityInsertionAdapter<BrandItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when the new row violates a uniqueness constraint, SQLite deletes the old
        // row and inserts this one instead of failing.
        return "INSERT OR REPLACE INTO `spots` (`companyLogo`,`name`,`user_id`,`isFavorite`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandItem value) {
        if (value.getCompanyLogo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompanyLogo());
        }
        if (value.getBrandName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrandName());
        }
        stmt.bindLong(3, value.getUserId());
        final int _tmp;
        // isFavorite is stored as 1 or 0 and read back as true for any nonzero value.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__deletionAdapterOfBrandItem = new EntityDeletionOrUpdateAdapter<BrandItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `spots` WHERE `name` = ? AND `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandItem value) {
        if (value.getBrandName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBrandName());
        }
        stmt.bindLong(2, value.getUserId());
      }
    };
    this.__updateAdapterOfBrandItem = new EntityDeletionOrUpdateAdapter<BrandItem>(__db) {
      @Override
      public String createQuery() {
        // Positions 5 and 6 repeat name and user_id for the WHERE clause, so an item updates the
        // row that already has its own name and user; an item with no such row changes nothing.
        return "UPDATE OR ABORT `spots` SET `companyLogo` = ?,`name` = ?,`user_id` = ?,`isFavorite` = ? WHERE `name` = ? AND `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BrandItem value) {
        if (value.getCompanyLogo() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCompanyLogo());
        }
        if (value.getBrandName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBrandName());
        }
        stmt.bindLong(3, value.getUserId());
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getBrandName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBrandName());
        }
        stmt.bindLong(6, value.getUserId());
      }
    };
    this.__preparedStmtOfUpdateSpotForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE spots SET companyLogo = ? WHERE name = ? AND user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSpotForUserByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM spots WHERE name = ? AND user_id = ?";
        return _query;
      }
    };
  }

  // Inserts all items in one transaction: if any insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back the items already written.
  @Override
  public void insert(final BrandItem... spotItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBrandItem.insert(spotItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the delete once per item inside this one transaction; an item with no
  // matching row simply affects zero rows.
  @Override
  public void delete(final BrandItem... spotItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBrandItem.handleMultiple(spotItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same per-item pattern as delete, applying the full-row UPDATE to each item.
  @Override
  public void update(final BrandItem... spotItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfBrandItem.handleMultiple(spotItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Binding follows the SQL placeholders, not the parameters: companyLogo goes to position 1
  // although it is the last argument, then name to 2 and userId to 3.
  @Override
  public void updateSpotForUser(final String name, final int userId, final String companyLogo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpotForUser.acquire();
    int _argIndex = 1;
    if (companyLogo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, companyLogo);
    }
    _argIndex = 2;
    // A null name is bound as NULL, and name = NULL is never true in SQL, so such a call updates
    // no row.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement returns for reuse even when the update throws.
      __preparedStmtOfUpdateSpotForUser.release(_stmt);
    }
  }

  // A null name matches no row for the same NULL-comparison reason as updateSpotForUser, so the
  // call deletes nothing.
  @Override
  public void deleteSpotForUserByName(final String name, final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSpotForUserByName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSpotForUserByName.release(_stmt);
    }
  }

  // Returns the first spot with this name for the user, or null when none matches, which includes
  // every call with a null name.
  @Override
  public BrandItem getSpotForUserByName(final String name, final int userId) {
    final String _sql = "SELECT * FROM spots WHERE name = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final BrandItem _result;
      if(_cursor.moveToFirst()) {
        final String _tmpCompanyLogo;
        if (_cursor.isNull(_cursorIndexOfCompanyLogo)) {
          _tmpCompanyLogo = null;
        } else {
          _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
        }
        final String _tmpBrandName;
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _result = new BrandItem(_tmpCompanyLogo,_tmpBrandName,_tmpUserId,_tmpIsFavorite);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every spot stored for the user in no set order; the query does not look at isFavorite,
  // so rows with it false are included too.
  @Override
  public List<BrandItem> getFavoriteSpotsForUser(final int userId) {
    final String _sql = "SELECT * FROM spots WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompanyLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "companyLogo");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      // Presized to the row count; an empty cursor yields an empty list, not null.
      final List<BrandItem> _result = new ArrayList<BrandItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BrandItem _item;
        final String _tmpCompanyLogo;
        if (_cursor.isNull(_cursorIndexOfCompanyLogo)) {
          _tmpCompanyLogo = null;
        } else {
          _tmpCompanyLogo = _cursor.getString(_cursorIndexOfCompanyLogo);
        }
        final String _tmpBrandName;
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _tmpBrandName = null;
        } else {
          _tmpBrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _tmpIsFavorite = _tmp != 0;
        _item = new BrandItem(_tmpCompanyLogo,_tmpBrandName,_tmpUserId,_tmpIsFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
