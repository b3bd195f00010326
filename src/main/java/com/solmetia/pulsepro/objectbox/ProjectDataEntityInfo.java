/*
 * Maps ProjectData objects to ObjectBox storage. A static INSTANCE holds 14 Property descriptors
 * that the store reads through the EntityInfo getters. Unlike MissionImagesEntityInfo, the
 * property ids here skip values and are not in ordinal order; for instance, tag_id_arr has ordinal
 * 3 but id 18. The id getter reads the entity's id field, and the cursor factory supplies
 * ProjectDataCursor instances.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ProjectDataEntityInfo implements EntityInfo<ProjectData> {
    public static final Property<ProjectData>[] allProperties;
    public static final Class<ProjectData> entityClass = ProjectData.class;
    public static final CursorFactory<ProjectData> cursorFactory = new ProjectDataCursor.Factory();

    static final class ProjectDataIdGetter implements IdGetter<ProjectData> {
        public long getId(ProjectData projectData) {
            return projectData.id;
        }
    }

    @Override
    public IdGetter<ProjectData> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Entity id 4 among the ids 1, 2, 3, 6 and 7 used by the other entity infos here.
        return 4;
    }

    static final ProjectDataIdGetter idGetter = new ProjectDataIdGetter();
    public static final ProjectDataEntityInfo INSTANCE;
    public static final Property<ProjectData> idProperty;
    public static final Property<ProjectData> openTaskJsonProperty;
    public static final Property<ProjectData> projectIdProperty;
    public static final Property<ProjectData> projectNameProperty;
    public static final Property<ProjectData> startDateProperty;
    public static final Property<ProjectData> primaryProperty;
    public static final Property<ProjectData> tagIdArrProperty;
    public static final Property<ProjectData> userIdProperty;
    public static final Property<ProjectData> endDateProperty;
    public static final Property<ProjectData> isRepeatedInspectionProperty;
    public static final Property<ProjectData> shopLogoProperty;
    public static final Property<ProjectData> shopContactDetailsProperty;
    public static final Property<ProjectData> descriptionProperty;
    public static final Property<ProjectData> syncedProperty;
    public static final Property<ProjectData> syncedTimestampProperty;

    static {
        // Long.TYPE is the primitive long class. It is kept in cls because both the id and
        // syncedTimestamp use it.
        Class<Long> cls = Long.TYPE;
        ProjectDataEntityInfo projectDataEntityInfo = new ProjectDataEntityInfo();
        INSTANCE = projectDataEntityInfo;
        idProperty = new Property<>(projectDataEntityInfo, 0, 1, cls, "id", true, "id");
        // user_id is ordinal 1 with id 5, and project_id is ordinal 2 with id 7, so ids jump while
        // ordinals count up by one.
        userIdProperty = new Property<>(projectDataEntityInfo, 1, 5, Integer.TYPE, "user_id");
        projectIdProperty = new Property<>(projectDataEntityInfo, 2, 7, Integer.TYPE, "project_id");
        // tag_id_arr is typed as String[], so a whole array is held in this one property.
        tagIdArrProperty = new Property<>(projectDataEntityInfo, 3, 18, String[].class, "tag_id_arr");
        // startDate and endDate are String-typed, unlike the Date-typed timestamps in
        // FormResponseEntityInfo.
        startDateProperty = new Property<>(projectDataEntityInfo, 4, 8, String.class, "startDate");
        endDateProperty = new Property<>(projectDataEntityInfo, 5, 9, String.class, "endDate");
        shopLogoProperty = new Property<>(projectDataEntityInfo, 6, 11, String.class, "shopLogo");
        shopContactDetailsProperty = new Property<>(projectDataEntityInfo, 7, 12, String.class, "shopContactDetails");
        descriptionProperty = new Property<>(projectDataEntityInfo, 8, 13, String.class, "description");
        projectNameProperty = new Property<>(projectDataEntityInfo, 9, 14, String.class, "projectName");
        // isRepeatedInspection and synced use the Boolean wrapper class, whereas the flags in
        // FormResponseEntityInfo use the primitive Boolean.TYPE.
        isRepeatedInspectionProperty = new Property<>(projectDataEntityInfo, 10, 15, Boolean.class, "isRepeatedInspection");
        syncedProperty = new Property<>(projectDataEntityInfo, 11, 16, Boolean.class, "synced");
        openTaskJsonProperty = new Property<>(projectDataEntityInfo, 12, 19, String.class, "open_task_json");
        // syncedTimestamp reuses the primitive long class, at ordinal 13 with id 20, the highest
        // id in this entity.
        syncedTimestampProperty = new Property<>(projectDataEntityInfo, 13, 20, cls, "syncedTimestamp");
        // Each index equals its ordinal for all 14 entries, from idProperty at 0 to
        // syncedTimestampProperty at 13.
        allProperties = new Property[]{idProperty, userIdProperty, projectIdProperty, tagIdArrProperty, startDateProperty, endDateProperty, shopLogoProperty, shopContactDetailsProperty, descriptionProperty, projectNameProperty, isRepeatedInspectionProperty, syncedProperty, openTaskJsonProperty, syncedTimestampProperty};
        // primaryProperty is set last, as an alias of idProperty.
        primaryProperty = idProperty;
    }

    @Override
    public String getEntityName() {
        return "ProjectData";
    }

    @Override
    public String getDbName() {
        return "ProjectData";
    }

    @Override
    public Property<ProjectData> getIdProperty() {
        // Returns idProperty through the primaryProperty alias.
        return primaryProperty;
    }

    @Override
    public Property<ProjectData>[] getAllProperties() {
        // Returns the shared static array, not a copy.
        return allProperties;
    }

    @Override
    public Class<ProjectData> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<ProjectData> getCursorFactory() {
        return cursorFactory;
    }
}
