/*
 * Prepares a web page share and sends it to WeChat. getCoverBitmap loads a cover image with Glide
 * and always answers through onSuccess, falling back to a bundled placeholder when loading fails.
 * shareToWX wraps a URL, title, description and compressed thumbnail into a SendMessageToWX
 * request and sends it through the given IWXAPI. Its cover parameter is a Bitmap, the same type
 * getCoverBitmap delivers.
 */
package com.hn.travelyunnan.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hn.travelyunnan.R;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.util.PictureUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class ShareModel {
    @SuppressLint("CheckResult")
    public void getCoverBitmap(final Context context, String url, final ICallBack<Bitmap> callBack){
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callBack.onSuccess(resource);
                    }

                    // This flag limits the placeholder answer to a single callback even if this
                    // target reports failure more than once; the success path does not check it.
                    boolean isCallback = false;

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if(!isCallback){
                            isCallback = true;
                            // A failure is still reported through onSuccess, carrying the
                            // placeholder image, so this method never calls onFailed.
                            callBack.onSuccess(BitmapFactory.decodeResource(context.getResources(), R.mipmap.pic_placeholder));
                        }
                    }
                });
    }
    public void shareToWX(IWXAPI api,String url, String title, String description,Bitmap cover,int sendType){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is shrunk by PictureUtil.compressShareCover before it is attached.
        msg.setThumbImage(PictureUtil.compressShareCover(cover));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // A sendType of 1 shares into a chat session, and any other value, such as 0 or 2, posts
        // to the timeline.
        req.scene = sendType==1? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    private String buildTransaction(final String type) {
        // Appends the current millisecond time to the type, giving "webpage" followed by the clock
        // value as the transaction id; a null type gives just the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
