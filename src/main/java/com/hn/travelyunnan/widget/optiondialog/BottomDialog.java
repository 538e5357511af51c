/*
 * Full-width dialog anchored at the bottom of the screen. The window is set up inside
 * setContentView(View), so content must be given through that overload for the placement to apply.
 */
package com.hn.travelyunnan.widget.optiondialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hn.travelyunnan.R;

/**
 * 贴在屏幕底部、与屏幕同宽的对话框，内容由调用方 setContentView 给出（如分享面板）。
 */
public class BottomDialog extends Dialog {

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        // Window attributes are applied after super.setContentView has set the content.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        // The width is the full screen width in pixels, and the height wraps the content.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
