// Stand-in for nachos' chip tokenizer interface (library not served), under the name the tree's chip code imports.
package text.format;

import android.text.Editable;

public interface TextFormatter {

    int findTokenStart(Editable text, int cursor);

    int findTokenEnd(Editable text, int cursor);

    CharSequence formatToken(CharSequence text, Object data);

    void formatAll(Editable text);

    String getPlainText(CharSequence text);
}
