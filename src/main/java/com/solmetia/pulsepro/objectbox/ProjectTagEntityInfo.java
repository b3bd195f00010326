/*
 * Maps ProjectTag objects to ObjectBox storage with a static INSTANCE and five Property
 * descriptors whose ids run from 1 to 5 in ordinal order. The static block sits after the methods,
 * but it still runs after idGetter and cursorFactory are set, because static initializers run in
 * textual order and those fields appear earlier. The getters only return these static values.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ProjectTagEntityInfo implements EntityInfo<ProjectTag> {
    public static final Property<ProjectTag>[] allProperties;
    public static final Class<ProjectTag> entityClass = ProjectTag.class;
    public static final CursorFactory<ProjectTag> cursorFactory = new ProjectTagCursor.Factory();

    static final class ProjectTagIdGetter implements IdGetter<ProjectTag> {
        public long getId(ProjectTag projectTag) {
            return projectTag.id;
        }
    }

    @Override
    public IdGetter<ProjectTag> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Entity id 6.
        return 6;
    }

    static final ProjectTagIdGetter idGetter = new ProjectTagIdGetter();
    public static final ProjectTagEntityInfo INSTANCE;
    public static final Property<ProjectTag> idProperty;
    public static final Property<ProjectTag> primaryProperty;
    public static final Property<ProjectTag> syncedProperty;
    public static final Property<ProjectTag> tagIdProperty;
    public static final Property<ProjectTag> tagNameProperty;
    public static final Property<ProjectTag> userIdProperty;

    @Override
    public String getEntityName() {
        return "ProjectTag";
    }

    @Override
    public String getDbName() {
        return "ProjectTag";
    }

    @Override
    public Property<ProjectTag> getIdProperty() {
        // Returns primaryProperty, which the static block sets to idProperty.
        return primaryProperty;
    }

    @Override
    public Property<ProjectTag>[] getAllProperties() {
        // Returns the shared static array without copying it.
        return allProperties;
    }

    @Override
    public Class<ProjectTag> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<ProjectTag> getCursorFactory() {
        return cursorFactory;
    }

    static {
        // Primitive long class, used here only for the id.
        Class<Long> cls = Long.TYPE;
        ProjectTagEntityInfo projectTagEntityInfo = new ProjectTagEntityInfo();
        INSTANCE = projectTagEntityInfo;
        idProperty = new Property<>(projectTagEntityInfo, 0, 1, cls, "id", true, "id");
        tagIdProperty = new Property<>(projectTagEntityInfo, 1, 2, Integer.TYPE, "tag_id");
        tagNameProperty = new Property<>(projectTagEntityInfo, 2, 3, String.class, "tag_name");
        // synced uses the Boolean wrapper class, as in ProjectDataEntityInfo, rather than the
        // primitive type.
        syncedProperty = new Property<>(projectTagEntityInfo, 3, 4, Boolean.class, "synced");
        userIdProperty = new Property<>(projectTagEntityInfo, 4, 5, Integer.TYPE, "user_id");
        // Each index equals its ordinal, 0 to 4.
        allProperties = new Property[]{idProperty, tagIdProperty, tagNameProperty, syncedProperty, userIdProperty};
        primaryProperty = idProperty;
    }
}
