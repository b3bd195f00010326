package com.solmetia.pulsepro.Mission.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class QuestionListFilterActivityTest {

    /** B12: the progress chart's "Pending" slice lists the questions still to answer, across sections. */
    @Test
    public void pendingSliceListsUnansweredQuestions() throws Exception {
        Host host = MissionActivityTest.openSeededMission();
        // The user taps the chart's first slice (pending).
        ((MissionActivity) host.current()).onValueSelected(new PieEntry(3, "Pending"), new Highlight(0, 3, 0));
        host.settle(2000);
        assertEquals(QuestionListFilterActivity.class, host.current().getClass());
        String shown = host.describe();
        assertTrue(shown, shown.contains("Is the floor clean?"));
        MissionActivityTest.row(host.view("rv_question"), "Are shelves labelled?*");
    }
}
