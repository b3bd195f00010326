package textfilter;

import android.text.SpannableStringBuilder;

import text.format.TextFormatter;

/** Copies the text into a {@link SpannableStringBuilder} and lets the formatter process it. */
public class SpannableFilter implements SpanFilter {


  @Override
  public CharSequence apply(TextFormatter provider, CharSequence spanText) {
    // The input is copied so the formatter mutates a fresh builder, never the caller's text.
    SpannableStringBuilder spans = new SpannableStringBuilder(spanText);
    provider.formatAll(spans);
    return spans;
  }

  @Override
  public boolean isEmptyResult(TextFormatter provider, CharSequence plainText) {
    // Emptiness is judged on the formatter's plain text, so markup alone counts as empty.
    return provider.getPlainText (plainText).isEmpty();
  }
}
