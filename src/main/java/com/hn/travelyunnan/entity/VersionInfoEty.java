/*
 * Public fields carry one app version check result: notes, version name and code, download address
 * and force flag.
 */
package com.hn.travelyunnan.entity;

/**
 * 版本信息数据模型
 */

public class VersionInfoEty {
    public String instruction;  // 更新说明
    public String version_number;
    public String version_code;
    public String download_url; // 应用包下载地址
    public boolean forceUpdate; // 是否为强制更新
}
