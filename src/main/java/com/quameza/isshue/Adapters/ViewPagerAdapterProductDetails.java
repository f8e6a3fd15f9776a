/*
 * Pages through a product's image paths in a ViewPager, loading each one behind a fixed host
 * prefix with a loader visible until Picasso finishes. Tapping an image opens a full-screen photo
 * activity for that path. Pages are built in instantiateItem and removed in destroyItem, with the
 * page view itself used as the key object.
 */
package com.quameza.isshue.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.quameza.isshue.PhotoViewActivity;
import com.quameza.isshue.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerAdapterProductDetails  extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<String> images ;
    private Context context;

    public ViewPagerAdapterProductDetails(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a plain identity check matches a
        // page to its key.
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the pager adds the view itself further down.
        View v = layoutInflater.inflate(R.layout.custom_layout, null);

        ImageView imageView = v.findViewById(R.id.imageView);


        final LottieAnimationView progressBar = v.findViewById(R.id.loader);
        // Both callbacks hide the loader, so it stops whether the image arrives or falls back to
        // empty_image.
        Picasso.with(context).load("https://shop.example/api_v3/" + images.get(position))
                .fit().error(R.drawable.empty_image)
                .into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                    }
                });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw path from the list, without the host prefix used for loading here.
                context.startActivity(new Intent(context, PhotoViewActivity.class).putExtra("image", images.get(position)));
            }
        });

        ViewPager vp = (ViewPager) container;
        // The container must be a ViewPager or the cast throws; the page is added at child index 0
        // and returned as its key.
        vp.addView(v, 0);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ViewPager vp = (ViewPager) container;
        View v = (View) object;
        // Removes the same view that instantiateItem added and returned.
        vp.removeView(v);
    }
}
