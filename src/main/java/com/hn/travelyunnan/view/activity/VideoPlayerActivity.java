/*
 * Plays a video inside a WebView by loading the bundled VideoPlayer.html asset and handing it the
 * "cover" and "url" intent extras. initializeData configures the settings and both clients before
 * calling loadUrl, so the page-finished hook already exists for the first load. That hook calls
 * the page's setData with both values escaped into JavaScript string literals. When the page asks
 * for full screen, the chrome client lays its view over the whole window, hides the system bars
 * and forces landscape; on hide it restores the UI flags and orientation saved in the fields.
 */
package com.hn.travelyunnan.view.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;

public class VideoPlayerActivity extends BaseActivity {

    private WebView mWebView;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private int mOriginalSystemUiVisibility;
    private int mOriginalOrientation;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_video_player, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mWebView = findViewById(R.id.mWebView);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {
        final String url = getIntent().getStringExtra("url");
        final String cover = getIntent().getStringExtra("cover");

        setUpWebViewDefaults(cover, url);
        setChromeClient();

        mWebView.loadUrl("file:///android_asset/VideoPlayer.html");
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // A null value returns null, which the string concatenation in onPageFinished turns into
        // the four letters null inside the literal.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() * 2);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebViewDefaults(final String cover, final String url) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // Remote debugging of the page only in a debuggable build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Every link the page follows is loaded in this same WebView. Returning true tells the
        // WebView that this call has already handled the navigation.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String aUrl) {
                super.onPageFinished(view, aUrl);
                // Runs after every finished page load, not only the first, so setData is called
                // again after any navigation inside the WebView.
                mWebView.loadUrl("javascript:setData(\"" + escapeJs(cover) + "\",\"" + escapeJs(url) + "\")");
            }
        });
    }

    private void setChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second show request while a view is still up hides the current one and
                // returns, so two custom views are never stacked.
                if (mCustomView != null) {
                    onHideCustomView();
                    return;
                }
                mCustomView = view;
                // The UI flags and requested orientation are captured before they are changed
                // below, so onHideCustomView can put them back.
                mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                mOriginalOrientation = getRequestedOrientation();
                mCustomViewCallback = callback;
                ((FrameLayout) getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // Hide the status bar and navigation bar
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

                // Force landscape orientation
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            // Reverses onShowCustomView and relies on it having run first, since mCustomView and
            // mCustomViewCallback are set there. onCustomViewHidden is what lets the WebView leave
            // its full-screen state.
            public void onHideCustomView() {
                // Remove the custom view from its container
                ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
                mCustomView = null;

                // Show the status bar and navigation bar
                getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                // Restore the original orientation
                setRequestedOrientation(mOriginalOrientation);
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        });
    }
}
