/*
 * Opens the camera in initializeData and starts the preview once the SurfaceView's surface exists,
 * while CameraButton callbacks drive capture. A photo is written from the JPEG callback and
 * returned as a one-item list. For video, the camera is unlocked and handed to a MediaRecorder,
 * then locked again when recording stops. Both paths close the activity through finishWith, and
 * onDestroy releases any recorder and camera that remain.
 */
package com.hn.travelyunnan.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hn.travelyunnan.R;
import com.hn.travelyunnan.core.BaseActivity;
import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.presenter.BasePresenter;
import com.hn.travelyunnan.widget.button.CameraButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 拍摄界面：相机预览上一个拍摄按钮。轻点拍照，以 10005 返回 images（一张图片）；
 * 按住录像，松开或满时长时以 10006 返回 video。文件存在 DCIM 下。
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, CameraButton.OnCameraButtonListener {

    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mVideoFile;
    private long mRecordStartTime;

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_camera, -1, Mode.MODE_NO_TOOLBAR);
    }

    @Override
    protected void initializeView() {
        ((SurfaceView) findViewById(R.id.mCameraPreview)).getHolder().addCallback(this);
        ((CameraButton) findViewById(R.id.mCameraButton)).setListener(this);
    }

    @Override
    protected BasePresenter initializePresenter() {
        return null;
    }

    @Override
    protected void initializeData() {
        // Camera.open() with no argument opens the first back-facing camera and returns null if
        // the device has none.
        mCamera = Camera.open();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Uses the camera opened in initializeData to show the preview on this surface.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera itself is released in onDestroy.
        mCamera.stopPreview();
    }

    @Override
    public void onTakePhoto() {
        // Only the JPEG callback is passed; the shutter and raw callbacks are null.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = newFile(".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the write fails, the activity stays open and sets no result.
                    return;
                }
                ArrayList<MediaEty> images = new ArrayList<>();
                // Images get a duration of 0, and the last-modified time is read after the file is
                // closed.
                images.add(new MediaEty(MediaEty.Type.IMAGE, file.getAbsolutePath(), file.lastModified(), 0));
                finishWith(10005, "images", images);
            }
        });
    }

    @Override
    public void onRecordStart() {
        mVideoFile = newFile(".mp4");
        // unlock must come before setCamera so that MediaRecorder can take over the camera.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // The sources must be set before setProfile, which applies the output format, encoders and
        // frame size of the high-quality profile.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start() succeeds, so the returned duration counts
            // actual recording.
            mRecordStartTime = SystemClock.elapsedRealtime();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordEnd() {
        // The recorder is stopped before it is released, and lock() gives the camera back to this
        // activity.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
        // Elapsed milliseconds between start() and here, for example 5230 for a recording of about
        // five seconds.
        long duration = SystemClock.elapsedRealtime() - mRecordStartTime;
        finishWith(10006, "video", new MediaEty(MediaEty.Type.VIDEO, mVideoFile.getAbsolutePath(), mVideoFile.lastModified(), duration));
    }

    private File newFile(String suffix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The file is named with the current time in milliseconds plus the suffix.
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    private void finishWith(int resultCode, String key, Serializable media) {
        Intent data = new Intent();
        data.putExtra(key, media);
        // The extra is Serializable: an ArrayList for photos and a single MediaEty for video.
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The recorder is released before the camera, the reverse of the order they were taken.
        if (mRecorder != null) {
            mRecorder.release();
        }
        if (mCamera != null) {
            mCamera.release();
        }
        super.onDestroy();
    }
}
