/*
 * Lets the user create or edit a travel route: a title, trip mode, per-person cost and party size,
 * plus an ordered list of stops, each with a location, date, description and linked stores. On
 * start the presenter loads the route named by the intent's "id" together with the trip-mode
 * options, and onRouteGetSuccess fills the form through setupData. Each stop is a DropDownView
 * whose content is a SectionItemViewHolder; two fixed stops always exist, and extra stops live in
 * mSectionItemContainer. Saving or publishing validates the form, gathers each stop's route_node
 * into a RouteCompilerEty and sends it as JSON, and a successful save reloads the route by its
 * returned id. Child activities and the store lookup report back through the shared currentSection
 * field, which the stop starting them must set first.
 */
package com.hn.travelyunnan.view.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.AddressEty;
import com.hn.travelyunnan.entity.OptionEty;
import com.hn.travelyunnan.entity.RouteCompilerEty;
import com.hn.travelyunnan.entity.StoreEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.view.ICompileRouteView;
import com.hn.travelyunnan.presenter.CompileRoutePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.view.fragment.DatePickerFragment;
import com.hn.travelyunnan.widget.item.ClearEditText;
import com.hn.travelyunnan.widget.item.DropDownContentViewHolder;
import com.hn.travelyunnan.widget.item.DropDownView;
import com.hn.travelyunnan.widget.item.LabelEditTextView;
import com.hn.travelyunnan.widget.item.LabelSingleOptionPickerView;
import com.hn.travelyunnan.widget.item.StoreItemView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.pulltorefresh.BaseViewHolder;
import com.hn.travelyunnan.widget.pulltorefresh.DividerItemDecoration;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the presenter's view callback target, the click listener for the add-stop button and
 * the listener for trip-mode selection.
 */
public class CompileRouteActivity extends BaseActivity<CompileRoutePresenter> implements ICompileRouteView, 
        View.OnClickListener, LabelSingleOptionPickerView.OnSingleOptionSelectListener {
    private ClearEditText mTitleEt;
    private LabelEditTextView mCostEt, mPartnerEt;
    private DropDownView mStartLocationItem, mCourseLocationItem;
    private LinearLayout mSectionItemContainer;
    private LabelSingleOptionPickerView mWaysPicker;
    /**
     * The stop whose child activity or store lookup is pending; onActivityResult and
     * onStoreListGetSuccess send their results to it, so it must be assigned before those
     * callbacks arrive.
     */
    private SectionItemViewHolder currentSection;
    /**
     * Id of the selected trip-mode option as a string; set only in onSingleOptionSelect, and
     * buildData refuses to save while it is empty.
     */
    private String trip_mode;
    
    /**
     * Trip-mode choices from the last route load; getCheckedOption searches it to map a stored
     * trip mode back to a picker position.
     */
    private ArrayList<OptionEty> options;
    
    private LoadingDialog mLoadingDialog;
    /**
     * True when the last save came from a menu other than id 1; set just before save is called.
     */
    private boolean isPublish;
    
    /**
     * The route being edited; null until the presenter returns one, after which buildData writes
     * into it so existing ids on route_dict and nodes are kept.
     */
    private RouteCompilerEty data;

    @Override
    protected void setUpContentView() {
        // Two toolbar menus with ids 1 and 2; onMenuClick treats id 1 as save and any other id as
        // publish.
        setContentView(R.layout.activity_compile_route, R.string.empty,
        new ToolbarMenu[] {
            new ToolbarMenu(1, -1, "保存", Color.parseColor("#030303")),
            new ToolbarMenu(2, -1, "发布", Color.parseColor("#ffcc00"))
        }, BaseActivity.Mode.MODE_BACK);
    }

    @Override
    protected CompileRoutePresenter initializePresenter() {
        return new CompileRoutePresenter(this);
    }

    @Override
    protected void initializeView() {
        mTitleEt = findViewById(R.id.mCompileRouteTitleEt);
        mStartLocationItem = findViewById(R.id.mCompileRouteStartLocationItem);
        // The start and course stops get holders with isPrimary true, which hides their delete
        // button and divider so these two fixed stops cannot be removed.
        mStartLocationItem.setContentView(new SectionItemViewHolder(mStartLocationItem, true));
        mCourseLocationItem = findViewById(R.id.mCompileRouteCourseLocationItem);
        mCourseLocationItem.setContentView(new SectionItemViewHolder(mCourseLocationItem, true));
        mSectionItemContainer = findViewById(R.id.mCompileRouteSectionItemContainer);
        mWaysPicker = findViewById(R.id.mCompileRouteWaysPicker);
        mCostEt = findViewById(R.id.mCompileRouteCostEt);
        mPartnerEt = findViewById(R.id.mCompileRoutePartnerEt);
        findViewById(R.id.mCompileRouteAddSectionBtn).setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        // The id is passed to the presenter as is; the form is filled only once onRouteGetSuccess
        // delivers the result.
        String id  = getIntent().getStringExtra("id");
        mPresenter.getCompileRoute(id);
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView v, ToolbarMenu menu) {
        // buildData checks every field and toasts the first missing one; a null result means
        // nothing is sent and the loading dialog stays hidden.
        String json = buildData();
        if (json == null)
            return;
        mLoadingDialog.show();
        // Menu id 1 saves a draft; menu id 2 publishes.
        isPublish = menu.getId() != 1;
        mPresenter.save(isPublish, buildData());
    }
    
    /**
     * Validates the route-level fields, writes them into data's route_dict, then collects one
     * route_node per stop in display order: start, course, then each added stop. Returns the Gson
     * JSON of data, or null as soon as a field or stop is incomplete, after a toast naming what is
     * missing. route_dict is already written into data before the stop checks run, even if one of
     * them then fails.
     */
    private String buildData() {
        String title = mTitleEt.getText().toString(),
                cost = mCostEt.getContent(), partner = mPartnerEt.getContent();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getApplicationContext(), "请填写标题", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (TextUtils.isEmpty(trip_mode)) {
            Toast.makeText(getApplicationContext(), "请选择出行方式", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (TextUtils.isEmpty(cost)) {
            Toast.makeText(getApplicationContext(), "请填写人均消费", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (TextUtils.isEmpty(partner)) {
            Toast.makeText(getApplicationContext(), "请填写出行人数", Toast.LENGTH_SHORT).show();
            return null;
        }
        RouteCompilerEty.route_dict route_dict;
        RouteCompilerEty.route_node[] route_node_array;
        // Without a loaded route a new RouteCompilerEty is made and its route_dict gets id "0";
        // with one, the existing route_dict and its id are reused. With three added stops the node
        // array holds 2 + 3 = 5 slots.
        if (data == null) {
            data = new RouteCompilerEty();
            route_dict = new RouteCompilerEty.route_dict();
            route_dict.setId("0");
            //by default the section item contain 2 fixed item: start location and course location
            route_node_array = new RouteCompilerEty.route_node[2 + mSectionItemContainer.getChildCount()];
        } else {
            route_dict = data.getRoute_dict();
            if (route_dict == null) {
                route_dict = new RouteCompilerEty.route_dict();
                route_dict.setId("0");
            }
            //by default the section item contain 2 fixed item: start location and course location
            route_node_array = new RouteCompilerEty.route_node[2 + mSectionItemContainer.getChildCount()];
        }
        route_dict.setTitle(title);
        route_dict.setCost(cost);
        route_dict.setPlayer_count(partner);
        route_dict.setTrip_mode(this.trip_mode);
        data.setRoute_dict(route_dict);
        // Each stop's holder validates its own fields and toasts on failure; a null node aborts
        // the whole build, so one incomplete stop blocks saving.
        if (getNodeData(mStartLocationItem) == null)
            return null;
        route_node_array[0] = getNodeData(mStartLocationItem);
        if (getNodeData(mCourseLocationItem) == null)
            return null;
        route_node_array[1] = getNodeData(mCourseLocationItem);
        // Added stops fill slots 2 onward in the container's child order, so the saved order
        // matches the on-screen order.
        for (int i = 0; i < mSectionItemContainer.getChildCount(); i++) {
            if (getNodeData((DropDownView) mSectionItemContainer.getChildAt(i)) == null)
                return null;
            route_node_array[i + 2] = getNodeData((DropDownView) mSectionItemContainer.getChildAt(i));
        }
        // The node array replaces any earlier one entirely, so stops deleted from the screen drop
        // out of the saved route.
        data.setRoute_node_array(route_node_array);
        return new Gson().toJson(data);
    }
    
    /**
     * Every DropDownView passed here carries a SectionItemViewHolder set in initializeView,
     * onClick or setupData; the cast depends on that.
     */
    private RouteCompilerEty.route_node getNodeData(DropDownView dropDownView) {
        SectionItemViewHolder holder = (SectionItemViewHolder) dropDownView.getHolder();
        return holder.buildData();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCompileRouteAddSectionBtn:
                // The container holds only added stops; 14 of them plus the two fixed stops make
                // the 16 places the toast states.
                if (mSectionItemContainer.getChildCount() >= 14){
                    Toast.makeText(getApplicationContext(), "最多只能添加16个地点", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new stop starts with an empty, non-primary holder, so it shows a delete button
                // and must be filled in before the next save passes validation.
                DropDownView sectionItemView = new DropDownView(getApplicationContext());
                sectionItemView.setLabelText("途径地");
                sectionItemView.setIndicatorRes(R.mipmap.ic_arrow_up);
                sectionItemView.setContentView(new SectionItemViewHolder(sectionItemView, false));
                mSectionItemContainer.addView(sectionItemView);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10002 carries the edited description in the "content" extra and 10003 an
        // AddressEty in the "address" extra; the request code is not checked, as both child
        // launches use request code 1.
        if (resultCode == 10002) {
            //get description
            String content = data.getExtras().getString("content");
            // The result goes to whichever stop set currentSection when it launched the child
            // activity.
            currentSection.onContentCompileCompleted(content);
        }
        
        if (resultCode == 10003) {
            //get location
            AddressEty ety =  (AddressEty) data.getExtras().getSerializable("address");
            currentSection.onLocationChanged(ety);
        }
    }

    @Override
    public void onRouteGetSuccess(HashMap<String, Object> params) {
        // The presenter's map carries the options under "ways" and the route under "route"; the
        // selection listener is attached only here, after the options are in the picker.
        options = (ArrayList<OptionEty>) params.get("ways");
        mWaysPicker.setOptions(options);
        mWaysPicker.setOnSingleOptionSelectListener(this);
        // A null route leaves the form as it is, through the early return in setupData.
        data = (RouteCompilerEty) params.get("route");
        setupData();
    }
    
    /**
     * Copies a loaded route into the form: route-level fields into the header views, the first two
     * nodes into the fixed start and course stops, and each later node into a newly built added
     * stop. The added-stop container is cleared first, so a reload after a save rebuilds it rather
     * than appending to it.
     */
    private void setupData() {
        if (data == null)
            return;
        RouteCompilerEty.route_dict route_dict = data.getRoute_dict();
        if (route_dict != null) {
            mTitleEt.setText(route_dict.getTitle());
            // getCheckedOption turns the stored trip-mode id into a picker position.
            mWaysPicker.setChecked(getCheckedOption(options, route_dict.getTrip_mode()));
            mCostEt.setContent(route_dict.getCost());
            mPartnerEt.setContent(route_dict.getPlayer_count());
        }
        RouteCompilerEty.route_node[] route_node_array = data.getRoute_node_array();
        if (route_node_array != null && route_node_array.length > 0) {
            ((SectionItemViewHolder) mStartLocationItem.getHolder()).setupData(route_node_array[0]);
            ((SectionItemViewHolder) mCourseLocationItem.getHolder()).setupData(route_node_array[1]);
            mSectionItemContainer.removeAllViews();
            for (int i = 2; i < route_node_array.length; i++) {
                DropDownView sectionItemView = new DropDownView(getApplicationContext());
                sectionItemView.setLabelText("途径地");
                sectionItemView.setIndicatorRes(R.mipmap.ic_arrow_up);
                SectionItemViewHolder sectionItemViewHolder = new SectionItemViewHolder(sectionItemView, false);
                sectionItemView.setContentView(sectionItemViewHolder);
                sectionItemViewHolder.setupData(route_node_array[i]);
                mSectionItemContainer.addView(sectionItemView);
            }
        }
    }

    /**
     * Returns the index of the first option whose integer id equals trip_mode parsed as an int, or
     * 0 when none matches; for option ids 3, 5, 7 and trip_mode "5" it returns 1. A non-numeric
     * trip_mode makes Integer.parseInt throw NumberFormatException.
     */
    public int getCheckedOption(ArrayList<OptionEty> options, String trip_mode) {
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getId() == Integer.parseInt(trip_mode)) {
                return i;
            }
        }
        return 0;
    }
    
    @Override
    public void onRouteGetFailed(Error error) {
        // Only the loading dialog is closed; the form keeps whatever it held.
        mLoadingDialog.dismiss();
    }

    @Override
    public void onSaveSuccess(String id) {
        mLoadingDialog.dismiss();
        // Reloading by the returned id refreshes data, so the next save writes into the reloaded
        // route and nodes and keeps their ids.
        mPresenter.getCompileRoute(id);
        Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFailed(Error error) {
        mLoadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStoreListGetSuccess(ArrayList<StoreEty> storeList) {
        // The list goes to the stop that asked for it through currentSection, which caches it and
        // opens the picker.
        mLoadingDialog.dismiss();
        currentSection.onStoreListGetSuccess(storeList);
    }

    @Override
    public void onStoreListGetFailed(Error error) {
        mLoadingDialog.dismiss();
    }

    @Override
    public void onSingleOptionSelect(LabelSingleOptionPickerView labelSingleOptionPickerView, OptionEty optionEty) {
        // Stores the option id as a string, the form route_dict.setTrip_mode receives in
        // buildData.
        this.trip_mode = String.valueOf(optionEty.getId());
    }

    /**
     * One stop's editable content inside its DropDownView: location, date, description and linked
     * stores. It keeps the entered values in its own fields, updates the DropDownView's summary
     * and height as they change, and turns them into a route_node in buildData. checkedStoreList
     * matches mStoreListContainer row for row, which onStoreItemDelete relies on to find a store
     * by index.
     */
    private class SectionItemViewHolder extends DropDownContentViewHolder implements View.OnClickListener, StoreItemView.OnItemDeleteListener {
        View itemView;
        DropDownView parent;
        TextView mLocationTv, mDateTv, mDeleteItemBtn, mAddStoreBtn, mAddContentBtnTv;
        ImageView mVerticalDividerIv;
        LinearLayout mAddContentBtn, mStoreListContainer;
        String date, content;
        AddressEty address;
        /**
         * Height of one linked-store row in pixels; each added or removed row grows or shrinks the
         * parent DropDownView's content by this amount.
         */
        int storeItemHeight = ScreenUtils.dp2px(getApplicationContext(), 100);
        Dialog mStorePickDialog;
        /**
         * storeList stays null until this stop's first lookup, after which later picks reuse it
         * without another request; checkedStoreList holds the stores now shown as rows.
         */
        ArrayList<StoreEty> storeList, checkedStoreList = new ArrayList<>();
        StoreListAdapter storeListAdapter;
        /**
         * The node loaded for this stop, reused by buildData so an edited stop keeps its id; null
         * for stops added on screen.
         */
        RouteCompilerEty.route_node node;
        
        SectionItemViewHolder(DropDownView parent, boolean isPrimary) {
            this.parent = parent;
            itemView = getLayoutInflater().inflate(R.layout.content_compile_route, null);
            mLocationTv = itemView.findViewById(R.id.mCompileRouteItemLocationTv);
            mLocationTv.setOnClickListener(this);
            mDateTv = itemView.findViewById(R.id.mCompileRouteItemDateTv);
            mDateTv.setOnClickListener(this);
            mAddContentBtn = itemView.findViewById(R.id.mCompileRouteAddContentBtn);
            mAddContentBtn.setOnClickListener(this);
            mAddContentBtnTv = itemView.findViewById(R.id.mCompileRouteAddContentBtnTv);
            mAddStoreBtn = itemView.findViewById(R.id.mCompileRouteAddStoreBtn);
            mAddStoreBtn.setOnClickListener(this);
            mVerticalDividerIv = itemView.findViewById(R.id.mVerticalDividerIv);
            mDeleteItemBtn = itemView.findViewById(R.id.mCompileRouteDeleteSectionBtn);
            mDeleteItemBtn.setOnClickListener(this);
            // Fixed stops hide the delete control and divider, so only added stops can be removed.
            if (isPrimary) {
                mVerticalDividerIv.setVisibility(View.GONE);
                mDeleteItemBtn.setVisibility(View.GONE);
            }
            mStoreListContainer = itemView.findViewById(R.id.mCompileRouteStoreListContainer);
            setContentView(itemView);
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mCompileRouteItemLocationTv:
                    // currentSection is assigned right after the launch; the result arrives later
                    // in onActivityResult, which reads it to reach this stop.
                    startActivityForResult(new Intent(getApplicationContext(), MapLocationActivity.class), 1);
                    currentSection = this;
                    break;
                case R.id.mCompileRouteItemDateTv:
                    showDatePicker();
                    break;
                case R.id.mCompileRouteAddContentBtn:
                    Intent intent = new Intent(CompileRouteActivity.this, CompileRouteSectionContentActivity.class);
                    intent.putExtra("content", content);
                    startActivityForResult(intent, 1);
                    currentSection = this;
                    break;
                case R.id.mCompileRouteAddStoreBtn:
                    // Stores are looked up by this stop's coordinates, so a location must be
                    // chosen first.
                    if (address == null) {
                        Toast.makeText(getApplicationContext(), "请选择地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The first tap fetches nearby stores and returns; onStoreListGetSuccess then
                    // opens the picker. Later taps reuse the cached list.
                    if (storeList == null) {
                        //get stores near here
                        mLoadingDialog.show();
                        mPresenter.getStoreList(address.getLongitude(), address.getLatitude());
                        currentSection = this;
                        return;
                    }
                    showStorePickView();
                    break;
                case R.id.mCompileRouteDeleteSectionBtn:
                    showDeleteItemAlertDialog();
                    break;
            }
        }

        /**
         * Caches the result for this stop and shows the picker at once.
         */
        void onStoreListGetSuccess(ArrayList<StoreEty> storeList) {
            this.storeList = storeList;
            showStorePickView();
        }

        /**
         * Builds a bottom-anchored dialog listing storeList with a check box per store; checking
         * one adds a linked-store row to this stop. An empty list only shows a toast. The dialog
         * spans the full screen width, and its height comes from ScreenUtils with a value of 50.
         */
        void showStorePickView() {
            if (storeList.size() == 0) {
                Toast.makeText(getApplicationContext(), "附近没有发现可关联商家", Toast.LENGTH_SHORT).show();
                return;
            }
            mStorePickDialog = new Dialog(CompileRouteActivity.this, R.style.BottomDialog);
            View view = getLayoutInflater().inflate(R.layout.content_store_pick, null);
            RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider));
            // A new adapter is made each time the picker opens, but it reads the cached storeList,
            // whose isChecked flags keep earlier picks checked and locked.
            storeListAdapter = new StoreListAdapter();
            mRecyclerView.setAdapter(storeListAdapter);
            storeListAdapter.notifyDataSetChanged();
            view.findViewById(R.id.mContentStorePickBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button only closes the dialog; picks were already applied as
                    // each box was checked.
                    mStorePickDialog.dismiss();
                }
            });
            mStorePickDialog.setContentView(view);

            //设置弹窗位置
            Window window = mStorePickDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            //设置弹窗样式
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = 0;
            params.y = 0;

            //设置弹窗的宽
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.width = displayMetrics.widthPixels;

            //设置弹窗的高
            mRecyclerView.measure(0, 0);
            params.height = ScreenUtils.getPercentHeightWithScreen(getApplicationContext(), 50);

            params.alpha = 9f;
            window.setAttributes(params);

            mStorePickDialog.show();
        }
        
        /**
         * Asks for confirmation before removing this stop; only the positive button removes it.
         */
        void showDeleteItemAlertDialog() {
            AlertDialog dialog = new AlertDialog.Builder(CompileRouteActivity.this).setMessage("确认删除此路径吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onDeleteRouteSectionItem();
                }
            }).create();
            dialog.show();
        }
        
        void showDatePicker() {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    // DatePicker months start at 0, hence the +1: a picked month of 2 is stored as
                    // year + "/3/" + day.
                    date = year + "/" + (month + 1) + "/" + dayOfMonth;
                    // The header summary shows the address name, or an empty string before a
                    // location is chosen, together with the date.
                    parent.setupData(address == null ? "" : address.getAddressName(), date);
                    mDateTv.setText(date);
                }
            });
            datePickerFragment.show(getFragmentManager(), "DatePickerFragment");
        }
        
        /**
         * Fills this stop from a loaded node. Only the part of the node's date before the first
         * comma is used, so "a,b" shows as "a". An AddressEty is rebuilt from the node's address
         * and coordinates so the store lookup and buildData work without picking the location
         * again, and a non-empty description goes through onContentCompileCompleted so the button
         * shows its edited look.
         */
        void setupData(RouteCompilerEty.route_node data) {
            node = data;
            String[] dates = data.getDate().split(",");
            date = dates[0];
            address = new AddressEty(data.getAddress(), data.getLatitude(), data.getLongitude());
            parent.setupData(data.getAddress(), date);
            mLocationTv.setText(data.getAddress());
            mDateTv.setText(date);
            if (!TextUtils.isEmpty(data.getDescribe()))
                onContentCompileCompleted(data.getDescribe());
            // Restored stores go into checkedStoreList beside their rows, as picked ones do; the
            // rows of an earlier load go first, so a reload after a save adds no duplicates.
            parent.onContentHeightChanged(- storeItemHeight * mStoreListContainer.getChildCount());
            mStoreListContainer.removeAllViews();
            checkedStoreList.clear();
            for (int i = 0; i < data.getRelate_seller_array().length; i++) {
                addStoreItem(data.getRelate_seller_array()[i]);
                checkedStoreList.add(data.getRelate_seller_array()[i]);
            }
        }
        
        /**
         * Removes the whole DropDownView from the added-stop container, so its node drops out of
         * the next buildData; fixed stops never get here because their delete control is hidden.
         */
        void onDeleteRouteSectionItem() {
            mSectionItemContainer.removeView(parent);
        }
        
        /**
         * Called from onActivityResult with the picked address; the header summary is refreshed
         * with the current date.
         */
        void onLocationChanged(AddressEty ety) {
            address = ety;
            parent.setupData(address.getAddressName(), date);
            mLocationTv.setText(ety.getAddressName());
        }
        
        /**
         * Stores the description and switches the button to its edited look: yellow border, new
         * text and no icon.
         */
        void onContentCompileCompleted(String content) {
            this.content = content;
            mAddContentBtn.setBackgroundResource(R.drawable.border_yellow);
            mAddContentBtnTv.setText("点击编辑内容");
            mAddContentBtnTv.setCompoundDrawables(null, null, null, null);
        }
        
        /**
         * Checks location, date and description in that order, toasting the first missing one and
         * returning null. Otherwise it writes the values into the loaded node, or a new one with
         * id "0", and sets the linked stores from the rows now shown, in row order.
         */
        RouteCompilerEty.route_node buildData() {
            if (address == null) {
                Toast.makeText(getApplicationContext(), "请选择位置", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(date)) {
                Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getApplicationContext(), "请添加详细内容", Toast.LENGTH_SHORT).show();
                return null;
            }
            if (node == null) {
                node = new RouteCompilerEty.route_node();
                node.setId("0");
            }
            node.setAddress(address.getAddressName());
            node.setDate(date);
            node.setDescribe(content);
            node.setLatitude(address.getLatitude());
            node.setLongitude(address.getLongitude());
            // Rows are read through StoreItemView.getData rather than checkedStoreList, so the
            // saved stores are exactly the visible rows.
            StoreEty[] relate = new StoreEty[mStoreListContainer.getChildCount()];
            for (int i = 0; i < mStoreListContainer.getChildCount(); i++) {
                relate[i] = ((StoreItemView) mStoreListContainer.getChildAt(i)).getData();
            }
            node.setRelate_seller_array(relate);
            return node;
        }
        
        /**
         * Adds one row and grows the parent's content height by storeItemHeight; callers add the
         * store to checkedStoreList themselves to keep the two in step.
         */
        void addStoreItem(StoreEty store) {
            StoreItemView storeItem = new StoreItemView(getApplicationContext(), store, false);
            storeItem.setOnItemDeleteListener(this);
            mStoreListContainer.addView(storeItem);
            parent.onContentHeightChanged(storeItemHeight);
        }

        @Override
        public void onStoreItemDelete(View v) {
            // The row's index equals the store's index in checkedStoreList, since both grow
            // together; deleting the second of three rows removes index 1 from each. The store's
            // checked flag is cleared, which the picker reads when it locks a box.
            int index = mStoreListContainer.indexOfChild(v);
            checkedStoreList.remove(index).setChecked(false);
            mStoreListContainer.removeView(v);
            parent.onContentHeightChanged(- storeItemHeight);
        }

        /**
         * Row in the store picker: a click on the check box links the store to this stop, a click
         * elsewhere opens the store's detail screen.
         */
        class StoreViewHolder extends BaseViewHolder implements View.OnClickListener {
            ImageView mCoverIv;
            TextView mNameTv, mAddressTv;
            CheckBox mCb;
            StoreEty data;
            
            StoreViewHolder(View itemView) {
                super(itemView);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                itemView.setOnClickListener(this);
                mCoverIv = itemView.findViewById(R.id.mItemStoreCoverIv);
                mNameTv = itemView.findViewById(R.id.mItemStoreNameTv);
                mAddressTv = itemView.findViewById(R.id.mItemStoreLocationTv);
                mCb = itemView.findViewById(R.id.mItemStoreCb);
                mCb.setOnClickListener(this);
            }

            @Override
            public void onBindViewHolder(int position) {
                // Binding reads the cached storeList; a store already linked shows checked and its
                // box is made unclickable, so it cannot be added twice or unchecked here.
                data = storeList.get(position);
                Glide.with(getApplicationContext()).applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.ic_launcher)).load(data.getCover()).into(mCoverIv);
                mNameTv.setText(data.getName());
                mAddressTv.setText(data.getAddress());
                mCb.setChecked(data.isChecked());
                mCb.setClickable(!data.isChecked());
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.mItemStoreCb) {
                    // The box has already toggled when onClick runs, so isChecked gives the new
                    // state; only a check acts, since the box is locked right after.
                    if (mCb.isChecked()) {
                        data.setChecked(true);
                        addStoreItem(data);
                        mCb.setClickable(false);
                        checkedStoreList.add(data);
                    }
                } else {
                    // The detail screen gets the store id under "id" and getSeller_type under
                    // "key".
                    Intent intent = new Intent(getApplicationContext(), StoreDetailEatActivity.class);
                    intent.putExtra("id", data.getId());
                    intent.putExtra("key", data.getSeller_type());
                    startActivity(intent);
                }
            }
        }

        /**
         * Adapter over the enclosing stop's storeList; each row is a StoreViewHolder that binds
         * itself by position.
         */
        class StoreListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                // Rows are inflated without a parent; StoreViewHolder then sets match-parent width
                // so each row fills the list.
                return  new StoreViewHolder(getLayoutInflater().inflate(R.layout.list_item_store, null));
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position) {
                baseViewHolder.onBindViewHolder(position);
            }

            @Override
            public int getItemCount() {
                // The count follows the cached storeList, which showStorePickView has already
                // checked to be non-empty.
                return storeList.size();
            }
        }
    }
}
