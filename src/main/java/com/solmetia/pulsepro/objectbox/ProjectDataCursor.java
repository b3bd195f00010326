/*
 * Writes ProjectData entities to the ObjectBox store. put sends the string array first and four
 * strings next. A final call then carries the remaining strings, the numbers and two boxed
 * Booleans, and the returned id is stored in the entity. A null string, array or Boolean gets
 * property id 0, so it is left out of the record instead of being written as empty or false.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class ProjectDataCursor extends Cursor<ProjectData> {

    @Override
    public long getId(ProjectData entity) {
        return ID_GETTER.getId(entity);
    }

    private static final ProjectDataEntityInfo.ProjectDataIdGetter ID_GETTER = ProjectDataEntityInfo.idGetter;

    private static final int __ID_user_id = ProjectDataEntityInfo.userIdProperty.id;
    private static final int __ID_project_id = ProjectDataEntityInfo.projectIdProperty.id;
    private static final int __ID_tag_id_arr = ProjectDataEntityInfo.tagIdArrProperty.id;
    private static final int __ID_startDate = ProjectDataEntityInfo.startDateProperty.id;
    private static final int __ID_endDate = ProjectDataEntityInfo.endDateProperty.id;
    private static final int __ID_shopLogo = ProjectDataEntityInfo.shopLogoProperty.id;
    private static final int __ID_shopContactDetails = ProjectDataEntityInfo.shopContactDetailsProperty.id;
    private static final int __ID_description = ProjectDataEntityInfo.descriptionProperty.id;
    private static final int __ID_projectName = ProjectDataEntityInfo.projectNameProperty.id;
    private static final int __ID_isRepeatedInspection = ProjectDataEntityInfo.isRepeatedInspectionProperty.id;
    private static final int __ID_synced = ProjectDataEntityInfo.syncedProperty.id;
    private static final int __ID_open_task_json = ProjectDataEntityInfo.openTaskJsonProperty.id;
    private static final int __ID_syncedTimestamp = ProjectDataEntityInfo.syncedTimestampProperty.id;


    public ProjectDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProjectDataEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Flag 1 opens the write with the tag id array, flag 0 adds four strings, and flag 2 on the
     * last call completes it.
     */
    @Override
        public long put(ProjectData entity) {
            String[] strArr = entity.tag_id_arr;
            int __id2 = strArr != null ? __ID_tag_id_arr : 0;
            collectStringArray(this.cursor, 0, 1, __id2, strArr);
            String startDate = entity.startDate;
            int __id3 = startDate != null ? __ID_startDate : 0;
            String endDate = entity.endDate;
            int __id4 = endDate != null ? __ID_endDate : 0;
            String shopLogo = entity.shopLogo;
            int __id5 = shopLogo != null ? __ID_shopLogo : 0;
            String shopContactDetails = entity.shopContactDetails;
            collect400000(this.cursor, 0, 0, __id3, startDate, __id4, endDate, __id5, shopLogo, shopContactDetails != null ? __ID_shopContactDetails : 0, shopContactDetails);
            String description = entity.description;
            int __id6 = description != null ? __ID_description : 0;
            String projectName = entity.projectName;
            int __id7 = projectName != null ? __ID_projectName : 0;
            String open_task_json = entity.open_task_json;
            int __id8 = open_task_json != null ? __ID_open_task_json : 0;
            // A null Boolean skips the property; a non-null one is stored as 1 for true and 0 for
            // false. Example: synced null gives id 0 and is not written, while Boolean.FALSE is
            // written as 0.
            Boolean isRepeatedInspection = entity.isRepeatedInspection;
            int __id9 = isRepeatedInspection != null ? __ID_isRepeatedInspection : 0;
            Boolean synced = entity.synced;
            // The unused string, int, float and double slots get id 0. An entity id of 0 gets a
            // new id from the store, and syncedTimestamp is written as it is.
            entity.id = collect313311(this.cursor, entity.id, 2, __id6, description, __id7, projectName, __id8, open_task_json, 0, null, __ID_syncedTimestamp, entity.syncedTimestamp, __ID_user_id, (long) entity.user_id, __ID_project_id, (long) entity.project_id, __id9, (__id9 == 0 || !isRepeatedInspection.booleanValue()) ? 0 : 1, synced != null ? __ID_synced : 0, (synced == null || !synced.booleanValue()) ? 0 : 1, 0, 0, 0, 0.0f, 0, 0.0d);
            return entity.id;
        }

    /**
     * Used by the store to open a ProjectDataCursor for a transaction.
     */
    static final class Factory implements CursorFactory<ProjectData> {
        @Override
        public Cursor<ProjectData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ProjectDataCursor(tx, cursorHandle, boxStore);
        }
    }
}
