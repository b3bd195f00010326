// Stand-in for nachos' NachoTextView (library not served): an edit text whose tokens become chips, ended by terminator characters.
package com.hootsuite.nachos;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.chips.ChipSpan;
import app.chips.ChipSpanFactory;
import app.chips.ChipView;
import text.format.TextFormatter;
import text.token.RuleTokenProcessor;
import textfilter.SpanFilter;
import tokenizer.ChipTokenizer;

public class NachoTextView extends AppCompatMultiAutoCompleteTextView implements TextWatcher {

    public interface OnChipClickListener {
        void onChipClick(ChipView chip, MotionEvent motionEvent);
    }

    private final RuleTokenProcessor terminators = new RuleTokenProcessor();
    private TextFormatter chipTokenizer;
    private SpanFilter nachoValidator;
    private OnChipClickListener onChipClickListener;
    private int changeStart;
    private int changeEnd;
    private boolean updating;

    public NachoTextView(Context context) {
        super(context);
        init(context);
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NachoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        chipTokenizer = new ChipTokenizer<>(context, new ChipSpanFactory(), ChipSpan.class);
        addTextChangedListener(this);
    }

    public void addChipTerminator(char terminator, int behavior) {
        terminators.addRule(terminator, behavior);
    }

    public void setChipTokenizer(TextFormatter chipTokenizer) {
        this.chipTokenizer = chipTokenizer;
    }

    public void setNachoValidator(SpanFilter nachoValidator) {
        this.nachoValidator = nachoValidator;
    }

    public void setOnChipClickListener(OnChipClickListener onChipClickListener) {
        this.onChipClickListener = onChipClickListener;
    }

    public void setText(List<String> chipValues) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (chipValues != null) {
            for (String value : chipValues) {
                text.append(chipTokenizer.formatToken(value, null));
            }
        }
        updating = true;
        setText(text);
        updating = false;
        setSelection(length());
    }

    public List<String> getChipValues() {
        Editable text = getText();
        ChipView[] chips = text.getSpans(0, text.length(), ChipView.class);
        Arrays.sort(chips, Comparator.comparingInt(text::getSpanStart));
        List<String> values = new ArrayList<>();
        for (ChipView chip : chips) {
            values.add(chip.getText().toString());
        }
        return values;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changeStart = start;
        changeEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating || chipTokenizer == null) {
            return;
        }
        updating = true;
        int selection = terminators.process(chipTokenizer, s, changeStart, Math.min(changeEnd, s.length()), false);
        updating = false;
        if (selection != -1) {
            setSelection(Math.min(selection, s.length()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onChipClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            Editable text = getText();
            if (offset >= 0 && text != null) {
                for (ChipView chip : text.getSpans(offset, offset, ChipView.class)) {
                    onChipClickListener.onChipClick(chip, event);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && nachoValidator != null && chipTokenizer != null
                && !nachoValidator.isEmptyResult(chipTokenizer, getText())) {
            updating = true;
            setText(nachoValidator.apply(chipTokenizer, getText()));
            updating = false;
        }
    }
}
