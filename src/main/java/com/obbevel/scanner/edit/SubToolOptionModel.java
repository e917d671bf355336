/*
 * Holds a sub-tool option's type, name and resource id, plus a status code assigned after
 * construction.
 */
package com.obbevel.scanner.edit;

import androidx.annotation.Keep;

@Keep
public class SubToolOptionModel {

    //选项的类型
    public int type;
    public String typeName;
    public int resId;
    //选项的状态
    public int status;

    public SubToolOptionModel(int type, String typeName, int resId) {
        this.type = type;
        this.typeName = typeName;
        this.resId = resId;
    }
}
