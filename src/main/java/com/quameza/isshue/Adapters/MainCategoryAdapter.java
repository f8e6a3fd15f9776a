/*
 * Shows a list of categories, each with a name and an image loaded over the network, and keeps one
 * row marked as selected. Tapping a row stores its position in index and tells the owning
 * CategoryFragment through change(position). It then rebinds every row, so only the selected one
 * gets the blue indicator and white background while the rest turn grey.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameza.isshue.Fragments.CategoryFragment;
import com.quameza.isshue.ModelClasses.CategoryInfo;
import com.quameza.isshue.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MainCategoryAdapter extends RecyclerView.Adapter<MainCategoryAdapter.MyViewHolder> {

      Context context;
      List<CategoryInfo> dataList;
      /**
       * Position of the selected row. As an int field that nothing sets before the first tap, it
       * starts at 0, so the first category is highlighted from the start.
       */
      int index;
      CategoryFragment fragment;


      public MainCategoryAdapter(Context context, List<CategoryInfo> data,CategoryFragment fragment) {
            this.context = context;
            dataList = data;
            this.fragment = fragment;
      }

      @NonNull
      @Override
      public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false);
            return new MyViewHolder(view);
      }

      @Override
      public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            holder.categoryTitleTv.setText(dataList.get(position).getName());
            holder.categoryImageIv.setVisibility(View.VISIBLE);


            // The image path is appended to a fixed store base address. fit() scales the image to
            // the ImageView's measured size, and a failed load shows the empty_image drawable.
            Picasso.with(context).load("https://catalog.example/store_api/"+dataList.get(position).getImage()).fit()
                    .error(R.drawable.empty_image).into(holder.categoryImageIv);



            holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        index = position;
                        fragment.change(position);
                        // Rebinding all rows is what moves the highlight, because the previously
                        // selected row must be redrawn grey and this call reaches it without
                        // knowing its position.
                        notifyDataSetChanged();
                  }
            });

            // Both branches set both backgrounds, because a reused holder may still carry the
            // colours from an earlier binding.
            if(index==position){
                  holder.indicatorView.setBackgroundResource(R.color.color_blue);
                  holder.constraintLayout.setBackgroundResource(R.color.white);
            }else {
                  holder.indicatorView.setBackgroundResource(R.color.colorGray);
                  holder.constraintLayout.setBackgroundResource(R.color.colorGray);
            }



      }

      @Override
      public int getItemCount() {
            return dataList.size();
      }

      @Override
      public long getItemId(int position) {
            return position;
      }

      @Override
      public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so the recycler only
            // reuses a holder for that same position.
            return position;
      }

      public static class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView categoryTitleTv;
            private ImageView categoryImageIv;
            View indicatorView;
            LinearLayout constraintLayout;
            public MyViewHolder(@NonNull View itemView) {
                  super(itemView);
                  categoryTitleTv = itemView.findViewById(R.id.category_title);
                  categoryImageIv = itemView.findViewById(R.id.category_icon);
                  constraintLayout = itemView.findViewById(R.id.constraint_category);
                  indicatorView = itemView.findViewById(R.id.view2);


            }
      }
}
