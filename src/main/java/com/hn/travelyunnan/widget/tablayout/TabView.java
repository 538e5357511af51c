/*
 * Single tab view inflated from a layout that holds an icon and a label. setUpData fills the icon
 * and label from a Tab, and touches give a quick shrink-and-restore press animation. Tab carries
 * resource ids for the icon, the label string and the label color, plus a target fragment class
 * that is only stored.
 */
package com.hn.travelyunnan.widget.tablayout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;

public class TabView extends RelativeLayout {

    private TextView mLabelTextView;
    private ImageView mIconImageView;

    static public class Tab {
        public int imgResId;
        public int labelResId;
        public int labelTextColor;
        public Class targetFragmentClz;

        public Tab(int imgResId, int labelResId, int labelTextColor, Class targetFragmentClz) {
            this.imgResId = imgResId;
            this.labelResId = labelResId;
            this.labelTextColor = labelTextColor;
            this.targetFragmentClz = targetFragmentClz;
        }

        /**
         * Icon-only tab: labelResId stays 0, so setUpData hides the label.
         */
        public Tab(int imgResId) {
            this.imgResId = imgResId;
        }

    }


    public TabView(Context context) {
        super(context);
        initializeView(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeView(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeView(context);
    }

    protected void initializeView(Context context) {
        setGravity(Gravity.CENTER);
        // attachToRoot true adds the inflated children directly to this RelativeLayout, so the ids
        // below are found inside it.
        LayoutInflater.from(context).inflate(R.layout.widget_tab_view, this, true);
        mIconImageView = findViewById(R.id.mTabViewIcon);
        mLabelTextView = findViewById(R.id.mTabViewLabel);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press scales the view to 85% over 50ms; ACTION_UP restores full size.
                animate().scaleX(0.85f).scaleY(0.85f).setDuration(50).start();
                break;
            case MotionEvent.ACTION_UP:
                animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                break;
        }
        // Delegating to the superclass keeps normal click handling, so TabLayout's click listener
        // still fires.
        return super.onTouchEvent(event);
    }


    public void setUpData(Tab tab) {
        if (tab != null) {
            // Resource ids are positive when set, so 0 means absent and leaves the inflated
            // defaults in place.
            if (tab.imgResId > 0) {
                mIconImageView.setImageResource(tab.imgResId);
            }
            if (tab.labelResId > 0) {
                mLabelTextView.setText(tab.labelResId);
                // labelTextColor is read as a color state list resource, so the label color can
                // follow the selected state that TabLayout sets on the tab.
                mLabelTextView.setTextColor(ContextCompat.getColorStateList(getContext(), tab.labelTextColor));
            } else {
                // GONE rather than INVISIBLE, so the hidden label takes no space in the layout.
                mLabelTextView.setVisibility(GONE);
            }
        }
    }
}
