/*
 * Writes ProjectMeta entities to the ObjectBox store in one collect call. That call carries the
 * JSON meta string, the sync timestamp, the user id and the project id.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class ProjectMetaCursor extends Cursor<ProjectMeta> {

    @Override
    public long getId(ProjectMeta entity) {
        return ID_GETTER.getId(entity);
    }

    private static final ProjectMetaEntityInfo.ProjectMetaIdGetter ID_GETTER = ProjectMetaEntityInfo.idGetter;

    private static final int __ID_user_id = ProjectMetaEntityInfo.userIdProperty.id;
    private static final int __ID_project_id = ProjectMetaEntityInfo.projectIdProperty.id;
    private static final int __ID_meta = ProjectMetaEntityInfo.metaProperty.id;
    private static final int __ID_syncedTimestamp = ProjectMetaEntityInfo.syncedTimestampProperty.id;

    public ProjectMetaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ProjectMetaEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Flag 3 opens and completes the write in one call. The returned id is written back, so
     * ProjectSyncWorker's later put of the same object updates that row. A null meta gets property
     * id 0 and is not stored, and every unused slot gets id 0.
     */
    @Override
        public long put(ProjectMeta entity) {
            String meta = entity.meta;
            int __id2 = meta != null ? __ID_meta : 0;
            entity.id = collect313311(this.cursor, entity.id, 3, __id2, meta, 0, null, 0, null, 0, null, __ID_syncedTimestamp, entity.syncedTimestamp, __ID_user_id, (long) entity.user_id, __ID_project_id, (long) entity.project_id, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
            return entity.id;
        }

    static final class Factory implements CursorFactory<ProjectMeta> {
        @Override
        public Cursor<ProjectMeta> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ProjectMetaCursor(tx, cursorHandle, boxStore);
        }
    }
}
