/*
 * Implements EqualizerDatabase for Room: it supplies the open helper that creates, validates and
 * drops the single TblEqualizerEffect table, the invalidation tracker that watches that table, and
 * a lazily built DAO. Room calls createOpenHelper and createInvalidationTracker while the database
 * is built. The delegate callbacks then run as SQLite opens the file. getEffectDao hands every
 * caller the same EqualizerEffectDao_Impl tied to this database.
 */
package com.cyvelia.blequalizer.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EqualizerDatabase_Impl extends EqualizerDatabase {
  // Declared volatile so that a DAO built under the lock in getEffectDao is seen fully constructed
  // by threads that read it without locking.
  private volatile EffectDao _effectDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version that RoomOpenHelper compares with the file's version to decide
    // between simply opening and migrating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // effectId is AUTOINCREMENT, so SQLite never reuses an id, even after the row holding it
        // is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TblEqualizerEffect` (`effectId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `effectName` TEXT, `effectFirst` INTEGER NOT NULL, `effectSecond` INTEGER NOT NULL, `effectThird` INTEGER NOT NULL, `effectForth` INTEGER NOT NULL, `effectFifth` INTEGER NOT NULL, `isBookMarked` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored in the fixed row 42 must equal the first hash string passed to
        // RoomOpenHelper below, which compares the two when the database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '503a5fd1e215091f0075ae175df67e2d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TblEqualizerEffect`");
        // Callbacks learn of the destructive migration only after the table is gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker initialised before user callbacks run, so those
        // callbacks can already query the database and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column holds a name, a type, a not-null flag and a primary key position; only
        // effectId has key position 1, and effectName alone may hold null.
        final HashMap<String, TableInfo.Column> _columnsTblEqualizerEffect = new HashMap<String, TableInfo.Column>(9);
        _columnsTblEqualizerEffect.put("effectId", new TableInfo.Column("effectId", "INTEGER", true, 1, null, 1));
        _columnsTblEqualizerEffect.put("effectName", new TableInfo.Column("effectName", "TEXT", false, 0, null, 1));
        _columnsTblEqualizerEffect.put("effectFirst", new TableInfo.Column("effectFirst", "INTEGER", true, 0, null, 1));
        _columnsTblEqualizerEffect.put("effectSecond", new TableInfo.Column("effectSecond", "INTEGER", true, 0, null, 1));
        _columnsTblEqualizerEffect.put("effectThird", new TableInfo.Column("effectThird", "INTEGER", true, 0, null, 1));
        _columnsTblEqualizerEffect.put("effectForth", new TableInfo.Column("effectForth", "INTEGER", true, 0, null, 1));
        _columnsTblEqualizerEffect.put("effectFifth", new TableInfo.Column("effectFifth", "INTEGER", true, 0, null, 1));
        _columnsTblEqualizerEffect.put("isBookMarked", new TableInfo.Column("isBookMarked", "INTEGER", true, 0, null, 1));
        _columnsTblEqualizerEffect.put("isChecked", new TableInfo.Column("isChecked", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblEqualizerEffect = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblEqualizerEffect = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblEqualizerEffect = new TableInfo("TblEqualizerEffect", _columnsTblEqualizerEffect, _foreignKeysTblEqualizerEffect, _indicesTblEqualizerEffect);
        // TableInfo.read inspects the table actually present in the file; any difference in
        // columns, types, nullability or keys fails validation, and the message carries both
        // descriptions.
        final TableInfo _existingTblEqualizerEffect = TableInfo.read(_db, "TblEqualizerEffect");
        if (!_infoTblEqualizerEffect.equals(_existingTblEqualizerEffect)) {
          return new RoomOpenHelper.ValidationResult(false, "TblEqualizerEffect(com.cyvelia.blequalizer.database.TblEqualizerEffect).\n"
                  + " Expected:\n" + _infoTblEqualizerEffect + "\n"
                  + " Found:\n" + _existingTblEqualizerEffect);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "503a5fd1e215091f0075ae175df67e2d", "bf91526da8334daf1d7a1108e78d3cdd");
    // The open helper gets the database name and the RoomOpenHelper callback, so the delegate
    // above runs whenever this helper opens the file.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only TblEqualizerEffect is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TblEqualizerEffect");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any rows are touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE leaves SQLite's AUTOINCREMENT counter untouched, so rows inserted later continue
      // with ids above the highest ever used.
      _db.execSQL("DELETE FROM `TblEqualizerEffect`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // EffectDao needs no type converters, as the empty dependency list shows.
    _typeConvertersMap.put(EffectDao.class, EqualizerEffectDao_Impl.getDependencies());
    return _typeConvertersMap;
  }

  @Override
  public EffectDao getEffectDao() {
    // Double-checked locking: the lock is taken only while the DAO is still null, and the second
    // check inside the lock stops two threads from building two DAOs.
    if (_effectDao != null) {
      return _effectDao;
    } else {
      synchronized(this) {
        if(_effectDao == null) {
          _effectDao = new EqualizerEffectDao_Impl(this);
        }
        return _effectDao;
      }
    }
  }
}
