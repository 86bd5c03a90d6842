/*
 * Declares a Room entity mapped to the table named Order, with no columns declared.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "Order")
public class OrderEntity {
}
