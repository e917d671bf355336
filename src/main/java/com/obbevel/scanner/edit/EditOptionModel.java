/*
 * Holds one edit option's type code, display name and resource id, all set by the constructor.
 */
package com.obbevel.scanner.edit;

import androidx.annotation.Keep;

@Keep
public class EditOptionModel {

    public int type;
    public String typeName;
    public int resId;

    public EditOptionModel(int type, String typeName, int resId) {
        this.type = type;
        this.typeName = typeName;
        this.resId = resId;
    }
}
