/*
 * Fills a ViewPager with one ImageView for each address in the images extra and keeps a position
 * label current through onPageSelected. The adapter and the label read the same array, so the page
 * count and the label's total agree.
 */
package com.hn.travelyunnan.view.activity;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

/**
 * 晒晒的图片浏览：左右翻看 "images"（图片地址数组），顶部显示 当前页/总数。
 */
public class GalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView mIndicatorTv;
    /**
     * Set in initializeData before the adapter is attached; getCount and the label both read it.
     */
    private String[] images;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_gallery, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mViewPager = findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mIndicatorTv = findViewById(R.id.mGalleryIndicatorTv);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {
        // A missing extra gives null, and reading its length on the next line throws.
        images = getIntent().getStringArrayExtra("images");
        // The label starts at 1 because the pager opens on position 0.
        mIndicatorTv.setText("1/" + images.length);
        mViewPager.setAdapter(new GalleryAdapter());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The zero-based position is shown one-based; for example, position 2 of 5 shows 3/5.
        mIndicatorTv.setText((position + 1) + "/" + images.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // This works because instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view is created for each page and is not reused once it is destroyed.
            ImageView imageView = new ImageView(container.getContext());
            // The placeholder shows until the image loads, and the Glide request is tied to this
            // activity's lifecycle.
            Glide.with(GalleryActivity.this)
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(images[position])
                    .into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
