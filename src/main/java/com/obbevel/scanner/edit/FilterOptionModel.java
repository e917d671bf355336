/*
 * Holds one filter option's type code and name, plus a thumbnail and a selection flag set after
 * construction.
 */
package com.obbevel.scanner.edit;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class FilterOptionModel {

    public int type;
    public String filterName ;
    public Bitmap image;
    public boolean isSelected;

    public FilterOptionModel(int type, String filterName) {
        this.type = type;
        this.filterName = filterName;
    }

}
