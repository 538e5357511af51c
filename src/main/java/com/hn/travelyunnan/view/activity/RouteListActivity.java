/*
 * Shows routes as a paged pull-to-refresh list that can be filtered by a theme option picked from
 * a drop-down menu, and opens RouteDetailActivity for a tapped route. On start it asks the
 * presenter for the options and for the first page. onOptionsGetSuccess fills the drop-down with a
 * grid of tags. Tapping a tag stores it in option, closes the menu and calls
 * mRecycler.setRefreshing(), after which onRefresh sends the new filter. Pages come back in
 * onDataListGetSuccess/onDataListGetFailed, which update pageIndex, the list and the load-more
 * state. The menu slides its content view by its layout height, and isOpen records whether it is
 * open.
 */
package com.hn.travelyunnan.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.core.BaseListActivity;
import com.hn.travelyunnan.entity.RouteEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.IRouteListView;
import com.hn.travelyunnan.presenter.RouteListPresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.dropdownmenu.DropDownMenuTab;
import com.hn.travelyunnan.widget.imageview.RoundImageView;
import com.hn.travelyunnan.widget.optiondialog.Option;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.textview.TagView;

import java.util.ArrayList;

public class RouteListActivity extends BaseListActivity<RouteEty,RouteListPresenter> implements IRouteListView, View.OnClickListener {
    /**
     * Next page to request, reset to 1 on a full refresh and advanced after each successful page.
     */
    private int pageIndex=1;
    /**
     * A page shorter than this turns load-more off.
     */
    private int pageSize=10;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_route_list,R.string.title_route,BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected RouteListPresenter initializePresenter() {
        return new RouteListPresenter(this);
    }

    private FrameLayout mDropDownMenuOptionContainer;
    private ScrollView mDropDownMenuOptionContentView;
    private GridLayout mDropDownMenuOptionParent;
    @Override
    protected void initializeView() {
        super.initializeView();
        mLoadingDialog=new LoadingDialog(this);
        findViewById(R.id.mDropDownMenuTab1).setOnClickListener(this);
        // Tab 2 is kept in a field so that its label can show the chosen option.
        mTab2=findViewById(R.id.mDropDownMenuTab2);
        mTab2.setOnClickListener(this);
        findViewById(R.id.mDropDownMenuTab3).setOnClickListener(this);
        mDropDownMenuOptionContainer=findViewById(R.id.mDropDownMenuOptionContainer);
        // Tapping the container around the options closes the menu.
        mDropDownMenuOptionContainer.setOnClickListener(this);
        mDropDownMenuOptionContentView=findViewById(R.id.mDropDownMenuOptionContentView);
        mDropDownMenuOptionParent=findViewById(R.id.mDropDownMenuOptionParent);

        // The height comes from the layout params, not from measuring, and open() slides the
        // content by exactly this amount.
        mDropDownMenuOptionContentHeight=mDropDownMenuOptionContentView.getLayoutParams().height;
    }

    @Override
    protected void initializeData() {
        // The page callbacks dismiss this dialog; the option callbacks leave it alone.
        mLoadingDialog.show();
        mPresenter.getOptions();

        onRefresh(1);
    }

    @Override
    public void onRefresh(int mode) {
        // mode 1: pull down to refresh from the first page
        if(mode==1)
        {
            pageIndex=1;
            mDataList.clear();
            setDataCount(0);
            mAdapter.notifyDataSetChanged();
        }
        // option stays null until a filter tag is picked. The first load therefore sends null to
        // the presenter. The keyword is the word typed in SearchActivity, null from elsewhere.
        mPresenter.getRouteList(pageIndex,pageSize,option,getIntent().getStringExtra("keyword"));
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.list_item_route,null));
    }

    @Override
    public void onClick(View view) {
        // Only the container and tab 2 have cases; any other id falls to default and does nothing.
        switch (view.getId())
        {
            case R.id.mDropDownMenuOptionContainer:
            {
                close();
                break;
            }
            case R.id.mDropDownMenuTab2:
            {
                if(isOpen)
                {
                    close();
                }
                else
                {
                    open();
                }
                break;
            }
            default:break;
        }
    }

    private DropDownMenuTab mTab2;
    private int mDropDownMenuOptionContentHeight;
    private boolean isOpen;
    /**
     * Shows the container, fades it to full opacity over 200 ms and slides the content down by its
     * height. setListener(null) clears the end listener that close() leaves on the animator, which
     * would otherwise hide the container when this slide ends.
     */
    private void open()
    {
        isOpen=true;
        mDropDownMenuOptionContainer.setVisibility(View.VISIBLE);
        mDropDownMenuOptionContainer.animate().alpha(1f).setDuration(200);

        mDropDownMenuOptionContentView.animate().setDuration(200).translationY(mDropDownMenuOptionContentHeight).setListener(null);
    }

    /**
     * Slides the content back to 0, and hides the container only when the animation ends so that
     * the slide stays visible.
     */
    private void close()
    {
        isOpen=false;
        mDropDownMenuOptionContentView.animate().setDuration(200).translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mDropDownMenuOptionContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Chosen filter, null until a tag is tapped; read by onRefresh on each request.
     */
    private Option option;
    private int[] colors={Color.parseColor("#ffa1a1"),Color.parseColor("#ffbc8a"),Color.parseColor("#8dffdc"),Color.parseColor("#83e8ff"),Color.parseColor("#db9cff")};
    @Override
    public void onOptionsGetSuccess(ArrayList<Option> list) {
        // An "all" option with id 0 is added at the end of the list, so it becomes the last tag.
        list.add(new Option(0,"全部"));

        int margin5=ScreenUtils.dp2px(getApplicationContext(),5);
        int height=ScreenUtils.dp2px(getApplicationContext(),35);

        for(int i=0;i<list.size();i++)
        {
            final Option currentOption=list.get(i);

            // four tags per row
            GridLayout.Spec rowSpec =GridLayout.spec(i/4, 1f);
            // For example, i = 5 goes to row 1, column 1. With width 0 and weight 1, the columns
            // share the row width evenly.
            GridLayout.Spec columnSpec =GridLayout.spec(i%4, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec,columnSpec);
            params.width=0;
            params.height=height;
            params.bottomMargin=margin5;
            params.leftMargin=margin5;
            TagView view=new TagView(this);
            // Tags share one outlined style with the same color for text and outline.
            view.setTagStyle(1);
            view.setText(currentOption.getName());
            view.setTextColor(0xFFFFCC00);
            view.setColor(0xFFFFCC00);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            view.setStrokeWidth(2);
            view.setPadding(margin5,margin5,margin5,margin5);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    // option is set before setRefreshing so that the refresh request carries the
                    // new filter.
                    option=currentOption;
                    mRecycler.setRefreshing();
                    // The tab label shows the chosen name in the highlight color after the word
                    // for "theme".
                    mTab2.setLabelText(Html.fromHtml("主题"+"<font color='#ffcc00'>（"+ currentOption.getName()+")</font>"));
                }
            });
            mDropDownMenuOptionParent.addView(view, params);
        }
    }

    @Override
    public void onOptionsGetFailed(Error e) {
        // The menu stays empty if options fail; the route list still loads.
        Toast.makeText(getApplicationContext(),e.message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataListGetSuccess(ArrayList<RouteEty> list) {
        // The index moves on only after success, so a failed page is asked for again with the same
        // index.
        pageIndex++;
        mDataList.addAll(list);
        if(mDataList.size()==0)
        {
            // Count 1 leaves one row for the empty-view holder.
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        else
        {
            setDataCount(mDataList.size());
            mAdapter.setEmptyViewHolderShown(false);
        }

        // With pageSize 10, a page of 4 routes turns load-more off, while a page of 10 leaves it
        // on.
        if(list.size()<pageSize)
            mRecycler.enableLoadMore(false);
        else
            mRecycler.enableLoadMore(true);

        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        // Pull-to-refresh and load-more do not show the dialog, so it is dismissed only when
        // showing.
        if(mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDataListGetFailed(Error e) {
        // On failure the rows already loaded stay on screen; only an empty list shows the empty
        // view.
        if(mDataList.size()==0)
        {
            setDataCount(1);
            mAdapter.setEmptyViewHolderShown(true);
        }
        mAdapter.notifyDataSetChanged();
        mRecycler.onRefreshCompleted();

        if(mLoadingDialog.isShowing())
        {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Binds one route with its title, description, counts and cover, and opens the route's details
     * on tap.
     */
    private class ViewHolder extends BaseViewHolder implements View.OnClickListener{
        RouteEty data;
        TextView mTitleTv,mDescTv,mCommentTv,mLikeTv,mSupportTv;
        RoundImageView mCoverIv;

        public ViewHolder(View view) {
            super(view);
            // Inflated with a null parent, so the RecyclerView layout params are set here.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT));

            mTitleTv=view.findViewById(R.id.mItemTitleTv);
            mDescTv=view.findViewById(R.id.mItemRouteDescTv);
            mCommentTv=view.findViewById(R.id.mItemCommentCountTv);
            mLikeTv=view.findViewById(R.id.mItemLikeCountTv);
            mSupportTv=view.findViewById(R.id.mItemSupportCountTv);
            mCoverIv=view.findViewById(R.id.mItemRoutePictureIv);

            // The whole row is the tap target.
            view.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(int position) {
            data=mDataList.get(position);
            mTitleTv.setText(data.getTitle());
            mDescTv.setText(data.getDescribe());
            mCommentTv.setText("评论"+data.getComment_count());
            mLikeTv.setText("点赞"+data.getFavour_count());
            mSupportTv.setText("打赏"+data.getReward());

            // A placeholder shows until the cover loads.
            Glide.with(getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder)).load(data.getCover()).into(mCoverIv);
        }

        @Override
        public void onClick(View view) {
            Intent intent=new Intent(getApplicationContext(),RouteDetailActivity.class);
            // The route id is passed as the "id" extra.
            intent.putExtra("id",data.getId());
            startActivity(intent);
        }
    }
}
