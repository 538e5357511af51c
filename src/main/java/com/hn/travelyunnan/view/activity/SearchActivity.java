/*
 * Collects a search keyword and opens the route list with it. The button and the keyboard's search
 * action both end in onClick, which reads the field's current text and starts RouteListActivity
 * with it as "keyword". No presenter or data loading is involved.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

/**
 * 路线搜索：路线页的搜索框打开这里；“搜索”按钮或键盘的搜索键带着输入的关键字进入路线列表，
 * 在那里还可按主题筛选。
 */
public class SearchActivity extends BaseActivity<BasePresenter> implements View.OnClickListener, TextView.OnEditorActionListener {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_search, R.string.title_search, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        EditText mSearchEt = findViewById(R.id.mSearchEt);
        mSearchEt.setOnEditorActionListener(this);
        findViewById(R.id.mSearchBtn).setOnClickListener(this);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, RouteListActivity.class);
        // The text is read from the field rather than from v, because v is the button or the
        // EditText depending on the caller; an empty field sends an empty keyword.
        intent.putExtra("keyword", ((EditText) findViewById(R.id.mSearchEt)).getText().toString());
        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            // Returning false leaves every other IME action to the default handling.
            return false;
        }
        onClick(v);
        // Returning true consumes the search action so nothing else handles it.
        return true;
    }
}
