/*
 * Home screen callbacks for the header block, the normal block and app version info, each with its
 * own success method. All three share one failure callback, so only the Error can show which
 * request failed.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.HomeHeaderBlock;
import com.hn.travelyunnan.entity.HomeNormalBlock;
import com.hn.travelyunnan.entity.VersionInfoEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 首页对外提供接口
 */

public interface IHomeView {
    void onHeaderBlockGetSuccess(HomeHeaderBlock data);

    void onNormalBlockGetSuccess(HomeNormalBlock data);

    void onAppVersionInfoGetSuccess(VersionInfoEty data);

    void onDataGetFailed(Error error);
}
