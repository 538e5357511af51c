/*
 * Lays out a label and a borderless single-line EditText in one row, both created in code from the
 * label and hint attributes. getContent, setContent and getEditText all work on that one EditText,
 * which callers use to read the value or attach listeners.
 */
package com.hn.travelyunnan.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 左边标签、右边输入框的一行；标签和提示文字由布局属性 label、hint 给出。
 */
public class LabelEditTextView extends LinearLayout {

    private TextView mLabelTv;
    private EditText mEditText;

    public LabelEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        int verticalPadding = ScreenUtils.dp2px(context, 5);
        // Vertical padding is 5dp, and horizontal padding follows the activity margin dimension.
        setPadding(padding, verticalPadding, padding, verticalPadding);

        // 下标按 LabelEditTextView 样式中属性的声明顺序：0 hint，1 label
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditTextView);
        String hint = a.getString(R.styleable.LabelEditTextView_hint);
        String label = a.getString(R.styleable.LabelEditTextView_label);
        a.recycle();

        mLabelTv = new TextView(context);
        mLabelTv.setText(label);
        mLabelTv.setTextColor(Color.parseColor("#383838"));
        addView(mLabelTv);

        mEditText = new EditText(context);
        mEditText.setHint(hint);
        mEditText.setSingleLine();
        // A transparent background removes the EditText's default underline, so the row reads as
        // plain text.
        mEditText.setBackgroundResource(android.R.color.transparent);
        // Weight 1 gives the field all the width left after the label.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getContent() {
        // This never returns null; an empty field gives "".
        return mEditText.getText().toString();
    }

    public void setContent(String content) {
        mEditText.setText(content);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
