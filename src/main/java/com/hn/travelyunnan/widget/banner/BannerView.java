/*
 * An auto-scrolling image carousel: a ViewPager over an adapter that reports 32767 pages, where
 * page p shows banner p % size, so the pages seem to repeat without end in both directions.
 * setUpData installs the adapter and jumps to a middle page that maps to the first banner. Each
 * page selection updates the PagerIndicator and schedules a Handler message that moves forward one
 * page after 2500 ms. layoutRes must be set before pages are created, because the adapter inflates
 * it. Scrolling starts with onStart and stops with onStop.
 */
package com.hn.travelyunnan.widget.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;

import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private PagerIndicator mPagerIndicator;

    private BannerAdapter mAdapter;
    private List<Banner> banners;

    private static final long BANNER_SCROLL_INTERVAL = 2500;
    /**
     * The last selected raw page index, from 0 to 32766, read by the handler to find the next
     * page.
     */
    private int position;

    private OnBannerItemClickListener listener;

    private int layoutRes;

    public BannerView(Context context) {
        super(context);
        initializeView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    private void initializeView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_banner_view, this, true);
        mViewPager = findViewById(R.id.mBannerViewPager);
        mViewPager.addOnPageChangeListener(this);
        mPagerIndicator = findViewById(R.id.mBannerPagerIndicator);
    }

    public void setUpData(List<Banner> banners) {
        // Null or empty input is ignored, and any earlier data and adapter stay in place.
        if (banners == null || banners.size() == 0)
            return;
        this.banners = banners;
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter);

        mViewPager.setCurrentItem(getStartPosition());
    }

    public void setPagerLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Dropping the pending advance means a manual swipe restarts the full interval.
        handler.removeMessages(0);
        this.position = position;
        // The raw page is reduced to a dot index; with 5 banners, page 16381 is dot 1.
        mPagerIndicator.notifyDataChanged(position % banners.size(), banners.size());
        handler.sendEmptyMessageDelayed(0, BANNER_SCROLL_INTERVAL);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 32766 is the last page index for a count of 32767, so auto-advance stops there
            // instead of going past the end.
            if (position < 32766)
                mViewPager.setCurrentItem(position + 1, true);
        }
    };

    public void onStart() {
        // Removing first keeps repeated onStart calls from queueing two advances.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, BANNER_SCROLL_INTERVAL);
    }

    public void onStop() {
        handler.removeMessages(0);
    }

    // Middle of the page range, aligned so that it maps to the first banner
    private int getStartPosition() {
        // With 5 banners, 16383 % 5 = 3, so the start page is 16380, and 16380 % 5 = 0.
        return 16383 - 16383 % banners.size();
    }


    public class BannerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The same banner serves every page whose index has the same remainder.
            final int index = position % banners.size();
            final Banner banner = banners.get(index);
            // Inflated without a parent; the view is added to the container below and returned as
            // the page key.
            View view = LayoutInflater.from(getContext()).inflate(layoutRes, null);
            ImageView imageView = view.findViewById(R.id.mBannerImageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBannerClick(index, banner);
                    }
                }
            });
            // The mode picks the image source: 1 is a resource, 2 a bitmap and 3 a URL loaded by
            // Glide. Any other mode leaves the image empty.
            switch (banner.getMode()) {
                case 1:
                    imageView.setImageResource(banner.getImgRes());
                    break;
                case 2:
                    imageView.setImageBitmap(banner.getImgBitmap());
                    break;
                case 3:
                    RequestOptions options = new RequestOptions();
                    options.centerCrop();
                    options.placeholder(banner.getDefaultImg())
                            .error(banner.getDefaultImg());
                    Glide.with(getContext())
                            .applyDefaultRequestOptions(options)
                            .load(TextUtils.isEmpty(banner.getImgUrl()) ? "http://defaultImg" : banner.getImgUrl())
                            .into(imageView);
                    break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Matches the addView in instantiateItem; isViewFromObject can compare by identity
            // because the page view itself is the key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A fixed large count gives the wrap-around effect; the handler stops one page short
            // of it.
            return 32767;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface OnBannerItemClickListener {
        void onBannerClick(int position, Banner banner);
    }
}
