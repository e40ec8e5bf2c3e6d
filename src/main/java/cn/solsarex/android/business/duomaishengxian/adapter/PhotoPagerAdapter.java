/*
 * Each page is built on demand as a new PhotoView in the pager's container and removed again when
 * the pager drops it. The PhotoView itself is the page's key object, which is why isViewFromObject
 * can compare by identity.
 */
package cn.solsarex.android.business.duomaishengxian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.solsarex.android.business.duomaishengxian.ui.view.FullScreenDialog;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 * Pages of a full-screen photo preview: one zoomable PhotoView per image URL, loaded with Glide.
 * A tap on a photo closes the preview dialog.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private final List<String> mUrls;
    private final Context mContext;
    private final FullScreenDialog mDialog;

    public PhotoPagerAdapter(List<String> urls, Context context, FullScreenDialog dialog) {
        mUrls = urls;
        mContext = context;
        mDialog = dialog;
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mContext);
        // Glide.with(mContext) ties the image load to the lifecycle of that context.
        Glide.with(mContext).load(mUrls.get(position)).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The page fills the pager in both directions.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView done in instantiateItem for this page.
        container.removeView((View) object);
    }
}
