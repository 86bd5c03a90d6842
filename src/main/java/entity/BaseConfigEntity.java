/*
 * Declares a Room entity mapped to the BaseConfig table, with no columns declared.
 */
package entity;

import androidx.room.Entity;

@Entity(tableName = "BaseConfig")
public class BaseConfigEntity {
}
