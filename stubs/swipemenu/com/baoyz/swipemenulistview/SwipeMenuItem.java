// Replacement of baoyz's SwipeMenuListView SwipeMenuItem (not served): one menu action; only its title is shown (the menu is a list dialog).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context mContext;
    private String mTitle;
    private Drawable mBackground;
    private int mWidth;
    private int mTitleColor;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle(int resId) {
        mTitle = mContext.getString(resId);
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
