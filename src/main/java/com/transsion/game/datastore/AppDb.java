/*
 * Declares the Room database over four entity tables at schema version 4; AppDb_Impl supplies its
 * concrete implementation.
 */
package com.transsion.game.datastore;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import entity.BaseConfigEntity;
import entity.GameConfigEntity;
import entity.OrderCacheEntity;
import entity.OrderEntity;

@Database(entities = {
        OrderEntity.class,
        BaseConfigEntity.class,
        GameConfigEntity.class,
        OrderCacheEntity.class
}, version = 4)
abstract class AppDb extends RoomDatabase {
}
