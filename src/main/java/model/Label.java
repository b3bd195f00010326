/*
 * Holds a label's title, fixed when the label is built.
 */
package model;

public class Label {
    public final String title;

    public Label(String title) {
        this.title = title;
    }
}
