/*
 * Hotel grade and price filter panel made of a row of tags built from the option array, a
 * two-thumb SectionSeekBar for price, and a submit button. Tag clicks keep at most one option
 * selected and highlighted. Slider moves turn the two thumb values into whole prices scaled by
 * maxPrice. Nothing is reported until submit, which sends a label to the inner listener and a map
 * of the option and both prices to outListener.
 */
package com.hn.travelyunnan.view.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.entity.FilterEty;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.dropdownmenu.IDropDownView;
import com.hn.travelyunnan.widget.dropdownmenu.OnSelectChangedListener;
import com.hn.travelyunnan.widget.progress.SectionSeekBar;
import com.hn.travelyunnan.widget.textview.TagView;
import com.hn.travelyunnan.widget.viewgroup.FlowLayout;

import java.util.HashMap;

public class DropDownHotelScaleView implements IDropDownView,
        SectionSeekBar.OnProgressChangedListener, View.OnClickListener {

    private Context context;
    private View view;
    private LayoutInflater inflater;

    private TextView mMinimumTv;
    private TextView mMaximumTv;
    private TagView mSelectedTagView;
    private FilterEty.option[] dataList;
    private FilterEty.option selectedOption;
    private OnSelectChangedListener<String> innerListener;
    private OnSelectChangedListener<HashMap<String, Object>> outListener;

    /**
     * Upper end of the price scale; both slider values are multiplied by it.
     */
    private int maxPrice = 1000;
    /**
     * Both prices stay "0" until the slider first reports a change.
     */
    private String low_price = "0";
    private String high_price = "0";

    public DropDownHotelScaleView(Context context, FilterEty.option[] dataList, OnSelectChangedListener<HashMap<String, Object>> outListener) {
        this.context = context;
        this.dataList = dataList;
        this.outListener = outListener;
        inflater = LayoutInflater.from(context);
        initializeView();
    }

    private void initializeView() {
        view = inflater.inflate(R.layout.drop_down_menu_hotel_scale, null);

        FlowLayout tagContainer = view.findViewById(R.id.mTagContainer);
        // Each tag keeps its option in setTag, so the click handler can read it back without an
        // index.
        for (FilterEty.option option : dataList) {
            TagView tagView = new TagView(context);
            int px = ScreenUtils.dp2px(context, 10);
            int py = ScreenUtils.dp2px(context, 5);
            tagView.setPadding(px, py, px, py);
            tagView.setText(option.getName());
            tagView.setTagStyle(1);
            tagView.setColor(0xFFA8A8A8);
            tagView.setTextColor(0xFFA8A8A8);
            tagView.setTag(option);
            tagView.setOnClickListener(mTagClickListener);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = px;
            tagContainer.addView(tagView, lp);
        }
        SectionSeekBar sectionSeekBar = view.findViewById(R.id.mSectionProgressBar);
        sectionSeekBar.setOnProgressChangedListener(this);
        mMinimumTv = view.findViewById(R.id.mMinimumPriceTv);
        mMaximumTv = view.findViewById(R.id.mMaximumPriceTv);
        view.findViewById(R.id.mSubmitBtn).setOnClickListener(this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onSelectChanged(OnSelectChangedListener<String> listener) {
        this.innerListener = listener;
    }

    @Override
    public void onProgressChanged(float minimumValue, float maximumValue) {
        // The cast truncates toward zero; for example, values 0.25 and 0.756 give "250" and "756",
        // and the labels show the same strings.
        low_price = String.valueOf((int) (maxPrice * minimumValue));
        high_price = String.valueOf((int) (maxPrice * maximumValue));
        mMinimumTv.setText("￥" + low_price);
        mMaximumTv.setText("￥" + high_price);
    }

    private View.OnClickListener mTagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the tag that is already selected does nothing, so a choice can be changed
            // but not cleared.
            if (mSelectedTagView != v) {
                if (mSelectedTagView != null) {
                    mSelectedTagView.setColor(0xFFA8A8A8);
                    mSelectedTagView.setTextColor(0xFFA8A8A8);
                }
                TagView tag = (TagView) v;
                tag.setColor(0xFFFFCC00);
                tag.setTextColor(0xFFFFCC00);
                mSelectedTagView = tag;
                selectedOption = (FilterEty.option) v.getTag();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The inner listener gets the chosen option's name, or the fixed label 档次 when no tag was
        // picked. It is called without a null check, so it must be set through onSelectChanged
        // first.
        if (selectedOption != null) {
            innerListener.onSelectChanged(selectedOption.getName());
        } else {
            innerListener.onSelectChanged("档次");
        }
        if (outListener != null) {
            HashMap<String, Object> data = new HashMap<>();
            // option is null here when no tag was picked; the prices are the last slider values or
            // "0".
            data.put("option", selectedOption);
            data.put("low_price", low_price);
            data.put("high_price", high_price);
            outListener.onSelectChanged(data);
        }
    }
}
