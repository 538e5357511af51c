/*
 * Shows a paged list of a store's special foods, fetched through StoreSpecialListPresenter with
 * the id and key taken from the fragment arguments. initializeData reads those arguments, shows a
 * loading dialog and requests the first page. Each success callback appends the page, advances
 * pageIndex and decides whether load-more stays on. Each row binds name, rank, price, tags and
 * cover, then splits its HTML description into text and image pieces that are added to a
 * RichTextView on the main thread. mDataList, pageIndex and the loading dialog are shared by the
 * refresh, bind and result callbacks.
 */
package com.hn.travelyunnan.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseListFragment;
import com.hn.travelyunnan.entity.SpecialFoodEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IBaseListView;
import com.hn.travelyunnan.presenter.StoreSpecialListPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.TagView;
import com.hn.travelyunnan.widget.xrichtext.RichTextView;
import com.hn.travelyunnan.widget.xrichtext.StringUtils;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

/**
 * Implements IBaseListView so the presenter can hand each page back through onDataListGetSuccess
 * or onDataListGetFailed.
 */
public class StoreDetailEatSpecialListFragment extends BaseListFragment<SpecialFoodEty, StoreSpecialListPresenter>
        implements IBaseListView {

    /**
     * Created and shown only in initializeData. Both result callbacks dismiss it only while it is
     * still showing, so later page loads run without a dialog.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Stores id and key under the "id" and "key" argument keys, which initializeData reads back
     * before the first request.
     */
    public static Fragment getInstance(String id, String key) {
        Fragment fragment = new StoreDetailEatSpecialListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Filled from the arguments in initializeData and sent unchanged with every page request.
     */
    private String id, key;

    //当前页
    private int pageIndex = 1;
    //页容量
    private int pageSize = 10;

    @Override
    protected StoreSpecialListPresenter initializePresenter() {
        return new StoreSpecialListPresenter(this);
    }


    /**
     * The arguments must be read before onRefresh(1), because the request is built from id and
     * key.
     */
    @Override
    protected void initializeData() {
        id = getArguments().getString("id");
        key = getArguments().getString("key");

        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();

        onRefresh(1);
    }

    /**
     * Page 1 resets pageIndex and empties the list. Any other value requests the current
     * pageIndex, which the success callback has already advanced, so the page argument itself is
     * never sent. Example: after two successful loads pageIndex is 3, so load-more asks for page
     * 3.
     */
    @Override
    public void onRefresh(int page) {
        if (page == 1) {
            pageIndex = 1;
            mDataList.clear();
            // The adapter must not report rows the list no longer holds while the page loads.
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        mPresenter.getList(id, key, pageIndex, pageSize);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, which is why the holder sets its own layout params.
        return new ViewHolder(getLayoutInflater().inflate(R.layout.list_item_store_food_special, null));
    }

    /**
     * Binds one SpecialFoodEty row. Because holders are reused, it keeps the description
     * subscription so it can cancel the stream of the row it showed before.
     */
    private class ViewHolder extends BaseViewHolder {

        ImageView mCoverIv;

        TextView mNameTv;

        TextView mRankingTv;

        TextView mPriceTv;

        RichTextView mDescTv;

        LinearLayout mTagContainer;

        /**
         * The latest description stream for this holder; it is replaced on each showDataSync call.
         */
        Subscription mDescSubscription;

        public ViewHolder(View itemView) {
            super(itemView);
            // MATCH_PARENT and WRAP_CONTENT replace the layout params that inflating without a
            // parent leaves out.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            mCoverIv = itemView.findViewById(R.id.mItemFoodCoverIv);
            mNameTv = itemView.findViewById(R.id.mItemFoodNameTv);
            mRankingTv = itemView.findViewById(R.id.mItemFoodRankingTv);
            mPriceTv = itemView.findViewById(R.id.mItemFoodPriceTv);
            mDescTv = itemView.findViewById(R.id.mItemFoodDescTv);
            mTagContainer = itemView.findViewById(R.id.mItemTagContainer);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The position indexes mDataList directly, so the count given to setDataCount must
            // match the list size whenever rows are bound.
            final SpecialFoodEty data = mDataList.get(position);

            //图片
            Glide.with(getActivity())
                    .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                    .load(data.getCover())
                    .into(mCoverIv);

            //名字
            mNameTv.setText(data.getName());
            //排名
            mRankingTv.setText((position + 1) + "");

            //价格
            mPriceTv.setText(data.getPrice() == 0 ? "免费" : "￥" + data.getPrice());

            //标签
            mTagContainer.removeAllViews();
            // The tags were cleared just before, because a recycled row still holds the previous
            // item's tags. Every tag here gets the same fixed color, and the loop needs a non-null
            // tag array.
            for (SpecialFoodEty.Tag tag : data.getTag_array()) {
                mTagContainer.addView(createTag(tag.getName(), Color.parseColor("#4cddf3")));
            }

            //描述
            mDescTv.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after the posted delay. The old pieces are removed first so that a
                    // reused row does not append the new description after the old one.
                    mDescTv.removeAllViews();
                    showDataSync(data.getDescribe());
                }
            });
        }

        /**
         * Builds a tag 20dp high with 5dp side padding, a 10dp right margin and a corner radius of
         * a quarter of the height. Example: where 20dp is 60px, the radius is 15px.
         */
        private View createTag(String tag, int color) {
            TagView tagView = new TagView(getContext());
            int padding = ScreenUtils.dp2px(getContext(), 5);
            tagView.setPadding(padding, 0, padding, 0);
            int height = ScreenUtils.dp2px(getContext(), 20);
            tagView.setRadius(height / 4);
            LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            paramsRight.rightMargin = ScreenUtils.dp2px(getContext(), 10);
            tagView.setLayoutParams(paramsRight);
            tagView.setText(tag);
            tagView.setColor(color);
            tagView.setTextSize(COMPLEX_UNIT_SP, 12);
            return tagView;
        }

        /**
         * cutStringByImgTag runs on the calling thread when the Observable is built; only the
         * emission of the pieces moves to the IO scheduler. Each piece is handled on the main
         * thread and added at getLastIndex(), so the pieces appear in their original order.
         */
        private void showDataSync(final String html) {
            // A stream still running for the item this row showed before is cancelled, so its
            // pieces do not land in the reused view.
            if (mDescSubscription != null) mDescSubscription.unsubscribe();
            mDescSubscription = Observable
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
                            // A piece becomes an image only if it contains both "<img" and "src=";
                            // anything else, including an img tag without src, is rendered as text
                            // through Html.fromHtml.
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

    /**
     * Called by the presenter with one page of results.
     */
    @Override
    public void onDataListGetSuccess(ArrayList list) {
        // Advances on every success, even when the page is empty; only onRefresh(1) resets it.
        pageIndex++;
        mDataList.addAll(list);

        // With no rows at all, the count is set to 1 so the adapter has one position to show its
        // empty view holder.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        } else {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        //数据量小于页容量,下拉加载更多按钮自动隐藏
        if (list.size() < pageSize) {
            // Example with pageSize 10: a full page of 10 keeps load-more on, while a page of 4
            // turns it off because nothing more is expected.
            mRecycler.enableLoadMore(false);
        } else {
            mRecycler.enableLoadMore(true);
        }

        // The notify comes after the count and the empty flag are set, so the adapter rebuilds
        // using both.
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        // Only the first load ever shows the dialog, so the isShowing check lets later pages pass
        // through.
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    /**
     * pageIndex is left unchanged on failure, so the next load-more asks for the same page again.
     */
    @Override
    public void onDataListGetFailed(Error e) {
        // A failure shows the empty view only when no rows are held; rows already loaded stay.
        if (mDataList.size() == 0) {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();
        if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    /**
     * Returning true asks the base list fragment for lazy loading.
     */
    @Override
    public boolean enableLazyLoad() {
        return true;
    }
}
