/*
 * Shows a two-level category tree in one RecyclerView by keeping a flat rows list of parents plus,
 * under each open parent, its children. The view type comes from each row's class. Tapping any
 * title opens the product list for that category. Tapping a parent's arrow splices its children
 * into rows or removes them, then notifies exactly that range. expanded remembers the open parents
 * so the arrows rotate correctly on rebind, and setData resets both lists to all collapsed.
 */
package com.quameza.isshue.Utility.expandable;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameza.isshue.ModelClasses.Categorieslevelone;
import com.quameza.isshue.ModelClasses.Categoriesleveltwo;
import com.quameza.isshue.ProductListActivity;
import com.quameza.isshue.R;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private static final int LEVEL_ONE = 0, LEVEL_TWO = 1;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * A parent's visible children are always the rows immediately after it.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * contains and remove match parents by equals.
     */
    private List<Categorieslevelone> expanded = new ArrayList<>();

    public RecyclerViewAdapter(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        this.context = context;
    }

    public void setData(List<Categorieslevelone> levelones) {
        rows.clear();
        rows.addAll(levelones);
        expanded.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Categorieslevelone ? LEVEL_ONE : LEVEL_TWO;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == LEVEL_ONE ? R.layout.raw_expandable_parent : R.layout.raw_expandable_child;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (rows.get(position) instanceof Categoriesleveltwo) {
            final Categoriesleveltwo leveltwo = (Categoriesleveltwo) rows.get(position);
            holder.titleTv.setText(leveltwo.getName());
            holder.titleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProducts(leveltwo.getId());
                }
            });
            // Child rows return before arrowIv is touched, so the arrow is only used on parent
            // rows.
            return;
        }
        final Categorieslevelone levelone = (Categorieslevelone) rows.get(position);
        final List<Categoriesleveltwo> children = levelone.getCategoriesleveltwo();
        holder.titleTv.setText(levelone.getName());
        holder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openProducts(levelone.getId());
            }
        });
        // Null or empty children hide the arrow; INVISIBLE still keeps its layout space.
        holder.arrowIv.setVisibility(children != null && children.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Set on every bind because recycled holders keep their old rotation.
        holder.arrowIv.setRotation(expanded.contains(levelone) ? 180 : 0);
        holder.arrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, because rows inserted or removed above after
                // binding shift this parent.
                int parent = holder.getAdapterPosition();
                // remove returns true only for an open parent, so one call both tests and
                // collapses.
                if (expanded.remove(levelone)) {
                    // A parent at 3 with 2 children clears rows 4 and 5. This needs the child list
                    // to keep the size it had when expanded.
                    rows.subList(parent + 1, parent + 1 + children.size()).clear();
                    notifyItemRangeRemoved(parent + 1, children.size());
                } else {
                    expanded.add(levelone);
                    // A parent at 3 with 2 children gets them at rows 4 and 5, and scrolling to
                    // 3+2 brings the last child into view.
                    rows.addAll(parent + 1, children);
                    notifyItemRangeInserted(parent + 1, children.size());
                    recyclerView.smoothScrollToPosition(parent + children.size());
                }
                // Rebinds the parent row so its arrow flips to match expanded.
                notifyItemChanged(parent);
            }
        });
    }

    private void openProducts(String categoryId) {
        // Both levels open the same screen; only the category id travels, under "cat_id".
        context.startActivity(new Intent(context, ProductListActivity.class).putExtra("cat_id", categoryId));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private ImageView arrowIv;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.expandable_title_tv);
            arrowIv = itemView.findViewById(R.id.expandable_arrow_iv);
        }
    }
}
