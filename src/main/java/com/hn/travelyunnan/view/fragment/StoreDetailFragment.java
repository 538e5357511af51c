/*
 * Shows one store's detail page. initializeView binds the views and hides the root container.
 * initializeData shows a loading dialog and asks StoreDetailPresenter for the store named by the
 * id and key arguments. onDataGetSuccess fills the fields, tags and rich-text introduction, then
 * reveals the root. The received SellerEty is kept in data and read later by the location and call
 * click handlers, and calling the store goes through a CALL_PHONE permission check, a request with
 * code 11 when needed, and a confirmation dialog.
 */
package com.hn.travelyunnan.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseFragment;
import com.hn.travelyunnan.entity.SellerEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IStoreDetailView;
import com.hn.travelyunnan.presenter.StoreDetailPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.activity.MapNavActivity;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.textview.TagView;
import com.hn.travelyunnan.widget.xrichtext.RichTextView;
import com.hn.travelyunnan.widget.xrichtext.StringUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * Implements IStoreDetailView for the presenter callbacks and OnClickListener for the location row
 * and call button registered in initializeView.
 */
public class StoreDetailFragment extends BaseFragment<StoreDetailPresenter>
        implements IStoreDetailView, View.OnClickListener {

    /**
     * 标签组
     */
    private int[] colors = new int[]{
            Color.parseColor("#ffa1a1"),
            Color.parseColor("#ffbc8a"),
            Color.parseColor("#8dffdc"),
            Color.parseColor("#83e8ff"),
            Color.parseColor("#db9cff"),
    };

    /**
     * Created in initializeView and shown in initializeData, so initializeView must run first. It
     * is dismissed on both success and failure.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Kept GONE until a store loads so that empty fields never show; after a failure it stays
     * hidden.
     */
    private View mRoot;

    //名字
    private TextView mStoreNameTv;

    //评分
    private RatingBar mRatingBar;

    //评分
    private TextView mRatingTv;

    //花费
    private TextView mCostTv;

    //营业时间
    private TextView mBusinessHoursTv;

    //位置
    private TextView mLocationTv;

    //距离
    private TextView mDistanceTv;

    //描述
    private RichTextView mDescTv;

    //封面图片
    private ImageView mCoverIv;

    //标签布局容器
    private LinearLayout mTagContainer;

    /**
     * Puts id and key into the arguments that initializeData passes to the presenter.
     */
    public static Fragment getInstance(String id, String key) {
        Fragment fragment = new StoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container receives the returned view
        // separately.
        return inflater.inflate(R.layout.fragment_store_food_detail, container, false);
    }

    @Override
    protected void initializeView(View root) {
        // The root is hidden here and becomes visible only in onDataGetSuccess.
        mRoot = root.findViewById(R.id.mRootContainer);
        mRoot.setVisibility(View.GONE);
        mLoadingDialog = new LoadingDialog(getContext());
        mStoreNameTv = root.findViewById(R.id.mStoreNameTv);
        mRatingBar = root.findViewById(R.id.mRatingBar);
        mRatingTv = root.findViewById(R.id.mRatingTv);
        mCostTv = root.findViewById(R.id.mCostTv);
        mBusinessHoursTv = root.findViewById(R.id.mBusinessHoursTv);
        mLocationTv = root.findViewById(R.id.mLocationTv);
        mDistanceTv = root.findViewById(R.id.mDistanceTv);
        mDescTv = root.findViewById(R.id.mStoreDescTv);
        mCoverIv = root.findViewById(R.id.mStoreCoverIv);
        mTagContainer = root.findViewById(R.id.mTagContainer);

        // Both clicks go to this fragment's onClick, which tells them apart by view id.
        root.findViewById(R.id.mLocationItem).setOnClickListener(this);
        root.findViewById(R.id.mCallBtn).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        mLoadingDialog.show();

        String id = getArguments().getString("id");
        String key = getArguments().getString("key");

        // The dialog stays open until one of the two presenter callbacks dismisses it.
        mPresenter.getStoreDetail(id, key);
    }

    @Override
    protected StoreDetailPresenter initializePresenter() {
        return new StoreDetailPresenter(this);
    }


    /**
     * Builds a tag with style 1 and stroke width 2 whose text and stroke share the given color.
     * The corner radius is half the 20dp height, which gives fully rounded ends. Example: where
     * 20dp is 60px, the radius is 30px.
     */
    private View createTag(String tag, int color) {
        TagView tagView = new TagView(getContext());
        tagView.setTagStyle(1);
        tagView.setTextSize(COMPLEX_UNIT_SP, 12);
        int padding = ScreenUtils.dp2px(getContext(), 5);
        tagView.setPadding(padding, 0, padding, 0);
        int height = ScreenUtils.dp2px(getContext(), 20);
        tagView.setRadius(height / 2);
        tagView.setStrokeWidth(2);
        LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        paramsRight.rightMargin = ScreenUtils.dp2px(getContext(), 10);
        tagView.setLayoutParams(paramsRight);
        tagView.setText(tag);
        tagView.setTextColor(color);
        tagView.setColor(color);
        return tagView;
    }

    /**
     * Null until onDataGetSuccess runs. onClick and call() read it, so a successful load must come
     * before the location row or call button is used.
     */
    private SellerEty data;

    /**
     * Fills every field from the seller, rebuilds the tags and schedules the introduction to
     * render, then shows the root and dismisses the dialog.
     */
    @Override
    public void onDataGetSuccess(final SellerEty data) {
        this.data = data;
        //封面
        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                .load(data.getCover())
                .into(mCoverIv);
        mStoreNameTv.setText(data.getBrands());
        mRatingTv.setText(data.getEvaluate() + "分");
        mCostTv.setText("人均：" + data.getAverage_price());
        mBusinessHoursTv.setText("营业时间：" + data.getStart_time() + " - " + data.getEnd_time());
        // The same evaluate value drives both the numeric text and the star rating.
        mRatingBar.setRating((float) data.getEvaluate());
        mLocationTv.setText(data.getAddress());
        mDistanceTv.setText(data.getDistance());

        mTagContainer.removeAllViews();

        // Colors cycle through the five-entry palette by tag index. Example: the sixth tag (i = 5)
        // gets 5 % 5 = 0, which is the first color again.
        for (int i = 0; i < data.getTag_array().length; i++) {
            SellerEty.Tag tag = data.getTag_array()[i];
            mTagContainer.addView(createTag(tag.getName(), colors[i % colors.length]));
        }

        mDescTv.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps a second successful load from appending its introduction
                // after the first.
                mDescTv.removeAllViews();
                showDataSync(data.getIntroduce());
            }
        });

        mRoot.setVisibility(View.VISIBLE);
        mLoadingDialog.dismiss();
    }

    /**
     * Only dismisses the dialog; the root stays GONE, so the page remains blank after a failure.
     */
    @Override
    public void onDataGetFailed(Error e) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLocationItem:
                // Passes the store's name, address and coordinates to MapNavActivity under the
                // extras "name", "address", "lat" and "lng".
                Intent intent = new Intent(getContext(), MapNavActivity.class);
                intent.putExtra("name", data.getBrands());
                intent.putExtra("address", data.getAddress());
                intent.putExtra("lat", data.getLatitude());
                intent.putExtra("lng", data.getLongitude());
                startActivity(intent);
                break;
            case R.id.mCallBtn:
                // Without CALL_PHONE the fragment asks for it with request code 11 and lets
                // onRequestPermissionsResult continue; if the permission is already granted, the
                // confirmation opens at once.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 11);
                } else {
                    call();
                }
                break;
        }
    }

    /**
     * Only request code 11 is handled. The call dialog opens only when the first result is a
     * grant; a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();
                }
                break;
        }
    }

    /**
     * Shows the store's number for confirmation. Confirming starts ACTION_CALL with a tel: URI,
     * which dials directly and relies on the CALL_PHONE grant checked earlier. Cancel has no
     * listener and only closes the dialog.
     */
    private void call() {
        new AlertDialog.Builder(getContext())
                .setMessage("是否拨打：" + data.getPhone_number())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + data.getPhone_number()));
                        startActivity(intent);
                    }
                })
                .create()
                .show();
    }


    /**
     * Works the same way as the list rows: the HTML is cut at image tags on the calling thread,
     * the pieces are emitted on the IO scheduler, and each is added on the main thread after the
     * view's last index, so order is preserved.
     */
    private void showDataSync(final String html) {
        Observable
                .from(StringUtils.cutStringByImgTag(html))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        return s;
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String text) {
                        // An image needs both "<img" and "src=" in its piece; every other piece
                        // becomes a text view through Html.fromHtml.
                        if (text.contains("<img") && text.contains("src=")) {
                            String imagePath = StringUtils.getImgSrc(text);
                            mDescTv.addImageViewAtIndex(mDescTv.getLastIndex(), imagePath);
                        } else {
                            mDescTv.addTextViewAtIndex(mDescTv.getLastIndex(), Html.fromHtml(text));
                        }
                    }
                });
    }

}
