/*
 * Writes FormResponse entities to the ObjectBox store through the native cursor API. put spreads
 * the entity's properties over five collect calls on one cursor. The first call opens the write,
 * the middle calls add properties, and the last one assigns and returns the id. Each property goes
 * in as a pair of property id and value, and a null string or date gets property id 0, which
 * leaves it out of the record. Factory lets the store create this cursor for a transaction.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class FormResponseCursor extends Cursor<FormResponse> {

    /**
     * Delegates to the entity info's id getter, which reads the entity's id field.
     */
    @Override
    public long getId(FormResponse entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Shared by every cursor instance, since it is static.
     */
    private static final FormResponseEntityInfo.FormResponseIdGetter ID_GETTER = FormResponseEntityInfo.idGetter;

    /**
     * Property ids are read once from FormResponseEntityInfo, so put uses the same ids as the
     * store's model.
     */
    private static final int __ID_mission_id = FormResponseEntityInfo.missionIdProperty.id;
    private static final int __ID_location_id = FormResponseEntityInfo.locationIdProperty.id;
    private static final int __ID_sample_inspection_id = FormResponseEntityInfo.sampleInspectionIdProperty.id;
    private static final int __ID_user_id = FormResponseEntityInfo.userIdProperty.id;
    private static final int __ID_meta = FormResponseEntityInfo.metaProperty.id;
    private static final int __ID_project_id = FormResponseEntityInfo.projectIdProperty.id;
    private static final int __ID_project_name = FormResponseEntityInfo.projectNameProperty.id;
    private static final int __ID_application_status = FormResponseEntityInfo.applicationStatusProperty.id;
    private static final int __ID_apply_date = FormResponseEntityInfo.applyDateProperty.id;
    private static final int __ID_shop_title = FormResponseEntityInfo.shopTitleProperty.id;
    private static final int __ID_shop_logo = FormResponseEntityInfo.shopLogoProperty.id;
    private static final int __ID_instructions = FormResponseEntityInfo.instructionsProperty.id;
    private static final int __ID_actionGroupResponse = FormResponseEntityInfo.actionGroupResponseProperty.id;
    private static final int __ID_customFieldsResponse = FormResponseEntityInfo.customFieldsResponseProperty.id;
    private static final int __ID_tagMappingResponse = FormResponseEntityInfo.tagMappingResponseProperty.id;
    private static final int __ID_show_mail_popup = FormResponseEntityInfo.showMailPopupProperty.id;
    private static final int __ID_is_open_task = FormResponseEntityInfo.isOpenTaskProperty.id;
    private static final int __ID_is_sample_inspection = FormResponseEntityInfo.isSampleInspectionProperty.id;
    private static final int __ID_is_submit = FormResponseEntityInfo.isSubmitProperty.id;
    private static final int __ID_is_offline_checkin = FormResponseEntityInfo.isOfflineCheckinProperty.id;
    private static final int __ID_latitude = FormResponseEntityInfo.latitudeProperty.id;
    private static final int __ID_longitude = FormResponseEntityInfo.longitudeProperty.id;
    private static final int __ID_updated_at = FormResponseEntityInfo.updatedAtProperty.id;
    private static final int __ID_synced_at = FormResponseEntityInfo.syncedAtProperty.id;
    private static final int __ID_is_past_task = FormResponseEntityInfo.isPastTaskProperty.id;
    private static final int __ID_is_repeated_inspection = FormResponseEntityInfo.isRepeatedInspectionProperty.id;
    private static final int __ID_synced = FormResponseEntityInfo.syncedProperty.id;
    private static final int __ID_offline_submitted = FormResponseEntityInfo.offlineSubmittedProperty.id;


    /**
     * Binds the cursor to the transaction and native cursor handle that the store supplies.
     */
    public FormResponseCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FormResponseEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Properties are grouped by the argument slots of each collect call: strings first, then dates
     * and numbers, then the remaining flags.
     */
    @Override
        public long put(FormResponse entity) {
            String meta = entity.meta;
            // A null string gets property id 0, so the property is skipped rather than written as
            // an empty string.
            int __id3 = meta != null ? __ID_meta : 0;
            String project_name = entity.project_name;
            int __id4 = project_name != null ? __ID_project_name : 0;
            String application_status = entity.application_status;
            int __id5 = application_status != null ? __ID_application_status : 0;
            String apply_date = entity.apply_date;
            int __id6 = apply_date != null ? __ID_apply_date : 0;
            // Flag 1 starts a new write. The id argument is 0 because only the final call sets the
            // record's id.
            collect400000(this.cursor, 0, 1, __id3, meta, __id4, project_name, __id5, application_status, __id6, apply_date);
            String shop_title = entity.shop_title;
            int __id7 = shop_title != null ? __ID_shop_title : 0;
            String shop_logo = entity.shop_logo;
            int __id8 = shop_logo != null ? __ID_shop_logo : 0;
            String instructions = entity.instructions;
            int __id9 = instructions != null ? __ID_instructions : 0;
            String actionGroupResponse = entity.actionGroupResponse;
            int __id10 = actionGroupResponse != null ? __ID_actionGroupResponse : 0;
            // Flag 0 adds to the write opened above.
            collect400000(this.cursor, 0, 0, __id7, shop_title, __id8, shop_logo, __id9, instructions, __id10, actionGroupResponse);
            String customFieldsResponse = entity.customFieldsResponse;
            int __id11 = customFieldsResponse != null ? __ID_customFieldsResponse : 0;
            String tagMappingResponse = entity.tagMappingResponse;
            int __id12 = tagMappingResponse != null ? __ID_tagMappingResponse : 0;
            Date updated_at = entity.updated_at;
            int __id13 = updated_at != null ? __ID_updated_at : 0;
            Date synced_at = entity.synced_at;
            int __id14 = synced_at != null ? __ID_synced_at : 0;
            // Dates are stored as epoch milliseconds through getTime(); the check on the id avoids
            // calling getTime() on a null date. The 0 id with 0.0f fills a float slot this entity
            // does not use.
            collect313311(this.cursor, 0, 0, __id11, customFieldsResponse, __id12, tagMappingResponse, 0, null, 0, null, __id13, __id13 != 0 ? updated_at.getTime() : 0, __id14, __id14 != 0 ? synced_at.getTime() : 0, __ID_mission_id, (long) entity.mission_id, __ID_location_id, entity.location_id, __ID_sample_inspection_id, entity.sample_inspection_id, __ID_user_id, entity.user_id, 0, 0.0f, __ID_latitude, entity.latitude);
            // Booleans go in as 1 for true and 0 for false.
            collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __ID_project_id, (long) entity.project_id, __ID_show_mail_popup, entity.show_mail_popup ? 1 : 0, __ID_is_open_task, entity.is_open_task ? 1 : 0, __ID_is_sample_inspection, entity.is_sample_inspection ? 1 : 0, __ID_is_submit, entity.is_submit ? 1 : 0, __ID_is_offline_checkin, entity.is_offline_checkin ? 1 : 0, 0, 0.0f, __ID_longitude, entity.longitude);
            // Flag 2 completes the write. An id of 0 makes the store assign a new id, which is
            // written back to entity.id so later puts update the same record.
            entity.id = collect004000(this.cursor, entity.id, 2, __ID_is_past_task, (long) (entity.is_past_task ? 1 : 0), __ID_is_repeated_inspection, (long) (entity.is_repeated_inspection ? 1 : 0), __ID_synced, (long) (entity.synced ? 1 : 0), __ID_offline_submitted, (long) (entity.offline_submitted ? 1 : 0));
            return entity.id;
        }

    /**
     * Used by the store to open a FormResponseCursor for a transaction.
     */
    static final class Factory implements CursorFactory<FormResponse> {
        @Override
        public Cursor<FormResponse> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new FormResponseCursor(tx, cursorHandle, boxStore);
        }
    }
}
