/*
 * Auto-complete field used as a searchable dropdown: it sets the Lato-Regular font, opens the
 * suggestion list on click and on focus, and remembers the last item picked. When focus leaves,
 * the text is reset to the remembered item, so typed text that was not picked is replaced. If
 * nothing was ever picked, the typed text stays.
 */
package com.solmetia.pulsepro.Views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class SearchableDropdown extends AppCompatAutoCompleteTextView {
    /**
     * Holds the adapter's item object, not its text. It is null until an item is picked or
     * setSelectedItem is called, and typing never clears it.
     */
    public Object selectedItem;

    public SearchableDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    private void setFont(Context context) {

        // The listeners are also set only outside the layout editor, so the editor preview has
        // neither the click nor the item-pick behavior.
        if (!isInEditMode()) {
            //Load font from assets
            Typeface fontPath = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
            //set typeface
            this.setTypeface(fontPath);

            this.setThreshold(0);

            this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position != AdapterView.INVALID_POSITION) {
                        // The position indexes the adapter's current (filtered) list, so getItem
                        // returns the row that was tapped.
                        selectedItem = getAdapter().getItem(position);
                        Log.i("on item ck1", "on item ck1");
                    }
                }
            });


            // Clicking while the field already has focus brings no focus change, so this reopens
            // the list.
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDropDown();
                }
            });
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            showDropDown();
        } else {
            // The text is restored from the item's toString, so a picked item's label must match
            // what toString returns.
            if (selectedItem != null) {
                this.setText(selectedItem.toString());
            }
        }

    }

    public void setSelectedItem(Object object) {
        selectedItem = object;
        // object must not be null, because its toString supplies the shown text.
        this.setText(object.toString());
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }
}
