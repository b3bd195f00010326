/*
 * Writes MissionImages entities to the ObjectBox store in two collect calls. The first sends the
 * four strings and the second sends the numbers and flags and returns the id. A null string is
 * sent with property id 0, so it is not written.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class MissionImagesCursor extends Cursor<MissionImages> {

    @Override
    public long getId(MissionImages entity) {
        return ID_GETTER.getId(entity);
    }

    private static final MissionImagesEntityInfo.MissionImagesIdGetter ID_GETTER = MissionImagesEntityInfo.idGetter;

    private static final int __ID_local_path = MissionImagesEntityInfo.localPathProperty.id;
    private static final int __ID_url = MissionImagesEntityInfo.urlProperty.id;
    private static final int __ID_synced = MissionImagesEntityInfo.syncedProperty.id;
    private static final int __ID_mission_id = MissionImagesEntityInfo.missionIdProperty.id;
    private static final int __ID_question_id = MissionImagesEntityInfo.questionIdProperty.id;
    private static final int __ID_timestamp = MissionImagesEntityInfo.timestampProperty.id;
    private static final int __ID_mimetype = MissionImagesEntityInfo.mimetypeProperty.id;
    private static final int __ID_isFailed = MissionImagesEntityInfo.isFailedProperty.id;


    /**
     * Binds the cursor to the transaction and native cursor handle that the store supplies.
     */
    public MissionImagesCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MissionImagesEntityInfo.INSTANCE, boxStore);
    }

    /**
     * Flag 1 opens the write and flag 2 completes it. An entity.id of 0 makes the store assign an
     * id, which is copied back so the next put of the same object updates it. synced and isFailed
     * are stored as 1 or 0.
     */
    @Override
        public long put(MissionImages entity) {
            String local_path = entity.local_path;
            int __id2 = local_path != null ? __ID_local_path : 0;
            String url = entity.url;
            int __id3 = url != null ? __ID_url : 0;
            String timestamp = entity.timestamp;
            int __id4 = timestamp != null ? __ID_timestamp : 0;
            String mimetype = entity.mimetype;
            collect400000(this.cursor, 0, 1, __id2, local_path, __id3, url, __id4, timestamp, mimetype != null ? __ID_mimetype : 0, mimetype);
            entity.id = collect004000(this.cursor, entity.id, 2, __ID_mission_id, (long) entity.mission_id, __ID_question_id, (long) entity.question_id, __ID_synced, (long) (entity.synced ? 1 : 0), __ID_isFailed, (long) (entity.isFailed ? 1 : 0));
            return entity.id;
        }

    static final class Factory implements CursorFactory<MissionImages> {
        @Override
        public Cursor<MissionImages> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new MissionImagesCursor(tx, cursorHandle, boxStore);
        }
    }
}
