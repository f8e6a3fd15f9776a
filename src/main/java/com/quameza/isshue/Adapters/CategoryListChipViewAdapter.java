/*
 * Shows each AllCategory as a chip label and, on tap, asks the hosting ProductListActivity to load
 * products for that category's id. The adapter must be created with that activity as its context,
 * because the click handler casts context to ProductListActivity and would otherwise throw
 * ClassCastException.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quameza.isshue.ModelClasses.AllCategory;
import com.quameza.isshue.ProductListActivity;
import com.quameza.isshue.R;

import java.util.List;

public class CategoryListChipViewAdapter extends RecyclerView.Adapter<CategoryListChipViewAdapter.ChipViewHolder> {

    private Context context;
    private List<AllCategory> allCategories;

    public CategoryListChipViewAdapter(Context context, List<AllCategory> allCategories) {
        this.context = context;
        this.allCategories = allCategories;
    }

    @NonNull
    @Override
    public ChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.raw_chip_item, parent, false);
        return new ChipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipViewHolder holder, final int position) {
        // Only the name is displayed; the id is used only when the chip is tapped.
        holder.chipTv.setText(allCategories.get(position).getName());
        // The listener sits on the text view itself, so only taps on the label reload products,
        // using the position fixed at bind time.
        holder.chipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProductListActivity) context).getProductList(allCategories.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return allCategories.size();
    }

    /**
     * Caches the chip's single text view, looked up once per inflated row.
     */
    public class ChipViewHolder extends RecyclerView.ViewHolder {
        private TextView chipTv;

        public ChipViewHolder(View itemView) {
            super(itemView);
            chipTv = itemView.findViewById(R.id.chip_title_tv);
        }
    }
}
