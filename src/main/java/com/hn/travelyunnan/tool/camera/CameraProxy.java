/*
 * Runs an image request as a chain of system screens, each started from the result of the one
 * before: camera or album, then crop, then onCameraSuccess with the cropped file. mPhotoFile and
 * mCropFile carry file names between the steps, so a second chain started on the same proxy
 * replaces them. The constructors set either mActivity or mFragment, and start and getContext use
 * the fragment when one is present.
 */
package com.hn.travelyunnan.tool.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选图，再交给系统裁剪成正方形，裁好的文件交给 CameraResult。
 * 相机、相册和裁剪都是系统界面，经 Intent 打开；宿主（Activity 或 Fragment）须把
 * onActivityResult 和 onRequestPermissionsResult 转给这里。图片存在缓存目录 camera/ 下，
 * 经 FileProvider 交给其它应用读写。
 */
public class CameraProxy {

    /**
     * onActivityResult and onRequestPermissionsResult ignore codes not listed here, so the host
     * can forward all of its results.
     */
    private static final int REQUEST_CAMERA = 0x201;
    private static final int REQUEST_ALBUM = 0x202;
    private static final int REQUEST_CROP = 0x203;
    private static final int REQUEST_PERMISSION_CAMERA = 0x204;
    /** 裁剪结果的边长（像素） */
    private static final int CROP_SIZE = 300;

    private Activity mActivity;
    private Fragment mFragment;
    private CameraResult mResult;
    /** 相机拍下的原图 */
    private File mPhotoFile;
    /** 裁剪后的图片 */
    private File mCropFile;

    public CameraProxy(Activity activity, CameraResult result) {
        this.mActivity = activity;
        this.mResult = result;
    }

    public CameraProxy(Fragment fragment, CameraResult result) {
        this.mFragment = fragment;
        this.mResult = result;
    }

    /**
     * 拍照后裁剪；还没有相机权限时先申请，得到后在 onRequestPermissionsResult 里接着拍。
     */
    public void getPhoto2CameraCrop() {
        // Without the permission nothing is started. The answer comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (mFragment != null) {
                // A fragment must make the request through itself, so that the answer arrives in
                // the fragment's onRequestPermissionsResult.
                mFragment.requestPermissions(permissions, REQUEST_PERMISSION_CAMERA);
            } else {
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_PERMISSION_CAMERA);
            }
            return;
        }
        mPhotoFile = newFile("photo_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the image into this file; this is why the
        // camera branch reads mPhotoFile and never the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(mPhotoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选一张后裁剪。
     */
    public void getPhoto2AlbumCrop() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_ALBUM);
    }

    /**
     * 相机或相册回来后去裁剪，裁剪回来后交出文件；取消的和别的请求不管。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen ends the chain silently, and no callback is made.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The photo is passed on as a content URI again, because the crop app needs a URI
                // it can read; crop adds the read grant.
                crop(toContentUri(mPhotoFile));
                break;
            case REQUEST_ALBUM:
                if (data == null || data.getData() == null) {
                    mResult.onCameraFailed("没有取到图片");
                } else {
                    crop(data.getData());
                }
                break;
            case REQUEST_CROP:
                mResult.onCameraSuccess(mCropFile);
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CAMERA) {
            return;
        }
        // An empty result array means the request was interrupted, and it is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPhoto2CameraCrop();
        } else {
            mResult.onCameraFailed("没有相机权限");
        }
    }

    /**
     * 读出图片；读不到时返回 null。
     */
    public Bitmap getBitmapFromUri(Uri uri) {
        // try-with-resources closes the stream. A URI that cannot be opened throws
        // FileNotFoundException and yields null, and decodeStream itself returns null for data it
        // cannot decode.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 宿主销毁时调用：删掉拍照的原图，不再持有宿主和回调。
     */
    public void release() {
        if (mPhotoFile != null) {
            mPhotoFile.delete();
        }
        mActivity = null;
        mFragment = null;
        mResult = null;
    }

    private void crop(Uri source) {
        mCropFile = newFile("crop_");
        Uri output = toContentUri(mCropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1:1 keeps the selection square, and outputX and outputY scale it to
        // CROP_SIZE × CROP_SIZE, that is 300 × 300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false, the crop app writes to EXTRA_OUTPUT instead of returning a
        // bitmap inside the Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // 输出地址也放进 ClipData，裁剪界面才得到写它的权限
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, requestCode);
            } else {
                mActivity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // If no app can handle the Intent, the step fails through onCameraFailed instead of
            // crashing the host.
            mResult.onCameraFailed("没有可以打开图片的应用");
        }
    }

    private File newFile(String prefix) {
        File dir = new File(getContext().getCacheDir(), "camera");
        // mkdirs does nothing when the folder already exists. The folder must be covered by the
        // FileProvider paths for toContentUri to succeed.
        dir.mkdirs();
        // Example: prefix crop_ at millisecond value 123456789 gives camera/crop_123456789.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri toContentUri(File file) {
        Context context = getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private Context getContext() {
        // mFragment.getContext() returns null while the fragment is not attached.
        return mFragment != null ? mFragment.getContext() : mActivity;
    }
}
