/*
 * EditText that notifies an optional listener when the back key is released before the input
 * method handles it, which is the event that typically dismisses the soft keyboard. The listener
 * receives the key code and the event.
 */
package com.hn.travelyunnan.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 监听键盘消失的EditText
 */
public class KeyBordHideLisEditTextView extends AppCompatEditText {

    OnKeyBoardHideListener onKeyBoardHideListener;

    public KeyBordHideLisEditTextView(Context context) {
        super(context);
    }

    public KeyBordHideLisEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBordHideLisEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            // The superclass still runs first and the listener is called after it; returning false
            // leaves the event unconsumed, so the input method still receives it and can close.
            super.onKeyPreIme(keyCode, event);
            if (onKeyBoardHideListener != null)
                onKeyBoardHideListener.onKeyHide(keyCode, event);
            return false;
        } else
            return super.onKeyPreIme(keyCode, event);

    }

    /**
     * 添加键盘隐藏的监听
     * @param onKeyBoardHideListener
     */
    public void setOnKeyBoardHideListener(OnKeyBoardHideListener onKeyBoardHideListener) {
        this.onKeyBoardHideListener = onKeyBoardHideListener;
    }

    /**
     * 点击返回键keyCode=4
     */
    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }
}
