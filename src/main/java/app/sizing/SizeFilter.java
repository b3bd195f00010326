/*
 * Takes a list of candidate sizes and returns a narrowed or reordered list.
 */
package app.sizing;

import java.util.List;

public interface SizeFilter {
  List<Viewport> filter(List<Viewport> sizes);
}
