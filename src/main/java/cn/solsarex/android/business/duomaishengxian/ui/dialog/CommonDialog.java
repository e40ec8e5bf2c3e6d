/*
 * Shows a two-button alert dialog built from the dialog_common layout and forwards button taps to
 * optional listeners. Each showDialog call builds and shows a new dialog. The click handlers read
 * the listener fields only when tapped, so listeners set after showDialog still take effect.
 * Either button dismisses the dialog before its listener runs, and a null listener just closes it.
 */
package cn.solsarex.android.business.duomaishengxian.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.business.duomaishengxian.R;

public class CommonDialog {
    private Context mContext;
    /**
     * Runs for the tv_negative button; it may stay null.
     */
    private OnclickListener mNevagateListener;
    /**
     * Runs for the tv_positive button; it may stay null.
     */
    private OnclickListener mPositiveListener;

    public CommonDialog(Context context) {
        mContext = context;
    }

    public void showDialog(String title, String content, String negative, String positive) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);

        TextView tvTitle = root.findViewById(R.id.tv_title);
        TextView tvContent = root.findViewById(R.id.tv_content);
        TextView tvNegative = root.findViewById(R.id.tv_negative);
        TextView tvPositive = root.findViewById(R.id.tv_positive);

        tvTitle.setText(title);
        tvContent.setText(content);

        // A null or empty negative label hides that button and leaves a single-button dialog; the
        // positive button is always shown, even with an empty label.
        if (TextUtils.isEmpty(negative)) {
            tvNegative.setVisibility(View.GONE);
        } else {
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(negative);
        }

        tvPositive.setText(positive);

        // Dismissing first means the dialog is gone even if the listener opens another dialog or
        // throws.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != mNevagateListener) {
                    mNevagateListener.onclick();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != mPositiveListener) {
                    mPositiveListener.onclick();
                }
            }
        });

        dialog.setView(root);
        dialog.show();
    }

    /**
     * Can be called before or after showDialog, because the click handler reads this field when
     * tapped.
     */
    public void setNevagateListener(OnclickListener nevagateListener) {
        mNevagateListener = nevagateListener;
    }

    public void setPositiveListener(OnclickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    public interface OnclickListener {
        void onclick();
    }
}
