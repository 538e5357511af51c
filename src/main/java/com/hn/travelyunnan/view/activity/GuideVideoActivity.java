/*
 * Plays a bundled raw video full screen and moves on to HomeActivity when playback completes or
 * the skip button is tapped. Both paths go through toHome.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.videoview.FullScreenVideoView;

/**
 * 引导页：首次启动时全屏播放引导视频，播完或点“跳过”后进入首页。
 */
public class GuideVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    private FullScreenVideoView mVideoView;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_guide_video, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mVideoView = findViewById(R.id.mGuideVideoView);
        mVideoView.setOnCompletionListener(this);
        findViewById(R.id.mGuideSkipBtn).setOnClickListener(this);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {
        // The android.resource URI points at the raw file by package name and resource id.
        mVideoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_video));
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        toHome();
    }

    @Override
    public void onClick(View v) {
        toHome();
    }

    /**
     * 进入首页并关闭引导页，返回键不再回到这里。
     */
    private void toHome() {
        // Guards against both completion and a skip click arriving: the second call returns
        // without starting HomeActivity again.
        if (isFinishing()) return;
        // Playback is stopped before the switch, so the video does not keep playing while
        // HomeActivity opens.
        mVideoView.stopPlayback();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
