// Replacement for Matisse's SelectionCreator: keeps the picker settings and starts the system's image picker for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

/**
 * Matisse opens its own gallery honouring these settings; this stub starts the system picker for
 * any image, using maxSelectable only to allow several picks, never as a cap.
 */
public final class SelectionCreator {
    private final Activity mActivity;
    private final Set<MimeType> mMimeTypes;
    private boolean mCountable;
    private int mMaxSelectable = 1;
    private CaptureStrategy mCaptureStrategy;
    private int mOrientation;
    private float mThumbnailScale = 0.5f;
    private ImageEngine mImageEngine;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        mThumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    /** Starts ACTION_GET_CONTENT for image/* with the given request code. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mMaxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        mActivity.startActivityForResult(intent, requestCode);
    }
}
