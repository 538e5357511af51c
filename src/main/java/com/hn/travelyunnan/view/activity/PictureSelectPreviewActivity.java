/*
 * Pages through the images passed in the "images" extra, lets the user uncheck or recheck each
 * one, and returns the checked set. Every image starts checked, with selectedPositions holding
 * their indexes in order and checkedCount equal to their number. Each page's tag view toggles one
 * MediaEty and updates both. The menu button packs the checked images, in selectedPositions order,
 * into a result with code 10005 and file_type 1, which PictureSelectActivity passes on to its own
 * caller.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.presenter.BasePresenter;

import java.io.File;
import java.util.ArrayList;

public class PictureSelectPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

    private ViewPager mViewPager;

    private TextView mIndicatorTv;

    private ArrayList<MediaEty> images;

    /**
     * Indexes into images of the checked items, in the order they were checked; an item's index
     * field is its rank in this list, counting from 1.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    private int checkedCount ;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_picture_select_preview,-1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mViewPager = findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(this);

        mIndicatorTv = findViewById(R.id.mToolbarTitleTv);

        findViewById(R.id.mToolbarBackBtn).setOnClickListener(this);
        findViewById(R.id.mToolbarMenuBtn).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // The caller must supply this extra; PictureSelectActivity sends it only when at least one
        // image is checked.
        images = (ArrayList<MediaEty>)getIntent().getSerializableExtra("images");

        //默认全选
        for(int i = 0; i < images.size(); i++){
            selectedPositions.add(i);
        }
        checkedCount = images.size();

        // The indicator counts from 1, so page 0 of 3 reads 1/3, and onPageSelected keeps it in
        // step.
        mIndicatorTv.setText("1/" + images.size());
        mViewPager.setAdapter(mAdapter = new GalleryAdapter());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mIndicatorTv.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mToolbarBackBtn:
                finish();
                break;

            case R.id.mToolbarMenuBtn:
                if(selectedPositions.size() == 0){
                    Toast.makeText(getApplicationContext(),"请选择至少一张图片",Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<MediaEty> list = new ArrayList<>();
                // Follows selection order, so a rechecked image comes after the ones still
                // checked.
                for (int i : selectedPositions){
                    list.add(images.get(i));
                }

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("file_type",1);
                bundle.putSerializable("images",list);
                intent.putExtras(bundle);
                // 10005 is one of the two codes PictureSelectActivity passes on; finishing here
                // returns to it.
                setResult(10005,intent);
                finish();
                break;
        }
    }

    //------adapter---------------------------
    private PictureSelectPreviewActivity.GalleryAdapter mAdapter;
    class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is its inflated view, so the view serves as its own key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final MediaEty data = images.get(position);
            // Each page is inflated fresh every time it is instantiated and removed in
            // destroyItem, with no view reuse.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item_picture_preview,null);
            ImageView imageView = view.findViewById(R.id.mItemImageView);
            Glide.with(PictureSelectPreviewActivity.this).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).load(new File(data.path)).into(imageView);

            final TextView tagView = view.findViewById(R.id.mItemTagView);
            tagView.setSelected(data.isChecked);
            // Only checked images show their index.
            tagView.setText(data.isChecked ? String.valueOf(data.index) : null);

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.isChecked){
                        checkedCount --;
                        data.isChecked = false;
                        tagView.setText(null);
                        tagView.setSelected(false);
                        // The boxed cast removes by value, dropping this page's index and not the
                        // element at that position.
                        selectedPositions.remove((Integer)position);
                        // Renumbers the remaining picks: with pages 0, 2 and 4 checked and page 2
                        // unchecked, pages 0 and 4 get indexes 1 and 2.
                        for(int i = 0; i < selectedPositions.size(); i++){
                            images.get(selectedPositions.get(i)).index = i + 1;
                        }
                        mAdapter.notifyDataSetChanged();
                    }else{
                        checkedCount ++;
                        data.isChecked = true;
                        // A rechecked image takes the next number, after every image still
                        // checked.
                        data.index = checkedCount;
                        tagView.setText(String.valueOf(checkedCount));
                        tagView.setSelected(true);
                        selectedPositions.add(position);
                    }
                }
            });

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }
    }
}
