/*
 * Maps ProjectMeta objects to ObjectBox storage through a static INSTANCE with five Property
 * descriptors, which the store reads through the EntityInfo getters. The id getter reads the
 * entity's id field, and the cursor factory creates ProjectMetaCursor instances for writing.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ProjectMetaEntityInfo implements EntityInfo<ProjectMeta> {
    public static final Property<ProjectMeta>[] allProperties;
    public static final Class<ProjectMeta> entityClass = ProjectMeta.class;
    public static final CursorFactory<ProjectMeta> cursorFactory = new ProjectMetaCursor.Factory();

    static final class ProjectMetaIdGetter implements IdGetter<ProjectMeta> {
        public long getId(ProjectMeta projectMeta) {
            return projectMeta.id;
        }
    }

    @Override
    public IdGetter<ProjectMeta> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Entity id 7, the highest among the entity infos here.
        return 7;
    }

    static final ProjectMetaIdGetter idGetter = new ProjectMetaIdGetter();
    public static final ProjectMetaEntityInfo INSTANCE;
    public static final Property<ProjectMeta> idProperty;
    public static final Property<ProjectMeta> metaProperty;
    public static final Property<ProjectMeta> primaryProperty;
    public static final Property<ProjectMeta> projectIdProperty;
    public static final Property<ProjectMeta> syncedTimestampProperty;
    public static final Property<ProjectMeta> userIdProperty;

    static {
        // Primitive long class, shared by the id and syncedTimestamp.
        Class<Long> cls = Long.TYPE;
        ProjectMetaEntityInfo projectMetaEntityInfo = new ProjectMetaEntityInfo();
        INSTANCE = projectMetaEntityInfo;
        idProperty = new Property<>(projectMetaEntityInfo, 0, 1, cls, "id", true, "id");
        userIdProperty = new Property<>(projectMetaEntityInfo, 1, 2, Integer.TYPE, "user_id");
        // project_id and meta are out of step: project_id is ordinal 2 with id 4, while meta is
        // ordinal 3 with id 3.
        projectIdProperty = new Property<>(projectMetaEntityInfo, 2, 4, Integer.TYPE, "project_id");
        metaProperty = new Property<>(projectMetaEntityInfo, 3, 3, String.class, "meta");
        // syncedTimestamp is a primitive long at ordinal 4 with id 5.
        syncedTimestampProperty = new Property<>(projectMetaEntityInfo, 4, 5, cls, "syncedTimestamp");
        // Kept in ordinal order, so meta sits at index 3, matching its constructor, even though
        // its id is lower than project_id's.
        allProperties = new Property[]{idProperty, userIdProperty, projectIdProperty, metaProperty, syncedTimestampProperty};
        primaryProperty = idProperty;
    }

    @Override
    public String getEntityName() {
        return "ProjectMeta";
    }

    @Override
    public String getDbName() {
        return "ProjectMeta";
    }

    @Override
    public Property<ProjectMeta> getIdProperty() {
        // Returns idProperty through the primaryProperty alias.
        return primaryProperty;
    }

    @Override
    public Property<ProjectMeta>[] getAllProperties() {
        // Returns the shared static array itself.
        return allProperties;
    }

    @Override
    public Class<ProjectMeta> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<ProjectMeta> getCursorFactory() {
        return cursorFactory;
    }
}
