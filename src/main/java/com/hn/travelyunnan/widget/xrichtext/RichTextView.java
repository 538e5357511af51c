/*
 * Shows mixed content as a vertical stack of children. Each text segment becomes a full-width
 * TextView and each image becomes a full-width ImageView filled by Glide. Both can go in at any
 * index among the existing children.
 */
package com.hn.travelyunnan.widget.xrichtext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.util.ScreenUtils;

/**
 * 图文混排的展示视图：文字段和图片段按顺序竖排，调用方用 StringUtils 把 HTML 按 img 标签切开后逐段加入。
 */
public class RichTextView extends LinearLayout {

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 末尾位置，即现有段数；在这里加入的段排在最后
     */
    public int getLastIndex() {
        return getChildCount();
    }

    public void addTextViewAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#383838"));
        textView.setLineSpacing(ScreenUtils.dp2px(getContext(), 4), 1);
        // addView puts the TextView at index and moves the children from there down by one.
        // Passing getLastIndex() appends it.
        addView(textView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addImageViewAtIndex(int index, String imagePath) {
        ImageView imageView = new ImageView(getContext());
        // With a match-parent width, adjustViewBounds lets the height follow the image's aspect
        // ratio once it is loaded.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = params.bottomMargin = ScreenUtils.dp2px(getContext(), 5);
        addView(imageView, index, params);
        // The load runs asynchronously, and the placeholder shows until the image arrives.
        Glide.with(getContext())
                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.pic_placeholder))
                .load(imagePath)
                .into(imageView);
    }
}
