/*
 * Binds each review to a row showing the reviewer's name, comment text and star rating, with rows
 * created full-width and wrapping their content.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quameza.isshue.ModelClasses.ReviewInfo;
import com.quameza.isshue.R;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;

public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ProductViewHolder> {


    private Context context;
    private ArrayList<ReviewInfo> reviewInfoArrayList;
    /**
     * Holds only the most recently bound review.
     */
    private ReviewInfo reviewInfo;


    public ReviewListAdapter(Context context, ArrayList<ReviewInfo> reviewInfoArrayList) {
        this.context = context;
        this.reviewInfoArrayList = reviewInfoArrayList;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LinearLayout itemLayoutView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.raw_review_items, null, false);


        // Inflating with no parent drops the layout root's own layout attributes, so the row's
        // width and height are set here explicitly.
        itemLayoutView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // create ViewHolder
        return new ProductViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        // Looked up by position on each bind, so a recycled row has all three fields rewritten.
        reviewInfo = reviewInfoArrayList.get(position);
        holder.userNameTv.setText(reviewInfo.getReviewer_name());
        holder.commentTv.setText(reviewInfo.getComments());
        // The rate must be numeric text: Float.parseFloat throws on null or non-numeric input, and
        // a rate of "4" becomes 4.0 stars.
        holder.scaleRatingBar.setRating(Float.parseFloat(reviewInfo.getRate()));

    }

    @Override
    public int getItemCount() {
        return reviewInfoArrayList.size();
    }

    /**
     * Declared for callers; this adapter keeps no listener of its own.
     */
    public interface Listener {
        void onClick(int position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameTv;
        private TextView commentTv;
        ScaleRatingBar scaleRatingBar;
        public ProductViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            userNameTv = itemLayoutView.findViewById(R.id.user_name_tv);
            commentTv = itemLayoutView.findViewById(R.id.user_comment_tv);
            scaleRatingBar = itemLayoutView.findViewById(R.id.simpleRatingBar);



        }

    }

}
