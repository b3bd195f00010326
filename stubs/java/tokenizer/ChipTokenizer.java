// Stand-in for nachos' span chip tokenizer (library not served): turns text tokens into chip spans made by a ChipFactory.
package tokenizer;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;

import com.hootsuite.nachos.ChipConfiguration;

import app.chips.ChipFactory;
import app.chips.ChipView;
import text.format.TextFormatter;

public class ChipTokenizer<C extends ChipView> implements TextFormatter {

    private final Context context;
    private final ChipFactory<C> factory;
    private final Class<C> chipClass;
    private final ChipConfiguration configuration = new ChipConfiguration(-1, null, -1, -1, -1, -1, -1);

    public ChipTokenizer(Context context, ChipFactory<C> factory, Class<C> chipClass) {
        this.context = context;
        this.factory = factory;
        this.chipClass = chipClass;
    }

    @Override
    public int findTokenStart(Editable text, int cursor) {
        int start = cursor;
        while (start > 0 && !isChipEnd(text, start)) {
            start--;
        }
        while (start < cursor && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        return start;
    }

    @Override
    public int findTokenEnd(Editable text, int cursor) {
        int end = cursor;
        while (end < text.length() && !isChipStart(text, end)) {
            end++;
        }
        while (end > cursor && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return end;
    }

    @Override
    public CharSequence formatToken(CharSequence text, Object data) {
        String value = text.toString().trim();
        if (value.isEmpty()) {
            return "";
        }
        C chip = factory.createChip(context, value, data);
        factory.configureChip(chip, configuration);
        SpannableString span = new SpannableString(value);
        span.setSpan(chip, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void formatAll(Editable text) {
        int pos = text.length();
        while (pos > 0) {
            int end = pos;
            while (end > 0 && isInChip(text, end - 1)) {
                end--;
            }
            int start = end;
            while (start > 0 && !isInChip(text, start - 1)) {
                start--;
            }
            if (start < end) {
                String token = text.subSequence(start, end).toString();
                for (int i = token.length(); i > 0; ) {
                    int tokenEnd = i;
                    while (i > 0 && !Character.isWhitespace(token.charAt(i - 1)) && token.charAt(i - 1) != ',') {
                        i--;
                    }
                    if (i < tokenEnd) {
                        text.replace(start + i, start + tokenEnd, formatToken(token.substring(i, tokenEnd), null));
                    } else {
                        text.delete(start + i - 1, start + i);
                        i--;
                    }
                }
            }
            pos = start;
        }
    }

    @Override
    public String getPlainText(CharSequence text) {
        StringBuilder plain = new StringBuilder();
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (!isInChip(spanned, i)) {
                plain.append(text.charAt(i));
            }
        }
        return plain.toString().trim();
    }

    private boolean isInChip(Spanned text, int index) {
        return text.getSpans(index, index + 1, chipClass).length > 0;
    }

    private boolean isChipEnd(Spanned text, int index) {
        for (C chip : text.getSpans(index, index, chipClass)) {
            if (text.getSpanEnd(chip) == index) {
                return true;
            }
        }
        return false;
    }

    private boolean isChipStart(Spanned text, int index) {
        for (C chip : text.getSpans(index, index, chipClass)) {
            if (text.getSpanStart(chip) == index) {
                return true;
            }
        }
        return false;
    }
}
