/*
 * Shows a list of CategoryBean rows from a list it holds by reference, not a copy. A tap flips the
 * select flag on the bean in that same list, so a caller reading getDatas sees every toggle. Only
 * the tapped row is redrawn, and the listener then gets that category's id and position.
 */
package cn.solsarex.android.business.duomaishengxian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.CategoryBean;

import java.util.List;

/**
 * The category list of the category picker: each row shows a category's name and whether it is
 * selected. A tap toggles the row's selection, redraws it and tells the Listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Called after the flag has been flipped and the row redrawn, so the item at position already
     * holds its new select state.
     */
    public interface Listener {
        void onClick(String categoryId, int position);
    }

    private final LayoutInflater mInflater;
    private final int mLayoutId;
    /**
     * May be null; then the list shows no rows.
     */
    private List<CategoryBean> mDatas;
    private Listener mListener;

    public CategoryAdapter(Context context, int layoutId, List<CategoryBean> datas) {
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public List<CategoryBean> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list without notifying the adapter, so rows already drawn keep their old content
     * until the caller notifies it.
     */
    public void setDatas(List<CategoryBean> datas) {
        mDatas = datas;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CategoryBean bean = mDatas.get(position);
        holder.tvName.setText(bean.getCategory().getName());
        holder.imgSelect.setImageResource(bean.select ? R.mipmap.select_yes : R.mipmap.select_no);
        // A new listener is set on each bind. It reads the row's position when tapped, not the
        // bound position, because rows can move after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION means the row is being removed or the data changed before the next
                // layout; the tap is ignored.
                if (index == RecyclerView.NO_POSITION) return;
                CategoryBean item = mDatas.get(index);
                item.select = !item.select;
                // Rebinds only this row, so onBindViewHolder draws the new select icon.
                notifyItemChanged(index);
                if (mListener != null) {
                    mListener.onClick(item.getCategory().getCategoryId(), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView imgSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imgSelect = itemView.findViewById(R.id.img_select);
        }
    }
}
