/*
 * Defines how trigger characters in edited text are turned into formatted tokens, configured by a
 * map from character to mode.
 */
package text.token;

import android.text.Editable;

import text.format.TextFormatter;

import java.util.Map;

public interface TokenProcessor
{
  public void setRules(Map<Character, Integer> rules);
  /**
   * Returns a selection position, or -1 when none applies.
   */
  public int process(TextFormatter formatter, Editable text, int start, int length, boolean useDefaultMode);

  public void addRule(char token, int mode);
  public void setDefaultMode(int mode);
}
