/*
 * Queries local media through the model and hands the list to the view via a Handler, so the view
 * is called on the thread whose Looper the handler was created with.
 */
package com.hn.travelyunnan.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hn.travelyunnan.entity.MediaEty;
import com.hn.travelyunnan.interfaces.listener.Error;
import com.hn.travelyunnan.interfaces.listener.ICallBack;
import com.hn.travelyunnan.interfaces.view.IPictureSelectView;
import com.hn.travelyunnan.model.PictureSelectModel;

import java.util.ArrayList;

public class PictureSelectPresenter extends BasePresenter<IPictureSelectView> {
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 carries a media list; any other message is ignored.
            if (msg.what == 0) {
                mView.onFileListQuerySuccess((ArrayList<MediaEty>) msg.obj);
            }
        }
    };

    private PictureSelectModel model = new PictureSelectModel();

    public PictureSelectPresenter(IPictureSelectView view) {
        super(view);
    }

    public void query(Context context) {
        model.query(context, new ICallBack<ArrayList<MediaEty>>() {
            @Override
            public void onSuccess(ArrayList<MediaEty> response) {
                Message message = new Message();
                message.what = 0;
                message.obj = response;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending results so none reaches the view after destroy.
        mHandler.removeMessages(0);
    }
}
