/*
 * Maps QuestionAnswer objects to ObjectBox storage. A static INSTANCE owns 11 Property
 * descriptors, and QuestionAnswerCursor copies their ids into its static offsets, so changing an
 * id here changes where put writes that field. The EntityInfo getters return these static values.
 * The id getter reads the entity's id field, and cursorFactory creates QuestionAnswerCursor
 * instances through QuestionAnswerCursorFactory.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class QuestionAnswerEntityInfo implements EntityInfo<QuestionAnswer> {
    /**
     * Ordered by ordinal, from 0 to 10.
     */
    public static final Property<QuestionAnswer>[] allProperties;
    public static final Property<QuestionAnswer> answersProperty;
    public static final Class<QuestionAnswer> entityClass = QuestionAnswer.class;
    public static final CursorFactory<QuestionAnswer> cursorFactory = new QuestionAnswerCursor.QuestionAnswerCursorFactory();

    static final class QuestionAnswerIdGetter implements IdGetter<QuestionAnswer> {
        public long getId(QuestionAnswer questionAnswer) {
            return questionAnswer.id;
        }
    }

    @Override
    public IdGetter<QuestionAnswer> getIdGetter() {
        // Returns the single stateless id getter, which QuestionAnswerCursor also holds.
        return idGetter;
    }

    @Override
    public int getEntityId() {
        // Entity id 3.
        return 3;
    }

    static final QuestionAnswerIdGetter idGetter = new QuestionAnswerIdGetter();
    public static final QuestionAnswerEntityInfo INSTANCE;
    public static final Property<QuestionAnswer> idProperty;
    public static final Property<QuestionAnswer> isCompletedProperty;
    public static final Property<QuestionAnswer> isFilledProperty;
    public static final Property<QuestionAnswer> isRequiredProperty;
    public static final Property<QuestionAnswer> missionIdProperty;
    public static final Property<QuestionAnswer> parentQuestionIdsProperty;
    public static final Property<QuestionAnswer> primaryProperty;
    public static final Property<QuestionAnswer> questionIdProperty;
    public static final Property<QuestionAnswer> questionMetaProperty;
    public static final Property<QuestionAnswer> sectionIdProperty;
    public static final Property<QuestionAnswer> visibilityProperty;

    static {
        // Primitive long class, used here only for the id.
        Class<Long> cls = Long.TYPE;
        QuestionAnswerEntityInfo questionAnswerEntityInfo = new QuestionAnswerEntityInfo();
        INSTANCE = questionAnswerEntityInfo;
        idProperty = new Property<>(questionAnswerEntityInfo, 0, 1, cls, "id", true, "id");
        // mission_id and question_id keep ids 2 and 3, which QuestionAnswerCursor reads as
        // missionIdOffset and questionIdOffset.
        missionIdProperty = new Property<>(questionAnswerEntityInfo, 1, 2, Integer.TYPE, "mission_id");
        questionIdProperty = new Property<>(questionAnswerEntityInfo, 2, 3, Integer.TYPE, "question_id");
        // section_id is ordinal 3 but id 8, and 8 is the value QuestionAnswerCursor uses as
        // sectionIdOffset.
        sectionIdProperty = new Property<>(questionAnswerEntityInfo, 3, 8, Integer.TYPE, "section_id");
        questionMetaProperty = new Property<>(questionAnswerEntityInfo, 4, 5, String.class, "question_meta");
        // answers and parent_question_ids are String[] properties, which QuestionAnswerCursor.put
        // writes with collectStringArray.
        answersProperty = new Property<>(questionAnswerEntityInfo, 5, 6, String[].class, "answers");
        parentQuestionIdsProperty = new Property<>(questionAnswerEntityInfo, 6, 9, String[].class, "parent_question_ids");
        // cls2 is the primitive boolean class, shared by the four flags below;
        // QuestionAnswerCursor.put turns each flag into 1 or 0 before writing it.
        Class<Boolean> cls2 = Boolean.TYPE;
        visibilityProperty = new Property<>(questionAnswerEntityInfo, 7, 7, cls2, "visibility");
        isCompletedProperty = new Property<>(questionAnswerEntityInfo, 8, 10, cls2, "isCompleted");
        isRequiredProperty = new Property<>(questionAnswerEntityInfo, 9, 11, cls2, "isRequired");
        // isFilled, with id 12, is the field that QuestionAnswerCursor.put writes in its final
        // collect call.
        isFilledProperty = new Property<>(questionAnswerEntityInfo, 10, 12, cls2, "isFilled");
        // Each index equals its ordinal for all 11 entries.
        allProperties = new Property[]{idProperty, missionIdProperty, questionIdProperty, sectionIdProperty, questionMetaProperty, answersProperty, parentQuestionIdsProperty, visibilityProperty, isCompletedProperty, isRequiredProperty, isFilledProperty};
        primaryProperty = idProperty;
    }

    @Override
    public String getEntityName() {
        return "QuestionAnswer";
    }

    @Override
    public String getDbName() {
        return "QuestionAnswer";
    }

    @Override
    public Property<QuestionAnswer> getIdProperty() {
        // Returns idProperty through the primaryProperty alias.
        return primaryProperty;
    }

    @Override
    public Property<QuestionAnswer>[] getAllProperties() {
        // Returns the shared static array, not a copy.
        return allProperties;
    }

    @Override
    public Class<QuestionAnswer> getEntityClass() {
        return entityClass;
    }

    @Override
    public CursorFactory<QuestionAnswer> getCursorFactory() {
        return cursorFactory;
    }
}
