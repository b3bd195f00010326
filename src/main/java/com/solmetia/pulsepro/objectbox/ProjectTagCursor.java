/*
 * Writes ProjectTag entities to the ObjectBox store in one collect call. That call carries the
 * name, tag id, user id and sync flag.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class ProjectTagCursor extends Cursor<ProjectTag> {

    @Override
    public long getId(ProjectTag entity) {
        return ID_GETTER.getId(entity);
    }

    private static final ProjectTagEntityInfo.ProjectTagIdGetter ID_GETTER = ProjectTagEntityInfo.idGetter;

    private static final int __ID_tag_id = ProjectTagEntityInfo.tagIdProperty.id;
    private static final int __ID_tag_name = ProjectTagEntityInfo.tagNameProperty.id;
    private static final int __ID_synced = ProjectTagEntityInfo.syncedProperty.id;
    private static final int __ID_user_id = ProjectTagEntityInfo.userIdProperty.id;


    public ProjectTagCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProjectTagEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Flag 3 does the whole write in one call. A null tag_name or synced is sent with property id
     * 0 and not stored, while a non-null synced becomes 1 or 0. An id of 0 makes the store assign
     * one, which is copied back into the entity.
     */
    @Override
        public long put(ProjectTag entity) {
            String tag_name = entity.tag_name;
            int __id2 = tag_name != null ? __ID_tag_name : 0;
            Boolean synced = entity.synced;
            entity.id = collect313311(this.cursor, entity.id, 3, __id2, tag_name, 0, null, 0, null, 0, null, __ID_tag_id, (long) entity.tag_id, __ID_user_id, (long) entity.user_id, synced != null ? __ID_synced : 0, (synced == null || !synced.booleanValue()) ? 0 : 1, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
            return entity.id;
        }

    static final class Factory implements CursorFactory<ProjectTag> {
        @Override
        public Cursor<ProjectTag> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ProjectTagCursor(tx, cursorHandle, boxStore);
        }
    }
}
