/*
 * Implements ProductTypeDao over a Room database by storing ProductTypee records in the filters
 * table, where writes and single-row reads match a row by the pair of product_type_id and user_id.
 * The adapters and the shared delete statement are built once in the constructor, and each write
 * method runs inside its own transaction. Reads bind their arguments into pooled queries and
 * rebuild ProductTypee objects column by column from the cursor. getFilters returns LiveData that
 * reruns its query whenever the filters table changes, while the other reads run once on the
 * calling thread. The alternateNames map crosses the database boundary as one string through
 * Converters in both directions.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualador.spot.data.local.db.Converters;
import com.qualador.spot.data.model.ProductTypee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductTypeDao_Impl implements ProductTypeDao {
  // Database behind every method; its beginTransaction, setTransactionSuccessful and
  // endTransaction calls give each write all-or-nothing behaviour.
  private final RoomDatabase __db;

  // Binds a ProductTypee into the seven-column INSERT; built once and reused by every insert call.
  private final EntityInsertionAdapter<ProductTypee> __insertionAdapterOfProductTypee;

  // Binds a ProductTypee into the UPDATE, whose WHERE clause matches the record's own
  // product_type_id and user_id.
  private final EntityDeletionOrUpdateAdapter<ProductTypee> __updateAdapterOfProductTypee;

  // One compiled DELETE statement that deleteAll calls share through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ProductTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductTypee = new EntityInsertionAdapter<ProductTypee>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation stop the statement with an exception, so the
        // transaction in insert is never marked successful and nothing is kept.
        return "INSERT OR ABORT INTO `filters` (`product_type_id`,`productTypeName`,`productTypeImage`,`alternateNames`,`priorityIndex`,`user_id`,`notification`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductTypee value) {
        // Parameter positions follow the column list of the INSERT: 1 id, 2 name, 3 image, 4
        // alternate names, 5 priority, 6 user, 7 notification flag; null strings are bound as SQL
        // NULL.
        stmt.bindLong(1, value.getProductTypeId());
        if (value.getProductTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductTypeName());
        }
        if (value.getProductTypeImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductTypeImage());
        }
        final String _tmp;
        // The map is turned into one string by Converters, and a null result is stored as NULL in
        // column 4.
        _tmp = Converters.fromStringMap(value.getAlternateNames());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getPriorityIndex());
        stmt.bindLong(6, value.getUserId());
        final int _tmp_1;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; reads treat any nonzero
        // value as true.
        _tmp_1 = value.isReceiveNotifications() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__updateAdapterOfProductTypee = new EntityDeletionOrUpdateAdapter<ProductTypee>(__db) {
      @Override
      public String createQuery() {
        // SET writes the record's own id and user back, so the matched row keeps its key; a record
        // with no matching row updates nothing.
        return "UPDATE OR ABORT `filters` SET `product_type_id` = ?,`productTypeName` = ?,`productTypeImage` = ?,`alternateNames` = ?,`priorityIndex` = ?,`user_id` = ?,`notification` = ? WHERE `product_type_id` = ? AND `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductTypee value) {
        stmt.bindLong(1, value.getProductTypeId());
        if (value.getProductTypeName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductTypeName());
        }
        if (value.getProductTypeImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductTypeImage());
        }
        final String _tmp;
        _tmp = Converters.fromStringMap(value.getAlternateNames());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        stmt.bindLong(5, value.getPriorityIndex());
        stmt.bindLong(6, value.getUserId());
        final int _tmp_1;
        _tmp_1 = value.isReceiveNotifications() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // Positions 8 and 9 fill the WHERE clause with the same id and user already bound at 1 and
        // 6.
        stmt.bindLong(8, value.getProductTypeId());
        stmt.bindLong(9, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM filters WHERE user_id = ?";
        return _query;
      }
    };
  }

  // Returns the SQLite row id of the new row. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls it back.
  @Override
  public long insert(final ProductTypee productType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfProductTypee.insertAndReturnId(productType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Writes every column of the record to the row with the same product_type_id and user_id; the
  // affected-row count from handle is discarded.
  @Override
  public void update(final ProductTypee productType) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfProductTypee.handle(productType);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes all filters of one user. The shared statement is bound before the transaction starts
  // and released in finally, so the next caller can reuse it even after a failure.
  @Override
  public void deleteAll(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns a LiveData list of the user's filters sorted by ascending priorityIndex; the query
  // runs when observed and again each time a write invalidates the filters table.
  @Override
  public LiveData<List<ProductTypee>> getFilters(final int userId) {
    final String _sql = "SELECT * FROM filters WHERE user_id = ? ORDER BY priorityIndex";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The false argument means call runs without a surrounding transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"filters"}, false, new Callable<List<ProductTypee>>() {
      @Override
      public List<ProductTypee> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, and a missing column throws
          // rather than reading the wrong field.
          final int _cursorIndexOfProductTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type_id");
          final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
          final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
          final int _cursorIndexOfAlternateNames = CursorUtil.getColumnIndexOrThrow(_cursor, "alternateNames");
          final int _cursorIndexOfPriorityIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityIndex");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfReceiveNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
          // Presized to the row count; with no matching rows the result is an empty list, not
          // null.
          final List<ProductTypee> _result = new ArrayList<ProductTypee>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ProductTypee _item;
            final int _tmpProductTypeId;
            _tmpProductTypeId = _cursor.getInt(_cursorIndexOfProductTypeId);
            final String _tmpProductTypeName;
            if (_cursor.isNull(_cursorIndexOfProductTypeName)) {
              _tmpProductTypeName = null;
            } else {
              _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
            }
            final String _tmpProductTypeImage;
            if (_cursor.isNull(_cursorIndexOfProductTypeImage)) {
              _tmpProductTypeImage = null;
            } else {
              _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
            }
            // Only id, name and image pass through the constructor; the other four fields are set
            // afterwards through setters.
            _item = new ProductTypee(_tmpProductTypeId,_tmpProductTypeName,_tmpProductTypeImage);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAlternateNames);
            final Map<String, String> _tmpAlternateNames;
            // Converters turns the stored string back into a map, the reverse of the conversion in
            // bind.
            _tmpAlternateNames = Converters.fromString(_tmp);
            _item.setAlternateNames(_tmpAlternateNames);
            final int _tmpPriorityIndex;
            _tmpPriorityIndex = _cursor.getInt(_cursorIndexOfPriorityIndex);
            _item.setPriorityIndex(_tmpPriorityIndex);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final boolean _tmpReceiveNotifications;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfReceiveNotifications);
            _tmpReceiveNotifications = _tmp_1 != 0;
            _item.setReceiveNotifications(_tmpReceiveNotifications);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same bound statement serves every rerun of call, so it is released only when the
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the stored priorityIndex for one filter of one user. When no row matches the result is
  // 0, the same value a filter at priorityIndex 0 gives.
  @Override
  public int getPositionForFilter(final int productTypeId, final int userId) {
    final String _sql = "SELECT priorityIndex FROM filters WHERE product_type_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productTypeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Rebuilds one filter the same way as getFilters; returns null when no row matches, and only the
  // first row is read if several do.
  @Override
  public ProductTypee getFilterById(final int productTypeId, final int userId) {
    final String _sql = "SELECT * FROM filters WHERE product_type_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productTypeId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type_id");
      final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
      final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
      final int _cursorIndexOfAlternateNames = CursorUtil.getColumnIndexOrThrow(_cursor, "alternateNames");
      final int _cursorIndexOfPriorityIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityIndex");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfReceiveNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final ProductTypee _result;
      if(_cursor.moveToFirst()) {
        final int _tmpProductTypeId;
        _tmpProductTypeId = _cursor.getInt(_cursorIndexOfProductTypeId);
        final String _tmpProductTypeName;
        if (_cursor.isNull(_cursorIndexOfProductTypeName)) {
          _tmpProductTypeName = null;
        } else {
          _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
        }
        final String _tmpProductTypeImage;
        if (_cursor.isNull(_cursorIndexOfProductTypeImage)) {
          _tmpProductTypeImage = null;
        } else {
          _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
        }
        _result = new ProductTypee(_tmpProductTypeId,_tmpProductTypeName,_tmpProductTypeImage);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAlternateNames);
        final Map<String, String> _tmpAlternateNames;
        _tmpAlternateNames = Converters.fromString(_tmp);
        _result.setAlternateNames(_tmpAlternateNames);
        final int _tmpPriorityIndex;
        _tmpPriorityIndex = _cursor.getInt(_cursorIndexOfPriorityIndex);
        _result.setPriorityIndex(_tmpPriorityIndex);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final boolean _tmpReceiveNotifications;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReceiveNotifications);
        _tmpReceiveNotifications = _tmp_1 != 0;
        _result.setReceiveNotifications(_tmpReceiveNotifications);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking counterpart of getFilters: runs the same ordered query once on the calling thread and
  // releases the statement as soon as the rows are read.
  @Override
  public List<ProductTypee> getFiltersSync(final int userId) {
    final String _sql = "SELECT * FROM filters WHERE user_id = ? ORDER BY priorityIndex";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProductTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "product_type_id");
      final int _cursorIndexOfProductTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeName");
      final int _cursorIndexOfProductTypeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productTypeImage");
      final int _cursorIndexOfAlternateNames = CursorUtil.getColumnIndexOrThrow(_cursor, "alternateNames");
      final int _cursorIndexOfPriorityIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityIndex");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfReceiveNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final List<ProductTypee> _result = new ArrayList<ProductTypee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProductTypee _item;
        final int _tmpProductTypeId;
        _tmpProductTypeId = _cursor.getInt(_cursorIndexOfProductTypeId);
        final String _tmpProductTypeName;
        if (_cursor.isNull(_cursorIndexOfProductTypeName)) {
          _tmpProductTypeName = null;
        } else {
          _tmpProductTypeName = _cursor.getString(_cursorIndexOfProductTypeName);
        }
        final String _tmpProductTypeImage;
        if (_cursor.isNull(_cursorIndexOfProductTypeImage)) {
          _tmpProductTypeImage = null;
        } else {
          _tmpProductTypeImage = _cursor.getString(_cursorIndexOfProductTypeImage);
        }
        _item = new ProductTypee(_tmpProductTypeId,_tmpProductTypeName,_tmpProductTypeImage);
        final Map<String, String> _tmpAlternateNames;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAlternateNames);
        _tmpAlternateNames = Converters.fromString(_tmp);
        _item.setAlternateNames(_tmpAlternateNames);
        final int _tmpPriorityIndex;
        _tmpPriorityIndex = _cursor.getInt(_cursorIndexOfPriorityIndex);
        _item.setPriorityIndex(_tmpPriorityIndex);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final boolean _tmpReceiveNotifications;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReceiveNotifications);
        _tmpReceiveNotifications = _tmp_1 != 0;
        _item.setReceiveNotifications(_tmpReceiveNotifications);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean getReceiveNotificationsForFilter(final int productTypeId, final int userId) {
    // Placeholders are in user_id, product_type_id order, the reverse of the parameters, so userId
    // is bound first.
    final String _sql = "SELECT notification FROM filters WHERE user_id = ? AND product_type_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, productTypeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // A missing row yields false, the same as a stored 0.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getFiltersCount(final int userId) {
    // COUNT returns one row even for no matches, so the 0 branch below is a guard; rows whose
    // product_type_id is NULL are not counted.
    final String _sql = "SELECT COUNT(product_type_id) FROM filters WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the user's filters whose id is not in validIds and returns how many rows went.
  // Example: validIds [3, 7] with userId 5 builds DELETE FROM filters WHERE user_id = ? AND
  // product_type_id NOT IN (?,?) and binds 5, 3, 7, leaving only ids 3 and 7 for user 5.
  @Override
  public int deleteInvalidProductIds(final List<Integer> validIds, final int userId) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM filters WHERE user_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND product_type_id NOT IN (");
    // An empty list gives NOT IN (), which SQLite accepts and treats as true, so every filter of
    // the user is deleted.
    final int _inputSize = validIds.size();
    // One placeholder per list entry makes the SQL text depend on the list size, which is why the
    // statement is compiled fresh here instead of being shared.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    // List entries start at position 2 because position 1 holds userId. A null entry is bound as
    // NULL, and under SQL rules NOT IN over a list containing NULL matches no row, so nothing is
    // deleted.
    for (Integer _item : validIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
