/*
 * Receives the queried media list for picking, and no failure callback exists.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.MediaEty;

import java.util.ArrayList;

/**
 * 上传时图片选择页面对外提供接口
 */
public interface IPictureSelectView {

    void onFileListQuerySuccess(ArrayList<MediaEty> data);
}
