/*
 * Rows all use one layout, and the data list is held by reference in mData. mContext is only set
 * when the first row view is created, taken from the RecyclerView's context. Each bind attaches a
 * click listener that reads the row's current position at tap time.
 */
package cn.solsarex.android.business.duomaishengxian.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over one item layout: subclasses fill each row in bindViewHolder, and a tap on a
 * row reports its index in the data list to the OnItemClickListener.
 */
public abstract class HeadAndFooterAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Null until onCreateViewHolder first runs; a row is always created before it is bound, so
     * bindViewHolder can use it.
     */
    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public HeadAndFooterAdapter(List<T> data, @LayoutRes int layoutId) {
        mData = data;
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected abstract void bindViewHolder(BaseViewHolder holder, T data, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Subclasses get the item already looked up for this position.
        bindViewHolder(holder, mData.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so rows that moved since binding still report
                // the right index; taps during NO_POSITION are dropped.
                int index = holder.getAdapterPosition();
                if (mOnItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }
}
