/*
 * Avatar upload callbacks: success passes back a string, and failure passes an Error.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 带有上传头像的接口
 */

public interface IProfileView {

    void onUploadAvatarSuccess(String data);

    void onUploadAvatarFailed(Error error);

}
