/*
 * Stand-in for ImageSlider of the outside image-slider library (com.denzcoskun.imageslider), written
 * here because no registry here serves that library. Only what the app calls: a swipeable pager with
 * one image per slide, each loaded from its URL with Glide.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows slides side by side; the user swipes between them. Give it a fixed height in the layout.
 */
public class ImageSlider extends ViewPager {
    private final List<SlideModel> slides = new ArrayList<>();

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(container.getContext()).load(slides.get(position).getImageUrl()).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            /**
             * A new list rebuilds every page.
             */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /**
     * Replaces the slides with a copy of the given list and shows the first one.
     */
    public void setImageList(List<SlideModel> imageList) {
        slides.clear();
        slides.addAll(imageList);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }
}
