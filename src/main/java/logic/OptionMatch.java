/*
 * Immutable holder of three values set once in the constructor: a list of option strings, a
 * matched flag and a match count.
 */
package logic;

import java.util.ArrayList;

/**
 * Result of matching hardcoded logic options against the answers given so far.
 */
public class OptionMatch {

    private final ArrayList<String> options;
    private final Boolean matched;
    private final int matchCount;

    /**
     * Stores the list reference as passed, so later changes to the caller's list show through
     * getOptions; matched is boxed and may be null.
     */
    public OptionMatch(ArrayList<String> options, Boolean matched, int matchCount) {
        this.options = options;
        this.matched = matched;
        this.matchCount = matchCount;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public Boolean getMatched() {
        return matched;
    }

    public int getMatchCount() {
        return matchCount;
    }
}
