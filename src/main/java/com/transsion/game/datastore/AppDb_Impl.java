/*
 * Implements the Room database for the Order, BaseConfig, GameConfig and order_cache tables.
 * createOpenHelper installs a RoomOpenHelper delegate, which creates, drops and validates these
 * tables and writes an identity hash into room_master_table. When the database is opened, that
 * hash and the live column layout are checked against what the code expects. Registered callbacks
 * are told about create, open and destructive migration. createInvalidationTracker watches the
 * same four tables, and clearAllTables empties them together. The table names must stay identical
 * across createAllTables, dropAllTables, onValidateSchema, clearAllTables and the tracker.
 */
package com.transsion.game.datastore;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.BaseConfigDao;
import dao.GameConfigDao;
import dao.OrderCacheDao;
import dao.OrderDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDb_Impl extends AppDb {
    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the deletes, the checkpoint and VACUUM below
        // all block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes commit together. If any of them throws, endTransaction in the
            // finally block rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Order`");
            _db.execSQL("DELETE FROM `BaseConfig`");
            _db.execSQL("DELETE FROM `GameConfig`");
            _db.execSQL("DELETE FROM `order_cache`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs a full WAL checkpoint to copy logged pages back into the main file before
            // VACUUM. The returned cursor is closed immediately.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open after endTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Any write to these four tables notifies observers. A table added to the schema but
        // missing here would not notify anyone.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Order","BaseConfig","GameConfig","order_cache");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version 4 must equal the version in AppDb's annotation. The first hash
        // passed after the delegate must equal the one written to room_master_table in
        // createAllTables.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Order is keyed by text id, and retryCount is NOT NULL. encryptInfo, key and iv
                // may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Order` (`id` TEXT NOT NULL, `encryptInfo` TEXT, `key` TEXT, `iv` TEXT, `retryCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BaseConfig` (`configId` TEXT NOT NULL, `mcc` TEXT, `level` TEXT, `amount` TEXT, `mccMnc` TEXT, PRIMARY KEY(`configId`))");
                // GameConfig has a composite key, so one appKey can hold many productIds, but each
                // pair appears at most once.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GameConfig` (`appKey` TEXT NOT NULL, `productId` TEXT NOT NULL, `cpProductId` TEXT, `productName` TEXT, `productDesc` TEXT, `onlineAmount` TEXT, `level` TEXT, PRIMARY KEY(`appKey`, `productId`))");
                // order_cache ids are assigned by SQLite with AUTOINCREMENT, so deleted ids are
                // not reused.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `order_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `encrypted_pay_params` TEXT NOT NULL, `encrypted_info` TEXT NOT NULL, `encrypted_extra` TEXT, `sp_key` TEXT NOT NULL)");
                // Stores the schema identity hash in the fixed row with id 42. INSERT OR REPLACE
                // overwrites any earlier value.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60892c140423d15da701aef364829802')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Order`");
                _db.execSQL("DROP TABLE IF EXISTS `BaseConfig`");
                _db.execSQL("DROP TABLE IF EXISTS `GameConfig`");
                _db.execSQL("DROP TABLE IF EXISTS `order_cache`");
                // mCallbacks is null when no callbacks were registered. Otherwise each callback is
                // told that the tables were dropped, not migrated.
                if (AppDb_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Table creation has already happened in createAllTables, so this step only
                // notifies the callbacks.
                if (AppDb_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker prepared before user onOpen
                // callbacks run.
                AppDb_Impl.this.mDatabase = _db;
                AppDb_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDb_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDb_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        AppDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops FTS sync triggers before migration; after migration there is nothing to
                // restore.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Checks the tables in order: Order, BaseConfig, GameConfig, order_cache. It returns a
            // failure at the first one whose live schema differs, with expected and found text,
            // and the tables after it are not checked.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsOrder = new HashMap<String, TableInfo.Column>(5);
                // The arguments are name, SQL type, not-null flag, 1-based position in the primary
                // key (0 means not a key column) and default value. For example, id is key column
                // 1 and encryptInfo is 0.
                _columnsOrder.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrder.put("encryptInfo", new TableInfo.Column("encryptInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrder.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrder.put("iv", new TableInfo.Column("iv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrder.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrder = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrder = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrder = new TableInfo("Order", _columnsOrder, _foreignKeysOrder, _indicesOrder);
                // Reads the table's actual columns, foreign keys and indices from the open
                // database for comparison.
                final TableInfo _existingOrder = TableInfo.read(_db, "Order");
                if (!_infoOrder.equals(_existingOrder)) {
                    return new RoomOpenHelper.ValidationResult(false, "Order(com.transsion.game.datastore.table.OrderTable).\n"
                            + " Expected:\n" + _infoOrder + "\n"
                            + " Found:\n" + _existingOrder);
                }
                final HashMap<String, TableInfo.Column> _columnsBaseConfig = new HashMap<String, TableInfo.Column>(5);
                _columnsBaseConfig.put("configId", new TableInfo.Column("configId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBaseConfig.put("mcc", new TableInfo.Column("mcc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBaseConfig.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBaseConfig.put("amount", new TableInfo.Column("amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsBaseConfig.put("mccMnc", new TableInfo.Column("mccMnc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBaseConfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBaseConfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBaseConfig = new TableInfo("BaseConfig", _columnsBaseConfig, _foreignKeysBaseConfig, _indicesBaseConfig);
                final TableInfo _existingBaseConfig = TableInfo.read(_db, "BaseConfig");
                if (!_infoBaseConfig.equals(_existingBaseConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "BaseConfig(com.transsion.game.datastore.table.BaseConfigTable).\n"
                            + " Expected:\n" + _infoBaseConfig + "\n"
                            + " Found:\n" + _existingBaseConfig);
                }
                final HashMap<String, TableInfo.Column> _columnsGameConfig = new HashMap<String, TableInfo.Column>(7);
                _columnsGameConfig.put("appKey", new TableInfo.Column("appKey", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // productId is key column 2 after appKey's 1, which matches PRIMARY KEY(`appKey`,
                // `productId`) in createAllTables.
                _columnsGameConfig.put("productId", new TableInfo.Column("productId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameConfig.put("cpProductId", new TableInfo.Column("cpProductId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameConfig.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameConfig.put("productDesc", new TableInfo.Column("productDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameConfig.put("onlineAmount", new TableInfo.Column("onlineAmount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGameConfig.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameConfig = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameConfig = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameConfig = new TableInfo("GameConfig", _columnsGameConfig, _foreignKeysGameConfig, _indicesGameConfig);
                final TableInfo _existingGameConfig = TableInfo.read(_db, "GameConfig");
                if (!_infoGameConfig.equals(_existingGameConfig)) {
                    return new RoomOpenHelper.ValidationResult(false, "GameConfig(com.transsion.game.datastore.table.GameConfigTable).\n"
                            + " Expected:\n" + _infoGameConfig + "\n"
                            + " Found:\n" + _existingGameConfig);
                }
                final HashMap<String, TableInfo.Column> _columnsOrderCache = new HashMap<String, TableInfo.Column>(5);
                // id is INTEGER and the sole key column, which matches the AUTOINCREMENT primary
                // key declared at creation.
                _columnsOrderCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCache.put("encrypted_pay_params", new TableInfo.Column("encrypted_pay_params", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCache.put("encrypted_info", new TableInfo.Column("encrypted_info", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCache.put("encrypted_extra", new TableInfo.Column("encrypted_extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsOrderCache.put("sp_key", new TableInfo.Column("sp_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOrderCache = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesOrderCache = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoOrderCache = new TableInfo("order_cache", _columnsOrderCache, _foreignKeysOrderCache, _indicesOrderCache);
                final TableInfo _existingOrderCache = TableInfo.read(_db, "order_cache");
                if (!_infoOrderCache.equals(_existingOrderCache)) {
                    return new RoomOpenHelper.ValidationResult(false, "order_cache(com.transsion.game.datastore.table.OrderCacheTable).\n"
                            + " Expected:\n" + _infoOrderCache + "\n"
                            + " Found:\n" + _existingOrderCache);
                }
                // All four tables matched, so the open proceeds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "60892c140423d15da701aef364829802", "5d5571ee6c0f7162537ddc9827a7f717");
        // The SQLite helper opens the file under the Room-configured name, and the callback drives
        // create, upgrade and open.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper comes from the factory set in the Room configuration, so the underlying
        // SQLite implementation is chosen there.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // None of the four DAOs needs a type converter, so each one maps to an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(OrderDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(BaseConfigDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(GameConfigDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(OrderCacheDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }
}
