/*
 * Scans a range of editable text for trigger characters and rewrites the text around each one with
 * a TextFormatter, according to a per-character mode. process walks the range with a TokenCursor,
 * which keeps its position and end in step with each edit. For every trigger it picks either the
 * default mode or the character's own rule and dispatches to one of three private rewrites. The
 * return value is a suggested selection position, or -1 when nothing produced one.
 */
package text.token;

import android.text.Editable;

import text.format.TextFormatter;

import java.util.HashMap;
import java.util.Map;

public class RuleTokenProcessor implements TokenProcessor
{
  /**
   * Mode codes: 0 removes the trigger and reformats the whole text, 1 removes the trigger and
   * reformats the token around it, 2 replaces the token that ends at the trigger.
   */
  public static final int MODE_REPLACE_TOKEN = 1;
  public static final int MODE_AUTOCOMPLETE = 2;
  public static final int MODE_REPLACE_ALL = 0;
  
  private Map<Character, Integer> rules;
  /**
   * Used instead of the per-character rules when process is asked for the default mode; -1 turns
   * that override off.
   */
  private int defaultMode = MODE_AUTOCOMPLETE;
  
  /**
   * Returns the full text length, so the selection lands at the end after formatAll.
   */
  private int replaceAllText(TokenCursor cursor, TextFormatter formatter) {
    cursor.removeCurrent(true);
    formatter.formatAll(cursor.getText());
    
    return cursor.getLength();
  }
  
  private int replaceToken(TokenCursor cursor, TextFormatter formatter) {
    // With alterPos true the position stays on the character that followed the trigger, so the
    // token search starts there.
    cursor.removeCurrent(true);
    
    Editable text = cursor.getText();
    int pos = cursor.getPosition();
      
    int tokenStart = formatter.findTokenStart(text, pos);
    int tokenEnd = formatter.findTokenEnd(text, pos);
      
    // An empty token (start equal to end) makes no change beyond the removed trigger and yields
    // -1.
    if (tokenStart < tokenEnd) {
      CharSequence replacement = formatter.formatToken(text.subSequence(tokenStart, tokenEnd), null);
      cursor.replaceRange(tokenStart, tokenEnd, replacement);
      
      // The selection goes just after the new token: a token starting at 3 replaced by five
      // characters gives 8.
      return tokenStart + replacement.length();
    }
    
    return -1;
  }
  
  private int replaceTokenBefore(TokenCursor cursor, TextFormatter formatter) {
    Editable text = cursor.getText();
    int pos = cursor.getPosition();
    
    // At position 0 there is no text before the trigger, so it is simply removed.
    if (pos > 0) {
      int tokenStart = formatter.findTokenStart(text, pos);
      if (tokenStart < pos) {
        CharSequence replacement = formatter.formatToken(text.subSequence(tokenStart, pos), null);
        // Using pos + 1 includes the trigger in the replaced range, so the trigger disappears into
        // the formatted token.
        cursor.replaceRange(tokenStart, pos + 1, replacement);
      }
      else
        cursor.removeCurrent(false);
    }
    else
      cursor.removeCurrent(false);
    
    // Always -1, so this mode never moves the selection.
    return -1;
  }
  
  private boolean isTrigger(char c) {
    return rules != null && rules.keySet().contains(c);
  }
  
  @Override
  public void setRules(Map<Character, Integer> rules) {
    this.rules = rules;
  }
  
  @Override
  public int process(TextFormatter formatter, Editable text, int start, int end, boolean useDefaultMode) {
    if (rules == null)
      return -1;
    
    int selectionPos = -1;
    TokenCursor cursor = new TokenCursor(text, start, end);
    
    while (cursor.hasNext()) {
      char tokenChar = cursor.next();
      
      if (!isTrigger(tokenChar))
        continue;
      
      int mode;
      
      // With the override active every trigger uses defaultMode, and the rule map only decides
      // which characters are triggers.
      if (useDefaultMode && defaultMode != -1)
        mode = defaultMode;
      else
        mode = rules.get(tokenChar);
      
      int result = -1;
      // A mode outside 0 to 2 leaves the trigger untouched.
      switch (mode) {
        case MODE_REPLACE_ALL:
          // Returns at once, so triggers later in the range are not processed.
          return replaceAllText(cursor, formatter);
          
        case MODE_AUTOCOMPLETE:
          result = replaceTokenBefore(cursor, formatter);
          break;
          
        case MODE_REPLACE_TOKEN:
          result = replaceToken(cursor, formatter);
          break;
      }
      
      // keep the last position that a replacement produced
      if (result != -1)
        selectionPos = result;
    }
    
    return selectionPos;
  }
  
  @Override
  public void addRule(char token, int mode) {
    if (rules == null)
      rules = new HashMap<>();
    
    rules.put(token, mode);
  }
  
  @Override
  public void setDefaultMode(int mode) {
    defaultMode = mode;
  }
}
