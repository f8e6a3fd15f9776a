/*
 * Filters a fixed list of strings for an autocomplete field and mirrors each visible subset into
 * the HomeFragment. The constructor copies the input into items, the full set, and shownItems, the
 * current matches. The Filter reads items and replaces shownItems. getCount and getItem read only
 * shownItems, so display goes through the filtered list rather than the base adapter's list.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.quameza.isshue.Fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<String> {

    private List<String> items, shownItems;
    private HomeFragment fragment;

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, List<String> objects, HomeFragment fragment) {
        super(context, resource, textViewResourceId, objects);
        this.fragment = fragment;
        items = new ArrayList<>(objects);
        shownItems = new ArrayList<>(objects);
        // Gives the fragment the full list up front, as a fresh copy, so it has data before any
        // filtering runs.
        fragment.setData(new ArrayList<>(shownItems));
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public String getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> found = new ArrayList<>();
                for (String item : items) {
                    // Case-insensitive substring match: the constraint "SHIRT" keeps "Red Shirt"
                    // and "blue shirt" but not "Hat". A null constraint keeps every entry, null
                    // entries included.
                    if (constraint == null || (item != null && item.toLowerCase().contains(constraint.toString().toLowerCase()))) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering. The fragment gets its own copy, so
                // later swaps of shownItems don't alter what it holds.
                shownItems = (List<String>) results.values;
                fragment.setData(new ArrayList<>(shownItems));
                notifyDataSetChanged();
            }
        };
    }
}
