/*
 * Lets the user pick up to nine local images from a four-column grid, or open a single video for
 * preview, and passes the picks on. The presenter's query fills mDataList through
 * onFileListQuerySuccess. Each grid holder binds one MediaEty, and its click listener edits
 * selection state shared in the activity: checkedCount, selectedPositions in selection order, and
 * videoPositions. Checking the first image masks and disables every recorded video tile, and
 * clearing the last one unmasks them. The menu button sends the checked images to
 * PictureSelectPreviewActivity, and a result code of 10005 or 10006 from either child screen is
 * passed on to this activity's caller.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.hn.travelyunnan.interfaces.view.IPictureSelectView;
import com.hn.travelyunnan.presenter.PictureSelectPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;

public class PictureSelectActivity extends BaseActivity<PictureSelectPresenter> implements IPictureSelectView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private PictureListAdapter mAdapter = new PictureListAdapter();
    /**
     * Backs the adapter and is only appended to, so adapter positions index straight into it.
     */
    private ArrayList<MediaEty> mDataList = new ArrayList<>();

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_picture_select, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected PictureSelectPresenter initializePresenter() {
        return new PictureSelectPresenter(this);
    }

    @Override
    protected void initializeView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.mToolbarBackBtn).setOnClickListener(this);
        findViewById(R.id.mToolbarMenuBtn).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // The grid stays empty until the presenter reports back through onFileListQuerySuccess.
        mPresenter.query(this);
    }

    @Override
    public void onFileListQuerySuccess(ArrayList<MediaEty> list) {
        mDataList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }


    //--adapter
    class PictureListAdapter extends RecyclerView.Adapter<PictureViewHolder> {

        @NonNull
        @Override
        public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated without a parent; onBindViewHolder sets the item's layout params itself.
            return new PictureViewHolder(getLayoutInflater().inflate(R.layout.list_item_picture_select,null));
        }

        @Override
        public void onBindViewHolder(@NonNull PictureViewHolder pictureViewHolder, int position) {
            pictureViewHolder.onBindViewHolder(position);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

    //--holder
    class PictureViewHolder extends BaseViewHolder {

        ImageView mImageView;
        TextView mTagView,mVideoDurationTv;
        ImageView mMaskLayer;

        PictureViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.mItemImageView);
            mTagView = itemView.findViewById(R.id.mItemTagView);
            mVideoDurationTv = itemView.findViewById(R.id.mItemVideoDurationTv);
            mMaskLayer = itemView.findViewById(R.id.mItemMaskLayer);
            // Starts hidden; onBindViewHolder shows it again for disabled items.
            mMaskLayer.setVisibility(View.GONE);
            // There is one listener per holder, and it reads the holder's current data field, so
            // it acts on the item bound most recently.
            itemView.setOnClickListener(mItemClickListener);
        }

        MediaEty data;

        @Override
        public void onBindViewHolder(int position) {

            // Four square tiles share the screen width minus 50dp of spacing; for example, on a
            // 1080 px screen where 50dp is 150 px, each tile is (1080 - 150) / 4 = 232 px.
            int w = (ScreenUtils.getScreenWidth(getApplicationContext()) - ScreenUtils.dp2px(getApplicationContext(),50)) / 4;
            int spaceBoundary = ScreenUtils.dp2px(getApplicationContext(),10);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(w, w);
            layoutParams.bottomMargin = spaceBoundary;
            // Only the first row (positions 0 to 3) gets a top margin, while every row gets the
            // bottom one.
            if(position / 4 == 0){
                layoutParams.topMargin = spaceBoundary;
            }
            itemView.setLayoutParams(layoutParams);

            data = mDataList.get(position);
            // Glide's disk cache is skipped for these local files.
            Glide.with(PictureSelectActivity.this).applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).load(new File(data.path)). into(mImageView);

            if(data.type == MediaEty.Type.IMAGE){
                mTagView.setVisibility(View.VISIBLE);
                // An index of -1 marks an unselected image and leaves the tag blank.
                mTagView.setText(data.index == -1 ? null : String.valueOf(data.index));

                mVideoDurationTv.setVisibility(View.GONE);
            }else{

                // Records the position so the click listener can later mask or unmask this video
                // tile.
                videoPositions.add(position);

                mTagView.setVisibility(View.GONE);

                mVideoDurationTv.setVisibility(View.VISIBLE);
                mVideoDurationTv.setText(formatDuring(data.duration));
            }
            mTagView.setSelected(data.isChecked);

            if(data.enable){
                mMaskLayer.setVisibility(View.GONE);
            }else{
                mMaskLayer.setVisibility(View.VISIBLE);
            }
            // A recycled holder may still be unclickable from a masked video.
            itemView.setClickable(data.enable);
        }

        /**
         * Splits milliseconds into unpadded hours:minutes:seconds; 3723000 ms gives 1:2:3.
         */
        String formatDuring(long mss) {
            long hours = mss / (1000 * 60 * 60);
            long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
            long seconds = (mss % (1000 * 60)) / 1000;
            return hours + ":" + minutes + ":" + seconds;
        }

        View.OnClickListener mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos are never selected here. Tapping one opens its preview, and that screen's
                // result reaches onActivityResult under request code 11.
                if(data.type == MediaEty.Type.VIDEO){
                    Intent intent = new Intent(getApplicationContext(), VideoPreviewActivity.class);
                    intent.putExtra("video",data);
                    startActivityForResult(intent,11);
                    return;
                }

                if(data.isChecked){
                    // checkedCount tracks how many images are checked; unchecking renumbers the
                    // remaining ones 1..n in selection order.
                    checkedCount --;

                    mTagView.setSelected(false);
                    mTagView.setText(null);

                    data.isChecked = false;

                    data.index = -1;
                    // The Integer cast makes remove drop the position value, not the element at
                    // that index.
                    selectedPositions.remove((Integer) getAdapterPosition());
                    // For picks at positions 2, 5 and 7, unchecking 5 leaves [2, 7], numbered 1
                    // and 2. Visible holders are updated in place, and off-screen ones are rebound
                    // through notifyItemChanged.
                    for(int i = 0,size = selectedPositions.size(); i < size; i++){
                        mDataList.get(selectedPositions.get(i)).index = i + 1;
                        PictureViewHolder viewHolder = (PictureViewHolder)mRecyclerView.findViewHolderForLayoutPosition(selectedPositions.get(i));
                        if(viewHolder != null){
                            viewHolder.mTagView.setSelected(mDataList.get(selectedPositions.get(i)).isChecked);
                            viewHolder.mTagView.setText(String.valueOf(mDataList.get(selectedPositions.get(i)).index));
                        }else{
                            mAdapter.notifyItemChanged(selectedPositions.get(i));
                        }
                    }
                }else{
                    // At nine checked images, a further check is refused before any state changes.
                    if(checkedCount == 9){
                        Toast.makeText(getApplicationContext(),"最多只能选择9张图片",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    checkedCount ++;

                    mTagView.setSelected(true);
                    mTagView.setText(String.valueOf(checkedCount));

                    data.isChecked = true;

                    data.index = checkedCount;
                    // Appended last, so selectedPositions stays in selection order and matches
                    // each item's index.
                    selectedPositions.add(getAdapterPosition());
                }

                // Only the counts 0 and 1 change whether videos are allowed. At 1 an image is
                // checked, so every recorded video is disabled and masked; at 0 they are all
                // enabled again.
                if(checkedCount == 0 || checkedCount == 1){

                    for(int i = 0,size = videoPositions.size(); i < size; i++){
                        mDataList.get(videoPositions.get(i)).enable = checkedCount == 0;

                        PictureViewHolder viewHolder = (PictureViewHolder)mRecyclerView.findViewHolderForLayoutPosition(videoPositions.get(i));
                        if(viewHolder != null){
                            viewHolder.mMaskLayer.setVisibility(checkedCount == 0 ? View.GONE : View.VISIBLE);
                            viewHolder.itemView.setClickable(checkedCount == 0);
                        }else{
                            mAdapter.notifyItemChanged(videoPositions.get(i));
                        }
                    }
                }

            }
        };
    }

    ArrayList<Integer> videoPositions = new ArrayList<>();

    ArrayList<Integer> selectedPositions = new ArrayList<>();

    private int  checkedCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mToolbarBackBtn:
                finish();
                break;

            case R.id.mToolbarMenuBtn:
                // selectedPositions holds only images, so the preview gets the checked images in
                // the order they were picked.
                if(selectedPositions.size() == 0){
                    Toast.makeText(getApplicationContext(),"请选择至少一张图片",Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<MediaEty> list = new ArrayList<>();
                for (int i : selectedPositions){
                    list.add(mDataList.get(i));
                }
                Intent intent = new Intent(this,PictureSelectPreviewActivity.class);
                intent.putExtra("images",list);
                startActivityForResult(intent,11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10005 and 10006 end the picking flow: the result is relayed unchanged to whoever
        // opened this screen. Any other code leaves the grid open.
        if(resultCode == 10005 || resultCode == 10006){
            setResult(resultCode,data);
            finish();
        }
    }
}
