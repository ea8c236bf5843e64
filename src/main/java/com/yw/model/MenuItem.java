/*
 * Holds the icon, text and click listener of one menu grid cell.
 */
package com.yw.model;

import android.view.View;

/** One cell of Home's menu grid; a cell with text 0 is a blank filler. */
public class MenuItem {
    public int icon;
    public int text;
    public View.OnClickListener listener;
}
