/*
 * Shows a slideshow of banner images in a ViewPager, one page per SliderInfo, and loads each image
 * URL exactly as given with no prefix added. Tapping a banner that carries a category opens the
 * product list for that category, and tapping any other banner does nothing. Pages are created in
 * instantiateItem and removed in destroyItem, with the view itself serving as the page key.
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

import com.quameza.isshue.ModelClasses.SliderInfo;
import com.quameza.isshue.ProductListActivity;
import com.quameza.isshue.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerAdapterSlideShow extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<SliderInfo> sliderInfos ;
    private Context context;

    /**
     * Overwritten on every instantiateItem call, so it holds the link of the last page built,
     * which need not be the page on screen.
     */
    String url;
    public ViewPagerAdapterSlideShow(Context context, ArrayList<SliderInfo> sliderInfos) {
        this.context = context;
        this.sliderInfos = sliderInfos;
    }
    @Override
    public int getCount() {
        return sliderInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater.inflate(R.layout.custom_layout_slide_show, null);

        ImageView imageView = v.findViewById(R.id.imageView);


        // getSliderImage is used as a complete URL, unlike the product image adapters that add a
        // host prefix.
        Picasso.with(context)
                .load(sliderInfos.get(position).getSliderImage())
                .into(imageView);

        url = sliderInfos.get(position).getSliderLink();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // A null category means no action; otherwise the category is converted with
              // String.valueOf and sent as the cat_id extra.
              if (sliderInfos.get(position).getSliderCategory()!=null){

                  Intent i= new Intent(context, ProductListActivity.class);
                  i.putExtra("cat_id",String.valueOf(sliderInfos.get(position).getSliderCategory()));
                  context.startActivity(i);
              }
            }
        });



        ViewPager vp = (ViewPager) container;
        // The page is added at child index 0 and returned as the key that isViewFromObject
        // compares by identity.
        vp.addView(v, 0);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ViewPager vp = (ViewPager) container;
        View v = (View) object;
        // Removes the view that instantiateItem added for this page.
        vp.removeView(v);
    }

}
