/*
 * Labelled form row that lets the user pick one entry from a list. A label sits beside a read-only
 * EditText, and tapping the EditText opens a single-column OptionsPickerView over the entries set
 * with setOptions. The label text, its colour, a shared text size, the hint and an optional bottom
 * underline come from XML attributes, which the constructor reads before the child views are
 * built. A pick, or a call to setChecked, writes the entry's title into the EditText and then
 * passes the entry to the registered listener.
 */
package com.hn.travelyunnan.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.entity.OptionEty;
import com.hn.travelyunnan.util.ScreenUtils;

import java.util.ArrayList;

public class LabelSingleOptionPickerView extends LinearLayout implements View.OnClickListener, OptionsPickerView.OnOptionsSelectListener {
    public interface OnSingleOptionSelectListener {
        void onSingleOptionSelect(LabelSingleOptionPickerView view, OptionEty selectedOption);
    }

    /**
     * Entries backing both the picker and onOptionsSelect, which indexes into this list by
     * position.
     */
    private ArrayList<OptionEty> mOptions;
    private OnSingleOptionSelectListener listener;
    private TextView mLabelTv;
    private EditText mEditText;

    /**
     * 可配置的属性
     */
    private String labelText = "";
    private float textSize;
    private int labelTextColor;
    private String hint = "";
    private boolean showUnderline;
    /**
     * Built in onClick and cleared by setOptions, so a new list gets a new picker on the next tap.
     */
    private OptionsPickerView<OptionEty> mPickerView;

    public LabelSingleOptionPickerView(Context context) {
        this(context, null);
    }

    public LabelSingleOptionPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //读取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelSingleOptionPickerView);
        // getString returns null when the attribute is absent, so the empty default is replaced;
        // the same holds for hint.
        labelText = a.getString(R.styleable.LabelSingleOptionPickerView_label);
        labelTextColor = a.getColor(R.styleable.LabelSingleOptionPickerView_labelTextColor, Color.parseColor("#383838"));
        // The size is kept in pixels, as a value from XML arrives; the fallback is 16sp.
        textSize = a.getDimension(R.styleable.LabelSingleOptionPickerView_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        hint = a.getString(R.styleable.LabelSingleOptionPickerView_hint);
        showUnderline = a.getBoolean(R.styleable.LabelSingleOptionPickerView_showUnderline, false);

        a.recycle();
        // Runs only after every attribute is read, since the child views are styled from these
        // fields.
        initializeView(context);
    }

    private void initializeView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //padding为默认值
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        int verticalPadding = ScreenUtils.dp2px(context, 5);
        setPadding(padding, verticalPadding, padding, verticalPadding);

        mLabelTv = new TextView(context);
        mLabelTv.setText(labelText);
        mLabelTv.setTextColor(labelTextColor);
        mLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(mLabelTv);

        mEditText = new EditText(context);
        // With focus disabled no keyboard opens and a tap goes to onClick instead, so the field
        // only displays the picked title.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.requestFocus();
        mEditText.setBackgroundResource(android.R.color.transparent);
        // Weight 1 lets the EditText take the width left over after the label.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

        mEditText.setHint(hint);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(mEditText, params);

        mEditText.setOnClickListener(this);

        // A ViewGroup skips onDraw by default, so drawing is switched on only when the underline
        // is wanted.
        setWillNotDraw(!showUnderline);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制底部下划线
        if (showUnderline) {
            //底部下划线
            Paint paint = new Paint();
            paint.setColor(0xfff4f4f4);
            // Fills a 1dp strip along the bottom edge across the full width; at density 2 with a
            // height of 50px, that is the rectangle from y=48 to y=50.
            canvas.drawRect(new Rect(0, getMeasuredHeight() - ScreenUtils.dp2px(getContext(), 1), getMeasuredWidth(), getMeasuredHeight()), paint);
        }
    }

    public void setOptions(ArrayList<OptionEty> options) {
        mOptions = options;
        mPickerView = null;
    }

    public void setOnSingleOptionSelectListener(OnSingleOptionSelectListener listener) {
        this.listener = listener;
    }

    public void setLabelText(String labelText) {
        mLabelTv.setText(labelText);
    }

    /**
     * Returns the hint read from XML; setHint changes only the EditText and leaves this field as
     * it was.
     */
    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public String getContent() {
        return mEditText.getText().toString();
    }

    public void setContent(String content) {
        mEditText.setText(content);
    }

    /**
     * Selects as if the user picked the entry at position, so the listener fires too. Options must
     * already be set, and position must be a valid index into them.
     */
    public void setChecked(int position) {
        onOptionsSelect(position, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Until options are set there is nothing to pick, so the tap is ignored.
        if (mOptions == null) {
            return;
        }
        // The picker is built on the first tap after setOptions and keeps the list it was given.
        if (mPickerView == null) {
            mPickerView = new OptionsPickerView<>(getContext());
            mPickerView.setPicker(mOptions);
            mPickerView.setSelectOptions(0);
            mPickerView.setCyclic(false);
            mPickerView.setOnoptionsSelectListener(this);
        }
        mPickerView.show();
    }

    @Override
    public void onOptionsSelect(int position, int option2, int option3) {
        // Only the first column is used, so option2 and option3 are ignored. The text is set
        // before the listener runs, so getContent inside the callback already returns the new
        // title.
        mEditText.setText(mOptions.get(position).getTitle());
        if (listener != null) {
            listener.onSingleOptionSelect(this, mOptions.get(position));
        }
    }
}
