/*
 * Stored answer state for one form question in a mission: its answers, parent questions,
 * visibility and completion flags.
 */
package com.solmetia.pulsepro.objectbox;

import io.objectbox.annotation.Entity;

@Entity
public class QuestionAnswer {
    public long id;
    public int question_id;
    public String[] answers;
    public String[] parent_question_ids;
    public int section_id;
    public boolean visibility;
    public int mission_id;
    public boolean isCompleted;
    public boolean isRequired;
    public boolean isFilled;
    public String question_meta;
}
