/*
 * Plays a video and lets the user pick a start and end time on a section seek bar, then clips that
 * range on a background thread and returns the result. call reads the duration in milliseconds
 * from the MP4 movie header and starts this screen for result with request code 1. initializeData
 * sets the range to the whole video. onProgressChanged turns the bar's fractions into millisecond
 * times and seeks the preview. While playing, a Timer sends a tick every 10 ms to mHandler, which
 * pauses and rewinds once playback passes endTime. The toolbar menu runs cutMp4, whose outcome
 * message 1 or 2 returns to mHandler.
 */
package com.hn.travelyunnan.widget.videoclip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.util.VideoClip;
import com.hn.travelyunnan.widget.progress.LoadingDialog;
import com.hn.travelyunnan.widget.progress.SectionSeekBar;
import com.hn.travelyunnan.widget.toolbar.MyToolbar;
import com.hn.travelyunnan.widget.toolbar.ToolbarMenu;
import com.hn.travelyunnan.widget.videoview.MyVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Trims a video to the [startTime, endTime] range chosen on the section seek bar. Returns the new
 * file with result code 1.
 */
public class VideoTrimmerActivity extends BaseActivity implements View.OnClickListener, SectionSeekBar.OnProgressChangedListener, MyVideoView.OnPlayStateChangedListener, MediaPlayer.OnCompletionListener {

    private MyVideoView mVideoView;
    private ImageView mPlayBtn;
    private SectionSeekBar mProgressBar;
    private TextView mStartTv, mEndTv, mDurationTv;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True from onVideoPlay until onVideoPause or onCompletion; the play button toggles playback
     * by it.
     */
    private boolean isPlay;

    private MediaEty videoFile;

    /**
     * Milliseconds in the source video. startTime starts at 0 and endTime at the full duration
     * until the bar is dragged.
     */
    private int startTime, endTime;

    /**
     * Set in onMenuClick from the output path; read by the handler for the scanner broadcast and
     * the returned path.
     */
    private String outFileDir, outFileName;
    private LoadingDialog mLoadingDialog;

    /**
     * what 0 is the playback tick, sent every 10 ms while playing; what 2 means the clip failed.
     * Any other what means the clip finished and the result is returned.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // With endTime 0, as when call could not read the duration, the end check never
                // fires.
                int currentPosition = mVideoView.getCurrentPosition();
                //判断视频当前播放的位置
                if (endTime > 0 && currentPosition >= endTime) {
                    //当前位置到达结束位置时暂停，并回到开始位置
                    mVideoView.pause();
                    mVideoView.seekTo(startTime);
                }
            } else if (msg.what == 2) {
                mLoadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "视频剪切失败", Toast.LENGTH_SHORT).show();
            } else {
                // Asks the media scanner to index the new file at the output path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outFileDir + "/" + outFileName))));
                mLoadingDialog.dismiss();
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The returned duration is the clipped length: a range of 2000 to 7000 ms gives
                // 5000.
                MediaEty media = new MediaEty(MediaEty.Type.VIDEO, outFileDir + "/" + outFileName, 0, endTime - startTime);
                bundle.putSerializable("video", media);
                data.putExtras(bundle);

                setResult(1, data);
                finish();
            }
        }
    };

    /**
     * 打开裁剪界面，结果写到 outputPath；视频时长从文件的 mvhd 读出。
     */
    public static void call(Activity from, String inputPath, String outputPath) {
        long duration = 0;
        try {
            IsoFile isoFile = new IsoFile(inputPath);
            MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
            // The header stores duration in timescale units, so multiplying before dividing gives
            // milliseconds: 90000 at timescale 600 gives 150000 ms. If reading fails, duration
            // stays 0.
            duration = header.getDuration() * 1000 / header.getTimescale();
            isoFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(from, VideoTrimmerActivity.class);
        intent.putExtra("video", new MediaEty(MediaEty.Type.VIDEO, inputPath, 0, duration));
        intent.putExtra("output", outputPath);
        // Request code 1; the result comes back with result code 1 and the MediaEty under "video".
        from.startActivityForResult(intent, 1);
    }

    @Override
    protected void setUpContentView() {
        // One toolbar menu item; tapping it calls onMenuClick to start the clip.
        setContentView(R.layout.activity_video_cut, R.string.title_video_cut, new ToolbarMenu[]{new ToolbarMenu(0, -1, "确定")}, Mode.MODE_BACK);
    }

    @Override
    protected void initializeView() {
        mLoadingDialog = new LoadingDialog(this);
        mVideoView = findViewById(R.id.mVideoView);
        // No media controller is shown; playback is driven only by mPlayBtn.
        mVideoView.setMediaController(null);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnPlayStateChangedListener(this);
        mVideoView.setOnCompletionListener(this);
        mPlayBtn = findViewById(R.id.mVideoPlayBtn);
        mPlayBtn.setOnClickListener(this);
        mProgressBar = findViewById(R.id.mSectionProgressBar);
        mProgressBar.setOnProgressChangedListener(this);
        mStartTv = findViewById(R.id.mVideoStartTimeTv);
        mEndTv = findViewById(R.id.mVideoEndTimeTv);
        mDurationTv = findViewById(R.id.mVideoDurationTv);
    }

    @Override
    protected void initializeData() {
        videoFile = (MediaEty) getIntent().getSerializableExtra("video");
        // The section bar starts over the whole video and reports nothing until it is dragged.
        endTime = (int) videoFile.duration;
        mVideoView.setVideoPath(videoFile.path);
        mVideoView.requestFocus();
    }

    @Override
    public void onMenuClick(MyToolbar.MenuView view, ToolbarMenu menu) {
        mLoadingDialog.show();
        // The output path is split into directory and file name for VideoClip and for the returned
        // path.
        File outFile = new File(getIntent().getStringExtra("output"));
        outFileDir = outFile.getParent();
        outFileName = outFile.getName();
        cutMp4(startTime, endTime, videoFile.path, outFileDir, outFileName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mVideoPlayBtn:
                if (isPlay) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                break;
            case R.id.mVideoView:
                // Tapping the video only shows or hides the play button.
                if (mPlayBtn.getVisibility() == View.VISIBLE) {
                    mPlayBtn.setVisibility(View.INVISIBLE);
                } else {
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(float fromProgress, float toProgress) {
        // Fractions of the full duration: with 20000 ms, 0.25 to 0.75 gives 5000 and 15000, shown
        // as a length of 0:0:10.
        startTime = (int) (videoFile.duration * fromProgress);
        endTime = (int) (videoFile.duration * toProgress);
        mStartTv.setText("开始时间：" + formatDuring(startTime));
        mEndTv.setText("结束时间：" + formatDuring(endTime));
        mDurationTv.setText("截取时长：" + formatDuring(endTime - startTime));
        // The preview jumps to the new start so playback begins inside the chosen range.
        mVideoView.seekTo(startTime);
    }

    private String formatDuring(long mss) {
        // Formats as hours:minutes:seconds without zero padding: 3723000 ms gives 1:2:3.
        return mss / (1000 * 60 * 60) + ":" + mss % (1000 * 60 * 60) / (1000 * 60) + ":" + mss % (1000 * 60) / 1000;
    }

    @Override
    public void onVideoPlay() {
        isPlay = true;
        mPlayBtn.setImageResource(R.mipmap.ic_video_pause);
        // A new Timer is created on each play and cancelled on pause or completion.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        mTimer = new Timer();
        // Ticks run on the timer thread, so they reach the video view through mHandler on the
        // thread that owns it; the period is 10 ms with no initial delay.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    @Override
    public void onVideoPause() {
        isPlay = false;
        mPlayBtn.setImageResource(R.mipmap.ic_video_play);
        mTimer.cancel();
        // Drops ticks already queued so none run after the pause.
        mHandler.removeMessages(0);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        isPlay = false;
        mPlayBtn.setImageResource(R.mipmap.ic_video_play);
        mTimer.cancel();
        mHandler.removeMessages(0);
    }

    /**
     * 视频剪切的方法
     *
     */
    private synchronized void cutMp4(final long start, final long end, final String filepath, final String workingpath, final String outname)
    {
        // The clip runs off the main thread. On an exception message 2 closes the loading dialog
        // and the activity stays open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Message 1 is sent only after clip() returns without throwing.
                    VideoClip videoClip = new VideoClip();
                    videoClip.setFilePath(filepath);
                    videoClip.setWorkingPath(workingpath);
                    videoClip.setStartTime(start);
                    videoClip.setEndTime(end);
                    videoClip.setOutName(outname);
                    videoClip.clip();
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Clears pending ticks, completion and failure messages so none reach the handler after
        // destroy.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
        super.onDestroy();
    }

    @Override
    protected BasePresenter initializePresenter() {
        // No presenter is used on this screen.
        return null;
    }
}
