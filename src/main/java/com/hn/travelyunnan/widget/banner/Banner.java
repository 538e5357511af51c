package com.hn.travelyunnan.widget.banner;

import android.graphics.Bitmap;

/**
 * BannerView 的一页数据。mode 决定图片来源：1 资源 imgRes，2 位图 imgBitmap，3 网络地址 imgUrl。
 * 后台返回的轮播图都是网络图片，所以 mode 默认为 3；位图不参与 JSON 解析。
 * 点击后按 target_type 和 target_id 打开对应页面。
 */
public class Banner {
    /**
     * Items parsed without a mode keep 3 and load imgUrl.
     */
    private int mode = 3;
    private int imgRes;
    /**
     * transient, so it is left out of serialization and parsing.
     */
    private transient Bitmap imgBitmap;
    private String imgUrl;
    private int defaultImg;
    private String title;
    private String target_id;
    private String target_type;

    public int getMode() {
        return mode;
    }

    public int getImgRes() {
        return imgRes;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getDefaultImg() {
        return defaultImg;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getTarget_type() {
        return target_type;
    }
}
