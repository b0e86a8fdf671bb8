/*
 * Implements ProductDao over the RoomDatabase passed in. Each write runs inside its own
 * transaction, and both reads map rows through __readProducts. A reusable insertion adapter and a
 * shared delete statement are built once in the constructor. Every read releases its cursor and
 * query in finally.
 */
package com.qualador.spot.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualador.spot.data.local.db.Converters;
import com.qualador.spot.data.model.Productt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDao_Impl implements ProductDao {
  private final RoomDatabase __db;

  // The adapter is built once in the constructor and reused on every insert, binding each Productt
  // into the prepared INSERT OR REPLACE.
  private final EntityInsertionAdapter<Productt> __insertionAdapterOfProductt;

  // This holds the compiled DELETE; acquire lends it out and release returns it for the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteProductById;

  public ProductDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductt = new EntityInsertionAdapter<Productt>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `products` (`id`,`name`,`translatedName`,`productType`,`img`,`numActiveOffers`,`alternateNames`,`user_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Productt value) {
        // The bind indices 1 to 8 follow the column order in createQuery, so adding a column means
        // changing both together.
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL; the other nullable strings below are handled the same
        // way.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTranslatedName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTranslatedName());
        }
        if (value.getProductType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductType());
        }
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        stmt.bindLong(6, value.getNumActiveOffers());
        final String _tmp;
        // The alternate-names map is stored as a single TEXT value produced by
        // Converters.fromStringMap. A null result is stored as NULL.
        _tmp = Converters.fromStringMap(value.getAlternateNames());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        // user_id is part of the key, so the same product id saved for two users gives two rows.
        stmt.bindLong(8, value.getUserId());
      }
    };
    this.__preparedStmtOfDeleteProductById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM products WHERE id = ? AND user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Productt product) {
    // This throws if it is called inside a suspending transaction, which this blocking call would
    // otherwise run within.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfProductt.insert(product);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteProductById(final int productId, final int userId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement, so its arguments must be re-bound on every
    // call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProductById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, productId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released even if the delete throws, so the next call can reuse it.
      __preparedStmtOfDeleteProductById.release(_stmt);
    }
  }

  @Override
  public Productt getProductWithNameForUser(final String name, final int userId) {
    final String _sql = "SELECT * FROM products WHERE name = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name binds NULL, and in SQL "name = NULL" never matches, so a null name always yields
    // null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Productt> _list = __readProducts(_cursor);
      // Every matching row is read, but only the first is returned; no match gives null.
      return _list.isEmpty() ? null : _list.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Productt> getWishlistForUser(final int userId) {
    final String _sql = "SELECT * FROM products WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty list, never null, comes back when the user has no products.
      return __readProducts(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<Productt> __readProducts(final Cursor _cursor) {
    // Column positions are looked up once by name, and a missing column throws
    // IllegalArgumentException before any row is read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfTranslatedName = CursorUtil.getColumnIndexOrThrow(_cursor, "translatedName");
    final int _cursorIndexOfProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "productType");
    final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
    final int _cursorIndexOfNumActiveOffers = CursorUtil.getColumnIndexOrThrow(_cursor, "numActiveOffers");
    final int _cursorIndexOfAlternateNames = CursorUtil.getColumnIndexOrThrow(_cursor, "alternateNames");
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
    // The list is sized to the cursor's row count so it doesn't have to grow while rows are added.
    final List<Productt> _result = new ArrayList<Productt>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Productt _item;
      _item = new Productt();
      final int _tmpId;
      // id, numActiveOffers and user_id are NOT NULL columns, so they are read without a null
      // check.
      _tmpId = _cursor.getInt(_cursorIndexOfId);
      _item.setId(_tmpId);
      final String _tmpName;
      // Nullable TEXT columns become null fields instead of empty strings.
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
      final String _tmpTranslatedName;
      if (_cursor.isNull(_cursorIndexOfTranslatedName)) {
        _tmpTranslatedName = null;
      } else {
        _tmpTranslatedName = _cursor.getString(_cursorIndexOfTranslatedName);
      }
      _item.setTranslatedName(_tmpTranslatedName);
      final String _tmpProductType;
      if (_cursor.isNull(_cursorIndexOfProductType)) {
        _tmpProductType = null;
      } else {
        _tmpProductType = _cursor.getString(_cursorIndexOfProductType);
      }
      _item.setProductType(_tmpProductType);
      final String _tmpImg;
      if (_cursor.isNull(_cursorIndexOfImg)) {
        _tmpImg = null;
      } else {
        _tmpImg = _cursor.getString(_cursorIndexOfImg);
      }
      _item.setImg(_tmpImg);
      final int _tmpNumActiveOffers;
      _tmpNumActiveOffers = _cursor.getInt(_cursorIndexOfNumActiveOffers);
      _item.setNumActiveOffers(_tmpNumActiveOffers);
      final Map<String, String> _tmpAlternateNames;
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfAlternateNames)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfAlternateNames);
      }
      // Converters.fromString turns the stored TEXT, or null, back into the map written by
      // fromStringMap.
      _tmpAlternateNames = Converters.fromString(_tmp);
      _item.setAlternateNames(_tmpAlternateNames);
      final int _tmpUserId;
      _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
      _item.setUserId(_tmpUserId);
      _result.add(_item);
    }
    return _result;
  }
}
