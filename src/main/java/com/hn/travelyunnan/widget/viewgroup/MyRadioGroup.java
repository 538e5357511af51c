/*
 * Layout that makes the RadioButtons inside it, at any nesting depth, act as one single-choice
 * group. Each added child is searched for radio buttons, which are collected in a list. After
 * inflation the group becomes the click listener of the collected buttons. A click then checks the
 * button whose id matches the clicked view, unchecks the rest and notifies the listener.
 */
package com.hn.travelyunnan.widget.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

public class MyRadioGroup extends LinearLayout implements View.OnClickListener {

    private OnCheckedChangeListener mOnCheckedChangeListener;

    private ArrayList<RadioButton> buttons = new ArrayList<>();

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * XML inflation and code both add children through this overload, so both are scanned; a
     * nested group's buttons are collected as they stand at the moment it is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        findButton(child);
    }

    private void findButton(View v) {
        if (v instanceof RadioButton) {
            buttons.add((RadioButton) v);
        } else {
            if (v instanceof ViewGroup) {
                findRadioButton((ViewGroup) v);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Click listeners are set only here, so buttons collected after inflation are not wired to
        // this group.
        for (RadioButton btn : buttons) {
            btn.setOnClickListener(this);
        }
    }

    private void findRadioButton(ViewGroup v) {
        for (int i = 0, n = v.getChildCount(); i < n; i++) {
            if (v.getChildAt(i) instanceof RadioButton) {
                buttons.add((RadioButton) v.getChildAt(i));
            } else if (v.getChildAt(i) instanceof ViewGroup) {
                findRadioButton((ViewGroup) v.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        for (RadioButton btn : buttons) {
            // Buttons are matched by id, so several buttons sharing one id, or all having no id,
            // are checked together.
            if (btn.getId() == view.getId()) {
                btn.setChecked(true);
            } else {
                btn.setChecked(false);
            }
        }

        if (mOnCheckedChangeListener != null) {
            // The cast relies on this listener being attached only to collected RadioButtons.
            mOnCheckedChangeListener.onCheckedChanged((RadioButton) view);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioButton btn);
    }
}
