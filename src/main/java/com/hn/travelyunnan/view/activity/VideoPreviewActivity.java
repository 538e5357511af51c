/*
 * Previews a MediaEty video passed in the "video" extra and lets the user either return it or trim
 * it first. MyVideoView plays without a media controller, and the overlay button starts or pauses
 * it. The play, pause and completion callbacks are what set isPlay and swap the button icon. A
 * video whose duration is at most 15000 has no edit row and can be returned directly with result
 * 10006. A longer one has the menu button disabled, so it leaves through the trimmer, whose result
 * code 1 is forwarded as 10006 with the trimmer's data.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.videoclip.VideoTrimmerActivity;
import com.hn.travelyunnan.widget.videoview.MyVideoView;

public class VideoPreviewActivity extends BaseActivity implements
        View.OnClickListener,
        MyVideoView.OnPlayStateChangedListener, MediaPlayer.OnCompletionListener {

    private MyVideoView mVideoView;
    private ImageView mPlayBtn;
    private View mEditRow;
    private TextView mMenuBtn;
    private MediaEty videoFile;
    private boolean isPlay;//是否正在播放

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_video_preview, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        mVideoView = findViewById(R.id.mVideoView);
        // There is no built-in controller, so the overlay button is the only play control.
        mVideoView.setMediaController(null);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnPlayStateChangedListener(this);
        mVideoView.setOnCompletionListener(this);
        mPlayBtn = findViewById(R.id.mVideoPlayBtn);
        mPlayBtn.setOnClickListener(this);
        mEditRow = findViewById(R.id.mVideoPreviewEditRow);
        mMenuBtn = findViewById(R.id.mToolbarMenuBtn);
        mMenuBtn.setOnClickListener(this);
        findViewById(R.id.mToolbarBackBtn).setOnClickListener(this);
        findViewById(R.id.mVideoPreviewEditBtn).setOnClickListener(this);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {
        //获取视频文件
        videoFile = (MediaEty) getIntent().getSerializableExtra("video");
        mVideoView.setVideoPath(videoFile.path);
        mVideoView.requestFocus();
        if (videoFile.duration <= 15000) {
            mEditRow.setVisibility(View.GONE);
        } else {
            mMenuBtn.setTextColor(0xFF9B9B9B);
            mMenuBtn.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mToolbarBackBtn:
                finish();
                break;
            case R.id.mToolbarMenuBtn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("video", videoFile);
                intent.putExtras(bundle);
                setResult(10006, intent);
                finish();
                break;
            case R.id.mVideoPlayBtn:
                // isPlay and the icon are not changed here; only the onVideoPlay and onVideoPause
                // callbacks update them.
                if (isPlay) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                break;
            case R.id.mVideoPreviewEditBtn:
                // The output file goes in the public DCIM directory and is named after the current
                // time in milliseconds, so each trim writes to a new path.
                String cropFileDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                final String videoOutputFile = cropFileDirPath + "/" + System.currentTimeMillis() + ".mp4";
                VideoTrimmerActivity.call(this, videoFile.path, videoOutputFile);
                break;
            case R.id.mVideoView:
                // Tapping the video shows or hides the play button. INVISIBLE rather than GONE
                // keeps the button's space in the layout.
                if (mPlayBtn.getVisibility() == View.VISIBLE) {
                    mPlayBtn.setVisibility(View.INVISIBLE);
                } else {
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is forwarded. Any other result leaves this preview open.
        if (resultCode == 1) {
            setResult(10006, data);
            finish();
        }
    }

    @Override
    public void onVideoPlay() {
        isPlay = true;
        mPlayBtn.setImageResource(R.mipmap.ic_video_pause);
    }

    @Override
    public void onVideoPause() {
        isPlay = false;
        mPlayBtn.setImageResource(R.mipmap.ic_video_play);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlay = false;
        mPlayBtn.setImageResource(R.mipmap.ic_video_play);
    }
}
