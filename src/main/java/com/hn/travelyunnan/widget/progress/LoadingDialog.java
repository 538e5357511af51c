/*
 * Spinner dialog built entirely in the constructor, so callers only show and dismiss it. Outside
 * taps do not close it, but the back key still can by default.
 */
package com.hn.travelyunnan.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中对话框：透明背景上的一个转圈进度条，点击外部不会关闭。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
