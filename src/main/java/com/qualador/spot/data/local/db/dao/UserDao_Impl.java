/*
 * Stores and reads User rows through Room's SQLite layer. The constructor builds two statement
 * adapters, one for INSERT OR REPLACE and one for UPDATE OR ABORT keyed on userId, and insert and
 * update each run one of them inside a transaction of its own. Each of the three lookups binds one
 * argument to a SELECT, opens a cursor with DBUtil.query, finds columns by name and maps only the
 * first row into a User, or returns null when no row matches. Booleans are written as 1 or 0 and
 * read back as true for any nonzero value.
 */
package com.qualador.spot.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualador.spot.data.model.User;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
    /**
     * Database handle shared by both adapters and every query; all transactions begin and end on
     * it.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement and binds a User's eight columns to it; insert is its
     * only caller here.
     */
    private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

    /**
     * Binds nine parameters: the eight SET values, then userId again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

    public UserDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes on a unique column is deleted and the new
                // row written in its place, so inserting an existing user overwrites it instead of
                // failing.
                return "INSERT OR REPLACE INTO `User` (`userId`,`email`,`token`,`profile_photo`,`seenMainTutorial`,`seenProfileTutorial`,`seenFilterTutorial`,`isLoggedIn`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Parameter positions are 1-based and must follow the column order in createQuery;
                // reordering one without the other writes values into the wrong columns.
                stmt.bindLong(1, value.getUserId());
                // A null string is bound as SQL NULL explicitly rather than handed to bindString,
                // so email, token and profile_photo may be null in storage.
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getToken());
                }
                if (value.getProfilePhoto() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProfilePhoto());
                }
                final int _tmp;
                // Booleans are stored as integers, so seenMainTutorial true binds 1 and false
                // binds 0; the same holds for the three flags below.
                _tmp = value.isSeenMainTutorial() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isSeenProfileTutorial() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isSeenFilterTutorial() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isLoggedIn() ? 1 : 0;
                stmt.bindLong(8, _tmp_3);
            }
        };
        this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation throws and leaves the row unchanged; when
                // no row has the given userId, nothing changes and nothing is thrown.
                return "UPDATE OR ABORT `User` SET `userId` = ?,`email` = ?,`token` = ?,`profile_photo` = ?,`seenMainTutorial` = ?,`seenProfileTutorial` = ?,`seenFilterTutorial` = ?,`isLoggedIn` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Position 1 writes userId back with the same value the WHERE clause matches on,
                // so the row keeps its id.
                stmt.bindLong(1, value.getUserId());
                if (value.getEmail() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEmail());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getToken());
                }
                if (value.getProfilePhoto() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProfilePhoto());
                }
                final int _tmp;
                _tmp = value.isSeenMainTutorial() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isSeenProfileTutorial() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isSeenFilterTutorial() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isLoggedIn() ? 1 : 0;
                stmt.bindLong(8, _tmp_3);
                // The ninth parameter fills WHERE userId = ?; the User's own id picks the row to
                // rewrite, so a User with an id not in the table updates nothing.
                stmt.bindLong(9, value.getUserId());
            }
        };
    }

    @Override
    public void insert(User user) {
        // Blocks this synchronous call from running inside a suspending transaction, where a
        // blocking database call is not allowed.
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is only reached if the insert did not throw; endTransaction in
        // finally then commits, or rolls back when the mark is missing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfUser.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(User user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the count of rows changed, which is dropped here, so callers cannot
            // tell whether any row matched.
            __updateAdapterOfUser.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public User getUserById(int userId) {
        // The query names table user while the adapters use `User`; SQLite table names ignore
        // case, so both reach the same table.
        final String _sql = "SELECT * FROM user WHERE userId = ?";
        // Takes a pooled query object sized for one argument; it must be released in finally or
        // the pool loses it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        __db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied into memory first, so it reads straight
        // from the database and has to stay open until mapping ends.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
            final int _cursorIndexOfSeenMainTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenMainTutorial");
            final int _cursorIndexOfSeenProfileTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenProfileTutorial");
            final int _cursorIndexOfSeenFilterTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenFilterTutorial");
            final int _cursorIndexOfIsLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoggedIn");
            final User _result;
            // Only the first row is read; if several rows match, the rest are ignored, and an
            // empty result gives null.
            if(_cursor.moveToFirst()) {
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final boolean _tmpSeenMainTutorial;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSeenMainTutorial);
                // Any nonzero value reads as true: stored 1 or 2 gives true, 0 gives false.
                _tmpSeenMainTutorial = _tmp != 0;
                final boolean _tmpSeenProfileTutorial;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSeenProfileTutorial);
                _tmpSeenProfileTutorial = _tmp_1 != 0;
                final boolean _tmpSeenFilterTutorial;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSeenFilterTutorial);
                _tmpSeenFilterTutorial = _tmp_2 != 0;
                final boolean _tmpIsLoggedIn;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLoggedIn);
                _tmpIsLoggedIn = _tmp_3 != 0;
                // The constructor takes seven values and profile photo is not one of them, so it
                // is filled in by setter right after.
                _result = new User(_tmpUserId,_tmpEmail,_tmpToken,_tmpSeenMainTutorial,_tmpSeenProfileTutorial,_tmpSeenFilterTutorial,_tmpIsLoggedIn);
                final String _tmpProfilePhoto;
                _tmpProfilePhoto = _cursor.getString(_cursorIndexOfProfilePhoto);
                _result.setProfilePhoto(_tmpProfilePhoto);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is always closed and the pooled
            // statement returned.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public User getLoggedInUser(boolean isLoggedIn) {
        // With no ORDER BY, if several rows share the requested flag, the row that comes back
        // first is unspecified, and only that one is returned.
        final String _sql = "SELECT * FROM user WHERE isLoggedIn = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmp;
        // The flag is bound the same way it is stored: true becomes 1, false becomes 0, so passing
        // false finds a logged-out user.
        _tmp = isLoggedIn ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
            final int _cursorIndexOfSeenMainTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenMainTutorial");
            final int _cursorIndexOfSeenProfileTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenProfileTutorial");
            final int _cursorIndexOfSeenFilterTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenFilterTutorial");
            final int _cursorIndexOfIsLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoggedIn");
            final User _result;
            // The mapping matches getUserById field for field, including the profile photo set
            // after construction.
            if(_cursor.moveToFirst()) {
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final boolean _tmpSeenMainTutorial;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSeenMainTutorial);
                _tmpSeenMainTutorial = _tmp_1 != 0;
                final boolean _tmpSeenProfileTutorial;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSeenProfileTutorial);
                _tmpSeenProfileTutorial = _tmp_2 != 0;
                final boolean _tmpSeenFilterTutorial;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSeenFilterTutorial);
                _tmpSeenFilterTutorial = _tmp_3 != 0;
                final boolean _tmpIsLoggedIn;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsLoggedIn);
                _tmpIsLoggedIn = _tmp_4 != 0;
                _result = new User(_tmpUserId,_tmpEmail,_tmpToken,_tmpSeenMainTutorial,_tmpSeenProfileTutorial,_tmpSeenFilterTutorial,_tmpIsLoggedIn);
                final String _tmpProfilePhoto;
                _tmpProfilePhoto = _cursor.getString(_cursorIndexOfProfilePhoto);
                _result.setProfilePhoto(_tmpProfilePhoto);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public User findUserById(String userId) {
        // Same query as getUserById, but the argument arrives as a String rather than an int.
        final String _sql = "SELECT * FROM user WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, and userId = NULL is never true in SQL, so a null id always
        // yields a null result.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
            final int _cursorIndexOfSeenMainTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenMainTutorial");
            final int _cursorIndexOfSeenProfileTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenProfileTutorial");
            final int _cursorIndexOfSeenFilterTutorial = CursorUtil.getColumnIndexOrThrow(_cursor, "seenFilterTutorial");
            final int _cursorIndexOfIsLoggedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoggedIn");
            final User _result;
            // If no row matches, the result is null rather than an exception, so callers must
            // check it before use.
            if(_cursor.moveToFirst()) {
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final boolean _tmpSeenMainTutorial;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfSeenMainTutorial);
                _tmpSeenMainTutorial = _tmp != 0;
                final boolean _tmpSeenProfileTutorial;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfSeenProfileTutorial);
                _tmpSeenProfileTutorial = _tmp_1 != 0;
                final boolean _tmpSeenFilterTutorial;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSeenFilterTutorial);
                _tmpSeenFilterTutorial = _tmp_2 != 0;
                final boolean _tmpIsLoggedIn;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLoggedIn);
                _tmpIsLoggedIn = _tmp_3 != 0;
                _result = new User(_tmpUserId,_tmpEmail,_tmpToken,_tmpSeenMainTutorial,_tmpSeenProfileTutorial,_tmpSeenFilterTutorial,_tmpIsLoggedIn);
                final String _tmpProfilePhoto;
                _tmpProfilePhoto = _cursor.getString(_cursorIndexOfProfilePhoto);
                // As in the other lookups, a null profile_photo column gives a User whose photo is
                // null.
                _result.setProfilePhoto(_tmpProfilePhoto);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
