/*
 * Array adapter that filters its items by a case-insensitive substring match on toString(). The
 * constructor keeps the given list as the adapter's live data and a copy as the unfiltered source.
 * Each filter pass searches the copy, and publishResults replaces the live list's contents with
 * the matches. getView inflates the given layout and shows the item's text when that layout's root
 * is a TextView.
 */
package app.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FilterableListAdapter<T> extends ArrayAdapter<T> {
    private Context context;
    private int layoutResource;
    /**
     * The same list given to super, so clear and addAll in publishResults change it, and getView
     * reads the filtered items.
     */
    private List<T> items;
    /**
     * Snapshot taken at construction; because every pass searches it, a shorter constraint after a
     * longer one widens the list again, but items added to the adapter later are never searched.
     */
    private List<T> originalItems;

    // Case-insensitive substring match on each item's toString()
    private Filter filter = new Filter(){

        public String convertResultToString(Object resultValue) {
            return resultValue.toString();
        }

        protected android.widget.Filter.FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each pass fills a new list, so a result being published is never changed by the
                // next filtering.
                ArrayList<T> filteredItems = new ArrayList<T>();
                for (T item : originalItems) {
                    // Example: constraint AN matches Banana, since both sides are lowercased.
                    if (!item.toString().toLowerCase().contains(constraint.toString().toLowerCase())) continue;
                    filteredItems.add(item);
                }
                android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();
                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            }
            return new FilterResults();
        }

        protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
            ArrayList<T> filteredList = (ArrayList<T>) results.values;
            // A result without values (null constraint) leaves the current list untouched
            if (filteredList != null) {
                FilterableListAdapter.this.clear();
                FilterableListAdapter.this.addAll(filteredList);
                FilterableListAdapter.this.notifyDataSetChanged();
            }
        }

    };



    public FilterableListAdapter(Context context, int layoutResource, List<T> items) {
        super(context, layoutResource, 0, items);
        this.context = context;
        this.layoutResource = layoutResource;
        this.items = items;
        this.originalItems = new ArrayList<T>(items);
    }

    public android.widget.Filter getFilter() {
        return this.filter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(this.layoutResource, parent, false);
        }
        // Position indexes the filtered live list, not originalItems.
        T item = this.items.get(position);
        if (item != null) {
            if (convertView instanceof TextView) {
                ((TextView)convertView).setText(item.toString());
            }
        }
        return convertView;
    }
}
