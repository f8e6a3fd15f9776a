/*
 * Lists product categories with a name and a remote image, and opens ProductListViaCategory for
 * the tapped one. onCreateViewHolder inflates raw_category_list_item, and MyViewHolder caches its
 * title and icon. onBindViewHolder fills them from dataList and wires the tap. The list is held by
 * reference and read both at bind time and at tap time.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.ProductListViaCategory;
import com.quameza.isshue.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

      Context context;
      List<CategoryInfo> dataList;

      public CategoryListAdapter(Context context, List<CategoryInfo> data) {
            this.context = context;
            dataList = data;
      }

      @NonNull
      @Override
      public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.raw_category_list_item, parent, false);
            return new MyViewHolder(view);
      }

      @Override
      public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            holder.categoryTitleTv.setText(dataList.get(position).getName());

            // Picasso scales the image to fit the view. The CategoryInfo image path is appended to
            // a fixed base address, and empty_image is shown on error.
            Picasso.with(context).load("https://catalog.example/store_api/"+dataList.get(position).getImage()).fit()
                    .error(R.drawable.empty_image).into(holder.categoryImageIv);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        // Puts the whole CategoryInfo, its nested level-one and level-two lists
                        // included, in the cat_info extra; this works because each of those
                        // classes implements Serializable. The position used is the one captured
                        // at bind time.
                        context.startActivity(new Intent(context, ProductListViaCategory.class).putExtra("cat_info", dataList.get(position)));
                  }
            });
      }

      @Override
      public int getItemCount() {
            return dataList.size();
      }

      public static class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView categoryTitleTv;
            private ImageView categoryImageIv;
            public MyViewHolder(@NonNull View itemView) {
                  super(itemView);
                  categoryTitleTv = itemView.findViewById(R.id.category_title);
                  categoryImageIv = itemView.findViewById(R.id.category_icon);
            }
      }
}
