/*
 * Report screen callbacks: report items arrive as a list through IBaseListView, and submitting a
 * report has its own success and failure pair.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.entity.ReportItemEty;
import com.hn.travelyunnan.interfaces.listener.Error;

/**
 * 举报页面对外提供接口
 */

public interface IReportView extends IBaseListView<ReportItemEty> {
    void onReportSuccess();

    void onReportFailed(Error error);
}
