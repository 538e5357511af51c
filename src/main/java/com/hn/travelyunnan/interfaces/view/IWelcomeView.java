/*
 * Welcome screen callbacks: one when the check finishes, and one on first start.
 */
package com.hn.travelyunnan.interfaces.view;

/**
 * 欢迎页对外提供接口
 */
public interface IWelcomeView {
    void onCheckFinished();

    void onFirstStart();
}
