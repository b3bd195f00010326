/*
 * Holds a tag's name, fixed at construction and never changed.
 */
package model;

public class Tag {
    public final String name;
    public Tag(String name){
        this.name = name;
    }
}
