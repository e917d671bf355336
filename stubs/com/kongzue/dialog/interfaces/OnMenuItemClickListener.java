package com.kongzue.dialog.interfaces;

/** Stand-in for Kongzue DialogV3's OnMenuItemClickListener: a BottomMenu row was chosen. */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
