package tutorial;

/**
 * Placement of a tutorial tooltip relative to the view it explains.
 */
public class TutorialPlacement {

    public enum Position {
        /** The tooltip sits above the target, its arrow pointing down at it. */
        TOP
    }
}
