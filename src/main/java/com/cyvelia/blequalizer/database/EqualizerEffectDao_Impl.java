/*
 * Carries out EffectDao against the TblEqualizerEffect table. The constructor prepares three
 * reusable pieces tied to one RoomDatabase: an insert adapter, a delete-by-id statement and an
 * update adapter. Both adapters map a TblEqualizerEffect's nine fields to statement arguments in
 * column order. Writes run inside a transaction that commits only if the statement returns without
 * throwing. Reads run a query, map each cursor row back into a new TblEqualizerEffect, and release
 * the cursor and the query in finally blocks.
 */
package com.cyvelia.blequalizer.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EqualizerEffectDao_Impl implements EffectDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TblEqualizerEffect> __insertionAdapterOfTblEqualizerEffect;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEffect;

  private final EntityDeletionOrUpdateAdapter<TblEqualizerEffect> __updateAdapterOfTblEqualizerEffect;

  public EqualizerEffectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the insert once and reuses it; bind fills its nine placeholders in the
    // order of the column list.
    this.__insertionAdapterOfTblEqualizerEffect = new EntityInsertionAdapter<TblEqualizerEffect>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an effectId of 0 into NULL, so SQLite picks the id: an effect with id
        // 0 is stored under a new id larger than any used before, while a nonzero id is inserted
        // as given. OR ABORT makes a clash with an existing id throw and undo that statement.
        return "INSERT OR ABORT INTO `TblEqualizerEffect` (`effectId`,`effectName`,`effectFirst`,`effectSecond`,`effectThird`,`effectForth`,`effectFifth`,`isBookMarked`,`isChecked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblEqualizerEffect value) {
        stmt.bindLong(1, value.getEffectId());
        // effectName is the only nullable column, so a null name is bound as SQL NULL rather than
        // as a string.
        if (value.getEffectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEffectName());
        }
        stmt.bindLong(3, value.getEffectFirst());
        stmt.bindLong(4, value.getEffectSecond());
        stmt.bindLong(5, value.getEffectThird());
        stmt.bindLong(6, value.getEffectForth());
        stmt.bindLong(7, value.getEffectFifth());
        final int _tmp;
        // Booleans are stored as 1 or 0 because SQLite has no boolean column type.
        _tmp = value.isBookMarked() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        // The checked flag is stored in the isChecked column, as 1 for true and 0 for false.
        _tmp_1 = value.isChecked() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
      }
    };
    // One compiled DELETE is shared across calls; acquire and release in deleteEffect hand it out
    // and take it back.
    this.__preparedStmtOfDeleteEffect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TblEqualizerEffect WHERE effectId = ?";
        return _query;
      }
    };
    this.__updateAdapterOfTblEqualizerEffect = new EntityDeletionOrUpdateAdapter<TblEqualizerEffect>(__db) {
      @Override
      public String createQuery() {
        // effectId is bound twice: argument 1 rewrites the key with the same value and argument 10
        // selects the row, so an effect whose id matches no row changes nothing.
        return "UPDATE OR ABORT `TblEqualizerEffect` SET `effectId` = ?,`effectName` = ?,`effectFirst` = ?,`effectSecond` = ?,`effectThird` = ?,`effectForth` = ?,`effectFifth` = ?,`isBookMarked` = ?,`isChecked` = ? WHERE `effectId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TblEqualizerEffect value) {
        stmt.bindLong(1, value.getEffectId());
        if (value.getEffectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEffectName());
        }
        stmt.bindLong(3, value.getEffectFirst());
        stmt.bindLong(4, value.getEffectSecond());
        stmt.bindLong(5, value.getEffectThird());
        stmt.bindLong(6, value.getEffectForth());
        stmt.bindLong(7, value.getEffectFifth());
        final int _tmp;
        _tmp = value.isBookMarked() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isChecked() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getEffectId());
      }
    };
  }

  @Override
  public void insertEffect(TblEqualizerEffect effect) {
    // The check runs before the transaction opens, so a call from the wrong context fails without
    // touching the table.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
      // the insert back.
      __insertionAdapterOfTblEqualizerEffect.insert(effect);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEffect(int effectId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEffect.acquire();
    // Binding happens before the transaction begins; the statement stays acquired until the
    // finally block hands it back after the transaction ends.
    _stmt.bindLong(1, effectId);
    __db.beginTransaction();
    try {
      // A missing id deletes zero rows and still commits; the affected-row count is not returned
      // to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEffect.release(_stmt);
    }
  }

  @Override
  public void updateEffect(TblEqualizerEffect effects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE; as with insert, an exception skips the
      // commit, so endTransaction rolls it back.
      __updateAdapterOfTblEqualizerEffect.handle(effects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TblEqualizerEffect> getEffectList() {
    // Returns every row with no ORDER BY, so the list order is whatever SQLite yields; an empty
    // table gives an empty list, never null.
    final String _sql = "Select * From TblEqualizerEffect";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query, throwing if a column is missing, so
      // the loop reads by index only.
      final int _cursorIndexOfEffectId = CursorUtil.getColumnIndexOrThrow(_cursor, "effectId");
      final int _cursorIndexOfEffectName = CursorUtil.getColumnIndexOrThrow(_cursor, "effectName");
      final int _cursorIndexOfEffectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "effectFirst");
      final int _cursorIndexOfEffectSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "effectSecond");
      final int _cursorIndexOfEffectThird = CursorUtil.getColumnIndexOrThrow(_cursor, "effectThird");
      final int _cursorIndexOfEffectForth = CursorUtil.getColumnIndexOrThrow(_cursor, "effectForth");
      final int _cursorIndexOfEffectFifth = CursorUtil.getColumnIndexOrThrow(_cursor, "effectFifth");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookMarked");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      // getCount sizes the list to the row count, so adding every row needs no regrowth.
      final List<TblEqualizerEffect> _result = new ArrayList<TblEqualizerEffect>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblEqualizerEffect _item;
        _item = new TblEqualizerEffect();
        final int _tmpEffectId;
        _tmpEffectId = _cursor.getInt(_cursorIndexOfEffectId);
        _item.setEffectId(_tmpEffectId);
        final String _tmpEffectName;
        if (_cursor.isNull(_cursorIndexOfEffectName)) {
          _tmpEffectName = null;
        } else {
          _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
        }
        _item.setEffectName(_tmpEffectName);
        final int _tmpEffectFirst;
        _tmpEffectFirst = _cursor.getInt(_cursorIndexOfEffectFirst);
        _item.setEffectFirst(_tmpEffectFirst);
        final int _tmpEffectSecond;
        _tmpEffectSecond = _cursor.getInt(_cursorIndexOfEffectSecond);
        _item.setEffectSecond(_tmpEffectSecond);
        final int _tmpEffectThird;
        _tmpEffectThird = _cursor.getInt(_cursorIndexOfEffectThird);
        _item.setEffectThird(_tmpEffectThird);
        final int _tmpEffectForth;
        _tmpEffectForth = _cursor.getInt(_cursorIndexOfEffectForth);
        _item.setEffectForth(_tmpEffectForth);
        final int _tmpEffectFifth;
        _tmpEffectFifth = _cursor.getInt(_cursorIndexOfEffectFifth);
        _item.setEffectFifth(_tmpEffectFifth);
        final boolean _tmpIsBookmarked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and 2 would also
        // give true.
        _tmpIsBookmarked = _tmp != 0;
        _item.setBookMarked(_tmpIsBookmarked);
        final boolean _tmpIsChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp_1 != 0;
        _item.setChecked(_tmpIsChecked);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are released even when mapping throws, which returns the pooled
      // RoomSQLiteQuery for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblEqualizerEffect> getAllEffects() {
    // Returns only bookmarked rows, those with isBookMarked = 1; each row is mapped exactly as in
    // getEffectList.
    final String _sql = "select * from TblEqualizerEffect WHERE isBookMarked = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEffectId = CursorUtil.getColumnIndexOrThrow(_cursor, "effectId");
      final int _cursorIndexOfEffectName = CursorUtil.getColumnIndexOrThrow(_cursor, "effectName");
      final int _cursorIndexOfEffectFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "effectFirst");
      final int _cursorIndexOfEffectSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "effectSecond");
      final int _cursorIndexOfEffectThird = CursorUtil.getColumnIndexOrThrow(_cursor, "effectThird");
      final int _cursorIndexOfEffectForth = CursorUtil.getColumnIndexOrThrow(_cursor, "effectForth");
      final int _cursorIndexOfEffectFifth = CursorUtil.getColumnIndexOrThrow(_cursor, "effectFifth");
      final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookMarked");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isChecked");
      final List<TblEqualizerEffect> _result = new ArrayList<TblEqualizerEffect>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TblEqualizerEffect _item;
        _item = new TblEqualizerEffect();
        final int _tmpEffectId;
        _tmpEffectId = _cursor.getInt(_cursorIndexOfEffectId);
        _item.setEffectId(_tmpEffectId);
        final String _tmpEffectName;
        if (_cursor.isNull(_cursorIndexOfEffectName)) {
          _tmpEffectName = null;
        } else {
          _tmpEffectName = _cursor.getString(_cursorIndexOfEffectName);
        }
        _item.setEffectName(_tmpEffectName);
        final int _tmpEffectFirst;
        _tmpEffectFirst = _cursor.getInt(_cursorIndexOfEffectFirst);
        _item.setEffectFirst(_tmpEffectFirst);
        final int _tmpEffectSecond;
        _tmpEffectSecond = _cursor.getInt(_cursorIndexOfEffectSecond);
        _item.setEffectSecond(_tmpEffectSecond);
        final int _tmpEffectThird;
        _tmpEffectThird = _cursor.getInt(_cursorIndexOfEffectThird);
        _item.setEffectThird(_tmpEffectThird);
        final int _tmpEffectForth;
        _tmpEffectForth = _cursor.getInt(_cursorIndexOfEffectForth);
        _item.setEffectForth(_tmpEffectForth);
        final int _tmpEffectFifth;
        _tmpEffectFifth = _cursor.getInt(_cursorIndexOfEffectFifth);
        _item.setEffectFifth(_tmpEffectFifth);
        final boolean _tmpIsBookmarked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBookmarked);
        _tmpIsBookmarked = _tmp != 0;
        _item.setBookMarked(_tmpIsBookmarked);
        final boolean _tmpIsChecked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
        _tmpIsChecked = _tmp_1 != 0;
        _item.setChecked(_tmpIsChecked);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean hasEffectNamed(String effectName) {
    // EXISTS yields one row holding 1 or 0. SQLite's LIKE compares ASCII letters without regard to
    // case, so "Rock" matches a stored "rock", and % or _ in the name act as wildcards.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM TblEqualizerEffect WHERE effectName LIKE ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and LIKE NULL is never true, so the result is false.
    if (effectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, effectName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The EXISTS query returns one row; the else branch covers only a cursor with none.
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

  // Returns an empty list, which EqualizerDatabase_Impl uses to record that this DAO needs no type
  // converters.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
