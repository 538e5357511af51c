/*
 * Pairs a numeric error code with a message, and both fields stay public and mutable after
 * construction.
 */
package com.hn.travelyunnan.interfaces.listener;

/**
 * 请求错误信息
 */

public class Error {
    public int errorCode;
    public String message;

    public Error(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
