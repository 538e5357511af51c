/*
 * Listener interface with one callback for a produced file and one for an error message.
 */
package com.hn.travelyunnan.tool.camera;

import java.io.File;

/**
 * CameraProxy 的结果：拍照或选图并裁剪好的图片文件，或失败原因。
 */
public interface CameraResult {

    void onCameraSuccess(File file);

    void onCameraFailed(String errorMsg);
}
