/*
 * Declares a Room entity mapped to the order_cache table, with no columns declared.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "order_cache")
public class OrderCacheEntity {
}
