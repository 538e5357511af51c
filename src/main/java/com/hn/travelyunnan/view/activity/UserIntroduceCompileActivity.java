/*
 * Edits the user's self-introduction. The current text arrives in the "introduce" extra and is
 * shown in the edit field. The toolbar confirm returns the edited text to the caller with result
 * code 111 and then finishes.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.item.ClearEditText;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;

/**
 * 编辑用户自述
 */
public class UserIntroduceCompileActivity extends BaseActivity{

    private String introduce;
    private ClearEditText mUserIntroduceEt;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_user_introduce_compile, R.string.title_user_introduce_compile, new ToolbarMenu[]{
                        new ToolbarMenu(0, -1, "确认", Color.parseColor("#4cddf3"))
                },
                Mode.MODE_BACK
        );
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeView() {
        mUserIntroduceEt = findViewById(R.id.mUserIntroduceEt);
    }

    @Override
    protected void initializeData() {
        // A missing extra gives null, and setText then shows an empty field.
        introduce = getIntent().getStringExtra("introduce");
        mUserIntroduceEt.setText(introduce);
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView v, ToolbarMenu menu) {
        // The menu item is not checked, so any toolbar menu click confirms.
        introduce = mUserIntroduceEt.getText().toString();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The key "introduce" and code 111 are what UserDetailCompileActivity reads in
        // onActivityResult. Leaving through the back button sets no result here.
        bundle.putString("introduce", introduce);
        data.putExtras(bundle);
        setResult(111, data);
        finish();
    }

    @Override
    protected int getNavigationIcon() {
        return R.mipmap.ic_toolbar_back_blue;
    }
}
