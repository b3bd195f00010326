/*
 * Maps MissionImages objects to ObjectBox storage through one static INSTANCE and nine Property
 * descriptors, which the store reads through the EntityInfo getters. Each property id here is its
 * ordinal plus one, from id (ordinal 0, id 1) to isFailed (ordinal 8, id 9). The id getter reads
 * the entity's id field, and the cursor factory creates MissionImagesCursor objects for writes.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MissionImagesEntityInfo implements EntityInfo<MissionImages> {
    /**
     * Ordered by ordinal. For example, index 3 is syncedProperty, which is built with ordinal 3
     * and id 4.
     */
    public static final Property<MissionImages>[] allProperties;
    public static final Class<MissionImages> entityClass = MissionImages.class;
    public static final CursorFactory<MissionImages> cursorFactory = new MissionImagesCursor.Factory();

    static final class MissionImagesIdGetter implements IdGetter<MissionImages> {
        public long getId(MissionImages missionImages) {
            // Returns the public id field directly, without computing anything.
            return missionImages.id;
        }
    }

    @Override
    public IdGetter<MissionImages> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Entity id 2, distinct from the ids returned by the other entity infos here.
        return 2;
    }

    static final MissionImagesIdGetter idGetter = new MissionImagesIdGetter();
    public static final MissionImagesEntityInfo INSTANCE;
    public static final Property<MissionImages> idProperty;
    public static final Property<MissionImages> isFailedProperty;
    public static final Property<MissionImages> localPathProperty;
    public static final Property<MissionImages> mimetypeProperty;
    public static final Property<MissionImages> missionIdProperty;
    public static final Property<MissionImages> primaryProperty;
    public static final Property<MissionImages> questionIdProperty;
    public static final Property<MissionImages> syncedProperty;
    public static final Property<MissionImages> timestampProperty;
    public static final Property<MissionImages> urlProperty;

    static {
        MissionImagesEntityInfo missionImagesEntityInfo = new MissionImagesEntityInfo();
        INSTANCE = missionImagesEntityInfo;

        // Only the id property is flagged true and given the stored name "id"; the others use the
        // shorter constructor.
        idProperty = new Property<>(missionImagesEntityInfo, 0, 1, long.class, "id", true, "id");
        localPathProperty = new Property<>(missionImagesEntityInfo, 1, 2, String.class, "local_path");
        urlProperty = new Property<>(missionImagesEntityInfo, 2, 3, String.class, "url");
        syncedProperty = new Property<>(missionImagesEntityInfo, 3, 4, Boolean.TYPE, "synced");
        // mission_id and question_id are primitive ints at ordinals 4 and 5, with ids 5 and 6.
        missionIdProperty = new Property<>(missionImagesEntityInfo, 4, 5, Integer.TYPE, "mission_id");
        questionIdProperty = new Property<>(missionImagesEntityInfo, 5, 6, Integer.TYPE, "question_id");
        timestampProperty = new Property<>(missionImagesEntityInfo, 6, 7, String.class, "timestamp");
        mimetypeProperty = new Property<>(missionImagesEntityInfo, 7, 8, String.class, "mimetype");
        isFailedProperty = new Property<>(missionImagesEntityInfo, 8, 9, Boolean.TYPE, "isFailed");
        allProperties = new Property[]{idProperty, localPathProperty, urlProperty, syncedProperty, missionIdProperty, questionIdProperty, timestampProperty, mimetypeProperty, isFailedProperty};
        // primaryProperty aliases idProperty, so getIdProperty and idProperty refer to one object.
        primaryProperty = idProperty;
    }

    @Override
    public String getEntityName() {
        return "MissionImages";
    }

    @Override
    public String getDbName() {
        return "MissionImages";
    }

    @Override
    public Property<MissionImages> getIdProperty() {
        // Returns the id property through its primaryProperty alias.
        return primaryProperty;
    }

    @Override
    public Property<MissionImages>[] getAllProperties() {
        // Returns the shared static array without copying it.
        return allProperties;
    }

    @Override
    public Class<MissionImages> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<MissionImages> getCursorFactory() {
        return cursorFactory;
    }
}
