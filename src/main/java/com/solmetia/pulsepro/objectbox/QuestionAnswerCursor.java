/*
 * Writes QuestionAnswer objects into an ObjectBox store. The static offsets copy each property's
 * model id from QuestionAnswerEntityInfo once, when the class is initialized. put passes these
 * offsets with the field values through a chain of collect calls, the first flagged 1 and the last
 * flagged 2. The result of the last call becomes the entity's id. QuestionAnswerCursorFactory is
 * how the entity info creates new cursors bound to a transaction.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class QuestionAnswerCursor extends Cursor<QuestionAnswer> {
    private static final QuestionAnswerEntityInfo.QuestionAnswerIdGetter idGetter = QuestionAnswerEntityInfo.idGetter;

    /**
     * Offsets are property ids, not ordinals. For example, sectionIdOffset is 8 even though
     * section_id is ordinal 3.
     */
    private static final int missionIdOffset = QuestionAnswerEntityInfo.missionIdProperty.id;
    private static final int questionIdOffset = QuestionAnswerEntityInfo.questionIdProperty.id;
    private static final int sectionIdOffset = QuestionAnswerEntityInfo.sectionIdProperty.id;
    private static final int questionMetaOffset = QuestionAnswerEntityInfo.questionMetaProperty.id;
    private static final int answersOffset = QuestionAnswerEntityInfo.answersProperty.id;
    private static final int parentQuestionIdsOffset = QuestionAnswerEntityInfo.parentQuestionIdsProperty.id;
    private static final int visibilityOffset = QuestionAnswerEntityInfo.visibilityProperty.id;
    private static final int isCompletedOffset = QuestionAnswerEntityInfo.isCompletedProperty.id;
    private static final int isRequiredOffset = QuestionAnswerEntityInfo.isRequiredProperty.id;
    private static final int isFilledOffset = QuestionAnswerEntityInfo.isFilledProperty.id;

    public QuestionAnswerCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        // Binds the cursor to QuestionAnswerEntityInfo.INSTANCE, so the store works with the
        // matching property list.
        super(transaction, cursor, QuestionAnswerEntityInfo.INSTANCE, boxStore);
    }

    @Override
    public long getId(QuestionAnswer entity) {
        // Delegates to the shared id getter, which returns entity.id.
        return idGetter.getId(entity);
    }

    @Override
    public long put(QuestionAnswer entity) {
        String[] answers = entity.answers;
        // A null answers array gives offset 0, and a non-null one gives 6; the same pattern
        // applies to the next two fields.
        int answersOffset = answers != null ? QuestionAnswerCursor.answersOffset : 0;
        String[] parent_question_ids = entity.parent_question_ids;
        int parentQuestionIdsOffset = parent_question_ids != null ? QuestionAnswerCursor.parentQuestionIdsOffset : 0;
        String question_meta = entity.question_meta;
        int questionMetaOffset = question_meta != null ? QuestionAnswerCursor.questionMetaOffset : 0;
        // Property offset 0 skips a null value; the last collect call finishes the put and yields the stored id.
        collectStringArray(this.cursor, 0, 1, answersOffset, answers);
        collectStringArray(this.cursor, 0, 0, parentQuestionIdsOffset, parent_question_ids);
        // Scalar fields are written in this call, with booleans turned into 1 or 0, so visibility
        // true is written as 1 under offset 7. The unused slots carry offset 0 with null or 0
        // values.
        collect313311(this.cursor, 0, 0, questionMetaOffset, question_meta, 0, null, 0, null, 0, null, QuestionAnswerCursor.missionIdOffset, entity.mission_id, QuestionAnswerCursor.questionIdOffset, entity.question_id, QuestionAnswerCursor.sectionIdOffset, entity.section_id, QuestionAnswerCursor.visibilityOffset, entity.visibility ? 1 : 0, QuestionAnswerCursor.isCompletedOffset, entity.isCompleted ? 1 : 0, QuestionAnswerCursor.isRequiredOffset, entity.isRequired ? 1 : 0, 0, 0, 0, 0);
        long j = entity.id;
        // entity.id is passed in and the returned id is written back, so after put the caller's
        // object holds the id it was stored under.
        entity.id = collect004000(this.cursor, j, 2, QuestionAnswerCursor.isFilledOffset, entity.isFilled ? 1 : 0, 0, 0, 0, 0, 0, 0);
        return entity.id;
    }

    /**
     * Package-private, and instantiated by the cursorFactory field of QuestionAnswerEntityInfo.
     */
    static final class QuestionAnswerCursorFactory implements CursorFactory<QuestionAnswer> {
        QuestionAnswerCursorFactory() {
        }

        @Override
        public Cursor<QuestionAnswer> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call creates a new cursor for the given transaction and native cursor handle.
            return new QuestionAnswerCursor(tx, cursor, boxStore);
        }
    }
}
