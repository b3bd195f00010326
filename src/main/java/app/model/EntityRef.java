/*
 * Identifies an entity by a type string and a numeric id for Gson serialization; both are written
 * only through setters and stay null until set.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EntityRef {

    @Expose
    @SerializedName("entity_type")
    private String entityType;
    @Expose
    @SerializedName("entity_id")
    private Integer entityId;

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
