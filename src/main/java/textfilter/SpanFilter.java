package textfilter;

import text.format.TextFormatter;

/**
 * Filters text with the help of a {@link TextFormatter}.
 */
public interface SpanFilter {

  /**
   * Applies this filter to the given text.
   *
   * @param provider the formatter used for filtering
   * @param spanText the text to be filtered.
   * @return the filtered text.
   */
  CharSequence apply(TextFormatter provider, CharSequence spanText);

  /**
   * Tells whether the filtered text is empty.
   *
   * @param provider the formatter used for filtering
   * @param plainText the text to be filtered.
   */
  boolean isEmptyResult(TextFormatter provider, CharSequence plainText);
}
