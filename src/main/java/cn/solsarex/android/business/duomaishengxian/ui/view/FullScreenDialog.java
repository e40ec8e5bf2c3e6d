package cn.solsarex.android.business.duomaishengxian.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that covers the whole screen, without title or status bar; its content is the view
 * given to setView.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void setView(View view) {
        setContentView(view);
    }
}
