/*
 * Builds an editable vertical list in mContainer from incoming HTML, lets the user add uploaded
 * pictures, and turns the children back into HTML. Text pieces are DeletableEditText views.
 * Pictures are DeletableImageView views whose tag holds the image address that onMenuClick reads.
 * Pictures come from PictureSelectActivity and are uploaded one at a time through FileUploadModel.
 * Each success appends an image and a blank text field before the next upload starts.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.AppStatusTracker;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.model.FileUploadModel;
import com.hn.travelyunnan.network.HttpUrlUtils;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.util.ScreenUtils;
import com.hn.travelyunnan.widget.imageview.DeletableImageView;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;
import com.hn.travelyunnan.widget.xrichtext.DeletableEditText;
import com.hn.travelyunnan.widget.xrichtext.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑路线中一个地点的详细内容：文字段和图片段依次排列，图片选好后先上传，内容里记它的地址。
 * 收到 "content"（HTML，可为空），确定时以结果码 10002 把 "content" 交回。
 */
public class CompileRouteSectionContentActivity extends BaseActivity {

    private LinearLayout mContainer;
    private LoadingDialog mLoadingDialog;
    private FileUploadModel fileUploadModel = new FileUploadModel();

    @Override
    protected void setUpContentView() {
        // The toolbar has a single menu item, and a click on it goes to onMenuClick.
        setContentView(R.layout.activity_compile_route_section_content, R.string.title_compile_route_section_content,
                new ToolbarMenu[]{new ToolbarMenu(0, -1, "确定", Color.parseColor("#ffcc00"))}, Mode.MODE_BACK);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeView() {
        mContainer = findViewById(R.id.mSectionContentContainer);
        findViewById(R.id.mSectionContentAddPicBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is not checked on return; only the result code is.
                startActivityForResult(new Intent(getApplicationContext(), PictureSelectActivity.class), 1);
            }
        });
        mLoadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initializeData() {
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            // 按 img 标签切段：图片段显示图片，其余段去掉标签后作文字
            for (String piece : StringUtils.cutStringByImgTag(content)) {
                // A piece counts as an image only if it has both an img tag and a src attribute.
                // Otherwise Html.fromHtml strips the markup, which keeps br breaks as newlines,
                // and the text is trimmed.
                if (piece.contains("<img") && piece.contains("src="))
                    addImage(StringUtils.getImgSrc(piece));
                else
                    addText(Html.fromHtml(piece).toString().trim());
            }
        }
        // 末尾总留一个文字段供输入
        if (!(mContainer.getChildAt(mContainer.getChildCount() - 1) instanceof EditText))
            addText("");
    }

    private void addText(String text) {
        DeletableEditText editText = new DeletableEditText(this);
        editText.setText(text);
        editText.setHint("请输入内容");
        editText.setBackgroundResource(android.R.color.transparent);
        // Added at the end of the container at full width. The text is shown as plain text, not
        // HTML.
        mContainer.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addImage(String src) {
        DeletableImageView imageView = new DeletableImageView(this);
        // The tag keeps the source address, which onMenuClick writes back as the img src.
        imageView.setTag(src);
        imageView.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes whatever view the delete listener receives from the container.
                mContainer.removeView(v);
            }
        });
        Glide.with(this).load(src).into(imageView.getImageView());
        // The image row is a fixed 200dp tall, converted with the current density.
        mContainer.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(getApplicationContext(), 200));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10005：选好的图片
        if (resultCode == 10005) {
            // The picker's Serializable extra is cast back to ArrayList<MediaEty>.
            ArrayList<MediaEty> images = (ArrayList<MediaEty>) data.getSerializableExtra("images");
            // The dialog stays up until the upload chain reaches the end of the list or fails.
            mLoadingDialog.show();
            upload(images, 0);
        }
    }

    /**
     * 逐张上传，每张传完后把图片和其后的文字段加在末尾
     */
    private void upload(final ArrayList<MediaEty> images, final int index) {
        // This check also ends an empty list at once.
        if (index >= images.size()) {
            mLoadingDialog.dismiss();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", AppStatusTracker.getInstance().getUserId());
        // Each picture is sent as the form field "image" together with the user id, and the
        // callback receives the stored picture's address.
        fileUploadModel.uploadPic(HttpUrlUtils.uploadPic(), new File(images.get(index).path), "image", params, new ICallBack<String>() {
            @Override
            public void onSuccess(String src) {
                addImage(src);
                addText("");
                // Calling upload again from the success callback keeps the uploads strictly in
                // sequence, so the images appear in list order.
                upload(images, index + 1);
            }

            @Override
            public void onFailed(Error error) {
                // A failure stops the chain: later pictures are not uploaded, and those already
                // added stay in the container.
                mLoadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView v, ToolbarMenu menu) {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            if (child instanceof EditText) {
                // Text is trimmed and blank fields are skipped, so the trailing empty field adds
                // nothing.
                String text = ((EditText) child).getText().toString().trim();
                // The text is HTML-escaped before newlines become br tags, so a typed < or & stays
                // literal.
                if (!text.isEmpty())
                    html.append("<p>").append(TextUtils.htmlEncode(text).replace("\n", "<br/>")).append("</p>");
            } else {
                // Any child that is not an EditText is treated as an image, with its tag used as
                // the src.
                html.append("<img src=\"").append(child.getTag()).append("\"/>");
            }
        }
        // This is reached when every text field is blank and no image remains.
        if (html.length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("content", html.toString());
        data.putExtras(bundle);
        setResult(10002, data);
        finish();
    }
}
