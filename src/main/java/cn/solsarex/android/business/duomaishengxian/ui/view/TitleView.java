/*
 * A title bar built entirely in code, with a back arrow, a centred title and an optional image
 * button on the right. The constructor reads the image and title from the layout attributes, then
 * adds the child views in that order with RelativeLayout rules. Each side button is a square slot
 * of fixed width. The back arrow walks the context chain to find an activity and finish it. Taps
 * on the right image go to whatever listener was last set through setOnImgClickListener.
 */
package cn.solsarex.android.business.duomaishengxian.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solsarex.android.business.duomaishengxian.R;

/**
 * A screen's title bar: a back arrow on the left that finishes the activity, the title in the
 * middle (android:text) and, when android:src is given, an image button on the right that reports
 * taps to the OnRightImgClickListener.
 */
public class TitleView extends RelativeLayout {

    public interface OnRightImgClickListener {
        void onRightImgClick();
    }

    /**
     * Kept as a field so setTitleText can replace the text given in the layout.
     */
    private final TextView mTvTitle;
    /**
     * Null until setOnImgClickListener is called; taps on the right image before that do nothing.
     */
    private OnRightImgClickListener mListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes needs the attribute ids in ascending order: src, then text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        Drawable rightImg = a.getDrawable(0);
        CharSequence title = a.getText(1);
        a.recycle();

        // 44dp converted to pixels; the cast truncates, so at density 2.0 this is 88 px and at
        // 2.75 it is 121 px. The same width is used for both button slots and for both title
        // margins.
        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

        ImageView back = new ImageView(context);
        back.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
        // Tints the stock back arrow the same grey as the title text.
        back.setColorFilter(Color.parseColor("#333333"));
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context may be a wrapper rather than the activity itself, so the
                // chain is walked. When no activity is found, the tap does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) activity.finish();
            }
        });
        LayoutParams backParams = new LayoutParams(side, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(back, backParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine();
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setText(title);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Equal margins of one slot width on both sides keep the title centred. They also stop it
        // running under either button, even when there is no right image, and a title that is too
        // long ends in an ellipsis.
        titleParams.leftMargin = side;
        titleParams.rightMargin = side;
        addView(mTvTitle, titleParams);

        // The right button is only added when android:src resolved to a drawable.
        if (rightImg != null) {
            ImageView right = new ImageView(context);
            right.setImageDrawable(rightImg);
            right.setScaleType(ImageView.ScaleType.CENTER);
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at tap time, so a listener set after inflation still
                    // receives the taps.
                    if (mListener != null) mListener.onRightImgClick();
                }
            });
            LayoutParams rightParams = new LayoutParams(side, LayoutParams.MATCH_PARENT);
            rightParams.addRule(ALIGN_PARENT_RIGHT);
            addView(right, rightParams);
        }
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setOnImgClickListener(OnRightImgClickListener listener) {
        mListener = listener;
    }

    /**
     * Unwraps the context through getBaseContext until it reaches an Activity. Returns null once
     * it reaches a context that is not a ContextWrapper, or when it is given null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
