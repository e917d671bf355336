/*
 * Holds an export choice's name, resource id and type; the constructor takes name before resId.
 */
package com.obbevel.scanner.edit;

import androidx.annotation.Keep;

@Keep
public class ExportModel {

    public int resId;
    public String name;
    //选项的类型
    public int type;

    public ExportModel(String name, int resId,int type) {
       this.resId = resId;
       this.name = name;
       this.type = type;
    }
}
