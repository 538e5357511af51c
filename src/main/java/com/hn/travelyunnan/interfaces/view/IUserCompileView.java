/*
 * Profile editing callbacks: avatar upload comes from IProfileView, plus save success and failure.
 */
package com.hn.travelyunnan.interfaces.view;

import com.hn.travelyunnan.interfaces.listener.Error;

public interface IUserCompileView extends IProfileView{
    void onSaveSuccess();

    void onSaveFailed(Error error);
}
