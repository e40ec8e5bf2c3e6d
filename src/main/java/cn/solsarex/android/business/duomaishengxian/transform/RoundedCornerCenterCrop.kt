package cn.solsarex.android.business.duomaishengxian.transform

import android.graphics.Bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Center-crops to the requested size first, then rounds the corners of that cropped bitmap, so the
 * radius applies to the final output edges rather than the source image.
 */
class RoundedCornerCenterCrop @JvmOverloads constructor(val radius: Int = 0) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius)
    }

    /**
     * Adds the class and the radius to the cache key, so instances with different radius values
     * keep their own disk-cache entries.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundedCornerCenterCrop$radius".toByteArray(Key.CHARSET))
    }
}
