/*
 * Declares a Room entity for the GameConfig table, keyed by appKey and productId together.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "GameConfig", primaryKeys = {"appKey", "productId"})
public class GameConfigEntity {
}
