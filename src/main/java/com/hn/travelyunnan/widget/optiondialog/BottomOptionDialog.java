/*
 * Bottom-anchored dialog that lists options as tappable text rows, stacked in one vertical layout
 * with dividers between them. setOptions stores the list and rebuilds every row. It then sizes the
 * window to the full screen width and to the rows' natural height. A tap on a row hands that row's
 * Option to the listener, and the click handler does not dismiss the dialog.
 */
package com.hn.travelyunnan.widget.optiondialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

import java.util.ArrayList;

public class BottomOptionDialog extends Dialog{
    /**
     * Field initializers run after the Dialog constructor, so getContext already returns the
     * themed context here.
     */
    private LinearLayout container = new LinearLayout(getContext());

    private ArrayList<Option> options;
    private OnOptionSelectedListener listener;

    public BottomOptionDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setDividerDrawable(getContext().getDrawable(R.drawable.list_divider));
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * options must not be null, because the rebuild reads its size; an empty list leaves the
     * dialog with no rows.
     */
    public void setOptions(ArrayList<Option> options){
        this.options = options;

        notifyDataSetChanged();
    }

    private void notifyDataSetChanged(){
        container.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            // Captured as final so each row reports its own option. The listener field is read at
            // tap time, so a listener set later still applies.
            final Option currentOption = options.get(i);
            TextView textView = new TextView(getContext());
            textView.setText(currentOption.getName());
            int leftPadding = ScreenUtils.dp2px(getContext(),20);
            int topPadding = ScreenUtils.dp2px(getContext(),15);
            textView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
            textView.setBackgroundResource(R.drawable.selector_row_view);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onOptionSelected(currentOption);
                    }
                }
            });
            container.addView(textView);
        }
        setContentView(container);
        setup();
    }

    private void setup(){
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Measuring with unspecified specs gives the height that all rows need, and that height
        // becomes the window height.
        container.measure(0, 0);
        params.height = container.getMeasuredHeight();
        params.alpha = 9f;
        getWindow().setAttributes(params);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener){
        this.listener = listener;
    }
}
