/*
 * Holds the update data UpdateDialog reads: the download URL, the HTML change notes and the
 * updateStatus closable flag.
 */
package com.obbevel.scanner.update;

import androidx.annotation.Keep;

@Keep
public class UpdateModel {
    public int status;
    public String versionName;//版本号
    public String downloadUrl;//下载地址
    public String modifyContent;//更新内容
    public int updateStatus;// 1 可关闭并后台更新
}
