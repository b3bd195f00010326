package tutorial;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tutorial steps one after another: each step's button closes it and opens the next one.
 */
public class TutorialSequence {
    private final List<TutorialTarget> targets = new ArrayList<>();

    public TutorialSequence add(TutorialTarget target) {
        targets.add(target);
        return this;
    }

    public void start() {
        showStep(0);
    }

    private void showStep(final int index) {
        if (index >= targets.size()) {
            return;
        }
        targets.get(index).show(new Runnable() {
            @Override
            public void run() {
                showStep(index + 1);
            }
        });
    }
}
