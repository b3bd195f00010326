/*
 * Walks a range of an Editable one character at a time while edits are made, shifting its position
 * and range end so the walk continues correctly after each change.
 */
package text.token;

import android.text.Editable;

public class TokenCursor
{
  private Editable text;
  private int start, end, pos;
  
  public TokenCursor(Editable text, int start, int end) {
    this.text = text;
    this.start = start;
    this.end = end;
    
    // Starts one before start so the first next() reads the character at start.
    pos = start - 1;
  }
  
  public void removeCurrent(boolean alterPos) {
    text.replace(pos, pos + 1, "");
    
    // Without alterPos the position steps back, so the next call to next() reads the character
    // that slid into the removed slot.
    if (!alterPos)
      pos--;
    
    end--;
  }
  
  public int getPosition() {
    return pos;
  }
  
  public Editable getText() {
    return text;
  }
  
  public boolean hasNext() {
    return pos + 1 < end;
  }
  
  public char next() {
    return text.charAt(++pos);
  }
  
  public void replaceRange(int start, int end, CharSequence text) {
    this.text.replace(start, end, text);
    // The position lands on the last inserted character; replacing [2,5) with two characters sets
    // it to 3 and moves end back by 1.
    pos = start + text.length() - 1;
    this.end += text.length() - (end - start);
  }
  
  public int getLength() {
    return text.length();
  }
}
