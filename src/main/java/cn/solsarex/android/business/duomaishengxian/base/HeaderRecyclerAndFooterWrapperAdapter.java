package cn.solsarex.android.business.duomaishengxian.base;

import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter that wraps another one with header and footer views. CategoryActivity
 * only declares a field of this type; nothing in the app creates one.
 */
public abstract class HeaderRecyclerAndFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
