/*
 * Maps FormResponse objects onto ObjectBox storage. A single INSTANCE, built in the static block,
 * owns 29 Property descriptors, and each descriptor pairs an ordinal, a model property id, a Java
 * type and a stored name. The store and queries reach these through the EntityInfo getters, which
 * only return the static values. The id getter reads the entity's id field, and the cursor factory
 * supplies the cursor that writes rows. Static initializers run in textual order, so entityClass,
 * cursorFactory and idGetter already exist when the static block constructs INSTANCE and its
 * properties.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class FormResponseEntityInfo implements EntityInfo<FormResponse> {
    public static final Property<FormResponse> actionGroupResponseProperty;
    /**
     * Listed in ordinal order, so each entry's index equals the ordinal passed to its constructor,
     * from 0 for idProperty to 28 for offlineSubmittedProperty.
     */
    public static final Property<FormResponse>[] allProperties;
    public static final Property<FormResponse> applicationStatusProperty;
    public static final Property<FormResponse> applyDateProperty;
    public static final Property<FormResponse> customFieldsResponseProperty;
    public static final Class<FormResponse> entityClass = FormResponse.class;
    /**
     * Points at the nested class Factory inside FormResponseCursor, while QuestionAnswer uses
     * QuestionAnswerCursorFactory.
     */
    public static final CursorFactory<FormResponse> cursorFactory = new FormResponseCursor.Factory();

    /**
     * Stateless reader shared through idGetter. It returns the entity's public id field unchanged,
     * so an object that has never been stored reports whatever id it currently holds.
     */
    static final class FormResponseIdGetter implements IdGetter<FormResponse> {
        public long getId(FormResponse formResponse) {
            return formResponse.id;
        }
    }

    @Override
    public IdGetter<FormResponse> getIdGetter() {
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Fixed entity id reported for FormResponse; the other entity infos here use 2, 3, 4, 6
        // and 7.
        return 1;
    }

    static final FormResponseIdGetter idGetter = new FormResponseIdGetter();
    public static final FormResponseEntityInfo INSTANCE;
    public static final Property<FormResponse> idProperty;
    public static final Property<FormResponse> instructionsProperty;
    public static final Property<FormResponse> isOfflineCheckinProperty;
    public static final Property<FormResponse> isOpenTaskProperty;
    public static final Property<FormResponse> isPastTaskProperty;
    public static final Property<FormResponse> isRepeatedInspectionProperty;
    public static final Property<FormResponse> isSampleInspectionProperty;
    public static final Property<FormResponse> isSubmitProperty;
    public static final Property<FormResponse> latitudeProperty;
    public static final Property<FormResponse> locationIdProperty;
    public static final Property<FormResponse> longitudeProperty;
    public static final Property<FormResponse> metaProperty;
    public static final Property<FormResponse> missionIdProperty;
    public static final Property<FormResponse> offlineSubmittedProperty;
    public static final Property<FormResponse> projectIdProperty;
    public static final Property<FormResponse> projectNameProperty;
    /**
     * Alias of idProperty, assigned at the end of the static block; getIdProperty returns this
     * alias.
     */
    public static final Property<FormResponse> primaryProperty;
    public static final Property<FormResponse> sampleInspectionIdProperty;
    public static final Property<FormResponse> shopLogoProperty;
    public static final Property<FormResponse> shopTitleProperty;
    public static final Property<FormResponse> showMailPopupProperty;
    public static final Property<FormResponse> syncedAtProperty;
    public static final Property<FormResponse> syncedProperty;
    public static final Property<FormResponse> tagMappingResponseProperty;
    public static final Property<FormResponse> updatedAtProperty;
    public static final Property<FormResponse> userIdProperty;

    static {
        // The instance is created before any Property so that every descriptor below points back
        // at the same INSTANCE that the getters and queries use.
        FormResponseEntityInfo formResponseEntityInfo = new FormResponseEntityInfo();
        INSTANCE = formResponseEntityInfo;

        // The second argument is the ordinal and the third is the model property id. Only the id
        // property uses the longer constructor, where true marks it as the id and "id" is its
        // stored name.
        idProperty = new Property<>(formResponseEntityInfo, 0, 1, long.class, "id", true, "id");
        // Property ids do not follow ordinal order: mission_id is ordinal 1 but id 27, and user_id
        // at ordinal 4 has id 15.
        missionIdProperty = new Property<>(formResponseEntityInfo, 1, 27, Integer.TYPE, "mission_id");
        locationIdProperty = new Property<>(formResponseEntityInfo, 2, 28, Integer.TYPE, "location_id");
        sampleInspectionIdProperty = new Property<>(formResponseEntityInfo, 3, 29, Integer.TYPE, "sample_inspection_id");
        userIdProperty = new Property<>(formResponseEntityInfo, 4, 15, Integer.TYPE, "user_id");
        metaProperty = new Property<>(formResponseEntityInfo, 5, 3, String.class, "meta");
        projectIdProperty = new Property<>(formResponseEntityInfo, 6, 4, Integer.TYPE, "project_id");
        projectNameProperty = new Property<>(formResponseEntityInfo, 7, 5, String.class, "project_name");
        applicationStatusProperty = new Property<>(formResponseEntityInfo, 8, 6, String.class, "application_status");
        applyDateProperty = new Property<>(formResponseEntityInfo, 9, 7, String.class, "apply_date");
        shopTitleProperty = new Property<>(formResponseEntityInfo, 10, 8, String.class, "shop_title");
        shopLogoProperty = new Property<>(formResponseEntityInfo, 11, 9, String.class, "shop_logo");
        instructionsProperty = new Property<>(formResponseEntityInfo, 12, 10, String.class, "instructions");
        actionGroupResponseProperty = new Property<>(formResponseEntityInfo, 13, 13, String.class, "actionGroupResponse");
        // customFieldsResponse sits at ordinal 14 but carries property id 31. Offsets taken from
        // Property.id, as QuestionAnswerCursor does, use 31, while the position in allProperties
        // uses 14.
        customFieldsResponseProperty = new Property<>(formResponseEntityInfo, 14, 31, String.class, "customFieldsResponse");
        tagMappingResponseProperty = new Property<>(formResponseEntityInfo, 15, 26, String.class, "tagMappingResponse");
        showMailPopupProperty = new Property<>(formResponseEntityInfo, 16, 11, Boolean.TYPE, "show_mail_popup");
        isOpenTaskProperty = new Property<>(formResponseEntityInfo, 17, 12, Boolean.TYPE, "is_open_task");
        isSampleInspectionProperty = new Property<>(formResponseEntityInfo, 18, 22, Boolean.TYPE, "is_sample_inspection");
        isSubmitProperty = new Property<>(formResponseEntityInfo, 19, 14, Boolean.TYPE, "is_submit");
        isOfflineCheckinProperty = new Property<>(formResponseEntityInfo, 20, 16, Boolean.TYPE, "is_offline_checkin");
        latitudeProperty = new Property<>(formResponseEntityInfo, 21, 17, Double.TYPE, "latitude");
        longitudeProperty = new Property<>(formResponseEntityInfo, 22, 18, Double.TYPE, "longitude");
        // updated_at and synced_at are the only properties in this file declared with
        // java.util.Date.
        updatedAtProperty = new Property<>(formResponseEntityInfo, 23, 19, Date.class, "updated_at");
        syncedAtProperty = new Property<>(formResponseEntityInfo, 24, 20, Date.class, "synced_at");
        isPastTaskProperty = new Property<>(formResponseEntityInfo, 25, 23, Boolean.TYPE, "is_past_task");
        isRepeatedInspectionProperty = new Property<>(formResponseEntityInfo, 26, 24, Boolean.TYPE, "is_repeated_inspection");
        syncedProperty = new Property<>(formResponseEntityInfo, 27, 30, Boolean.TYPE, "synced");
        // offline_submitted has id 32, the highest property id in this entity, even though it is
        // the last ordinal, 28.
        offlineSubmittedProperty = new Property<>(formResponseEntityInfo, 28, 32, Boolean.TYPE, "offline_submitted");
        // The array order must stay aligned with the ordinals above. A new property would be
        // appended here with ordinal 29.
        allProperties = new Property[]{idProperty, missionIdProperty, locationIdProperty, sampleInspectionIdProperty, userIdProperty, metaProperty, projectIdProperty, projectNameProperty, applicationStatusProperty, applyDateProperty, shopTitleProperty, shopLogoProperty, instructionsProperty, actionGroupResponseProperty, customFieldsResponseProperty, tagMappingResponseProperty, showMailPopupProperty, isOpenTaskProperty, isSampleInspectionProperty, isSubmitProperty, isOfflineCheckinProperty, latitudeProperty, longitudeProperty, updatedAtProperty, syncedAtProperty, isPastTaskProperty, isRepeatedInspectionProperty, syncedProperty, offlineSubmittedProperty};
        // Assigned after allProperties, so getIdProperty returns the same object as idProperty.
        primaryProperty = idProperty;
    }

    @Override
    public String getEntityName() {
        // The entity name and the database name are the same string.
        return "FormResponse";
    }

    @Override
    public String getDbName() {
        return "FormResponse";
    }

    @Override
    public Property<FormResponse> getIdProperty() {
        // Returns primaryProperty, which is idProperty.
        return primaryProperty;
    }

    @Override
    public Property<FormResponse>[] getAllProperties() {
        // Returns the shared static array itself, not a copy, so changing an element through it
        // changes what every caller sees.
        return allProperties;
    }

    @Override
    public Class<FormResponse> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<FormResponse> getCursorFactory() {
        // Hands out the single factory instance created when the class is initialized.
        return cursorFactory;
    }
}
