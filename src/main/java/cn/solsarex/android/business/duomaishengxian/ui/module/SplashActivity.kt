/*
 * Decides where the app goes at launch: a guide screen on first run, the login screen when no auth
 * code is stored, and otherwise the main screen or ad screen after fetching the current splash ad.
 * Control runs from onCreate through checkPermission and permissionOver to getSPlashAd. The ad
 * result, a failed ad request, or the background download it starts, ends in checkTime and then
 * check. A main-thread Handler runs the delayed Runnables and receives the download thread's
 * completion message.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager

import cn.solsarex.android.business.duomaishengxian.Constants
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.SaasSalesApp
import cn.solsarex.android.business.duomaishengxian.entity.AdItem
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.permission.PermissionCallBack
import cn.solsarex.android.business.duomaishengxian.permission.PermissionHelper
import cn.solsarex.android.business.duomaishengxian.permission.PermissionResult
import cn.solsarex.android.business.duomaishengxian.service.IndexService
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.business.duomaishengxian.util.OkHttpUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class SplashActivity : FullScreenActivity() {
    private var mHandler: MyHandler? = null
    private var mCurrentTimeStamp: Long = 0
    /**
     * Seconds after an ad was last shown during which check skips the ad. It is multiplied by 1000
     * there, giving 180000 ms.
     */
    private val AD_OUT_TIME = 60 * 3
    private var isBacked: Boolean = false

    private lateinit var mApplication: SaasSalesApp

    /**
     * Bundle from a notification launch. When present, the ad is skipped and the bundle is passed
     * on to MainActivity.
     */
    private var mNotifyBundle: Bundle? = null

    private var mOkHttpUtils: OkHttpUtils? = null

    private var mSplashAd: AdItem? = null

    /**
     * Keeps the splash visible for at least two seconds, measured from mCurrentTimeStamp. If 700
     * ms have passed, check is posted after 1300 ms. At 2000 ms or more, it runs at once.
     */
    private fun checkTime() {
        val endTimeStamp = System.currentTimeMillis()
        if (endTimeStamp - mCurrentTimeStamp < 2000) {
            mHandler?.postDelayed(mCheckRunnable, 2000 - (endTimeStamp - mCurrentTimeStamp))
        } else {
            check()
        }
    }

    private fun check() {
        if (mNotifyBundle != null) {
            navigateToMainActivity()
        } else {
            // Written by SplashAdActivity when it opens. A value of 0 means no ad has been shown
            // yet.
            val showAdTime = SpUtils.getLong("show_ad_date")
            if (showAdTime != 0L && System.currentTimeMillis() - showAdTime <= AD_OUT_TIME * 1000) {
                navigateToMainActivity()
            } else {
                // Set by DownloadRunnable after a completed copy and cleared when the server
                // returns no ad image, so an empty value means there is no ad to show.
                val splash_ad_image = SpUtils.getString("splash_ad_image")
                if (TextUtils.isEmpty(splash_ad_image)) {
                    navigateToMainActivity()
                } else {
                    navigateToAdActivity()
                }
            }

        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // A launcher start into a task that already has activities finishes here instead of
        // showing the splash again.
        if (!isTaskRoot) {
            finish()
            return
        }

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_splash)

        mNotifyBundle = intent.getBundleExtra("notify_bundle")

        // Created in onCreate on the main thread, so its delayed Runnables and the download
        // message run there.
        mHandler = MyHandler(this)

        mOkHttpUtils = OkHttpUtils()

        mApplication = application as SaasSalesApp

        checkPermission()
    }


    /**
     * Pending navigation Runnables are removed, and the download's message 1 is dropped, so none
     * of them starts a screen after this activity is gone.
     */
    override fun onDestroy() {
        mHandler?.removeCallbacks(mLoginRunnable)
        mHandler?.removeCallbacks(mCheckRunnable)
        mHandler?.removeCallbacks(mGuideRunnable)
        mHandler?.mActivity?.clear()

        super.onDestroy()
    }

    private val mPermissionList = ArrayList<String>()
    private val mPermissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    )
    var mPermissionIndex = 0
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            mPermissionList.clear()


            for (s in mPermissions) {
                if (ContextCompat.checkSelfPermission(this, s) == PackageManager.PERMISSION_DENIED) {
                    mPermissionList.add(s)
                }
            }

            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                permissionOver()
            } else {

                mPermissionIndex = 0
                val permissions = mPermissionList.toTypedArray()
                PermissionHelper.init(this)
                        .requestPermission(permissions, object : PermissionCallBack {
                            override fun onResult(result: PermissionResult) {
                                // Counts callbacks rather than grants. With two missing
                                // permissions, the first result raises the index to 1 and the
                                // second calls permissionOver. The outcome in result is never
                                // examined.
                                if (mPermissionIndex == mPermissionList.size - 1) {
                                    permissionOver()
                                } else {
                                    mPermissionIndex++
                                }

                            }

                        })
            }
        } else {//6.0才用动态权限

            permissionOver()

        }
    }

    private fun permissionOver() {
        // is_first defaults to true, so a missing key also leads to the guide after two seconds.
        if (SpUtils.getBoolean("is_first", true)) {

            mHandler?.postDelayed(mGuideRunnable, 2000)

        } else {
            val authCode = SpUtils.getString(Constants.SP_AUTH)

            if (TextUtils.isEmpty(authCode)) {

                mHandler?.postDelayed(mLoginRunnable, 2000)

            } else {

                // Taken before the network call so that the request and any download count toward
                // the two-second minimum.
                mCurrentTimeStamp = System.currentTimeMillis()

                getSPlashAd()

            }
        }
    }

    private fun getSPlashAd() {
        IndexService.getSplashAd()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<AdItem>>() {
                    override fun onSucceed(t: List<AdItem>?) {

                        if (t != null && t.size != 0) {

                            if (t.size > 0) {

                                // An ad with no image path clears the cached path and file, so
                                // check will not open the ad screen.
                                if (TextUtils.isEmpty(t[0].imagePath)) {
                                    SpUtils.put("splash_ad_image", "")
                                    File(filesDir, "advertise").delete()

                                    checkTime()

                                    return
                                }

                            }

                            val splash_ad_image = SpUtils.getString("splash_ad_image")

                            // A new or changed image path starts a download on a separate thread.
                            // The same path reuses the file already on disk.
                            if (TextUtils.isEmpty(splash_ad_image) || splash_ad_image != t[0].imagePath) {

                                mSplashAd = t[0]

                                Thread(DownloadRunnable()).start()

                            } else {

                                checkTime()

                            }


                        } else {
                            SpUtils.put("splash_ad_image", "")

                            File(filesDir, "advertise").delete()

                            checkTime()

                        }

                    }

                    // Without the ad (no network, a server error) the start goes on as without one.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        checkTime()
                    }

                    override fun onApiException(code: String, errMsg: String?, t: List<AdItem>?) {
                        super.onApiException(code, errMsg, t)
                        checkTime()
                    }
                })
    }

    /**
     * Copies the ad image to filesDir/advertise. Every path sends message 1 to mHandler, whether
     * the copy succeeds, the server answers non-200 or an exception is thrown, so checkTime runs
     * on the main thread afterwards unless the activity has been destroyed meanwhile.
     */
    inner class DownloadRunnable : Runnable {
        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null

        override fun run() {
            try {

                val url = URL(mSplashAd?.imagePath)

                val httpURLConnection = url.openConnection() as HttpURLConnection

                // A stalled connect or read fails after 3000 ms into the catch branch instead of
                // holding the splash indefinitely.
                httpURLConnection.connectTimeout = 3000

                httpURLConnection.readTimeout = 3000

                httpURLConnection.connect()

                if (httpURLConnection.responseCode == HttpURLConnection.HTTP_OK) {

                    val file = File(filesDir, "advertise")

                    inputStream = httpURLConnection.inputStream

                    fos = FileOutputStream(file)

                    val buffer = ByteArray(1024)

                    // read returns -1 at end of stream, and a null stream is treated the same way,
                    // which ends the loop.
                    var len: Int = inputStream?.read(buffer)?:-1

                    while (len != -1) {
                        fos?.write(buffer, 0, len)
                        len = inputStream?.read(buffer)?:-1
                    }
                    // The path and link are stored only after the whole image is written. A download
                    // that fails after the file was opened clears the path (the old image is gone),
                    // so no partial image is shown and the next launch tries again.
                    SpUtils.put("splash_ad_image", mSplashAd?.imagePath)
                    SpUtils.put("splash_ad_link_url", mSplashAd?.url)
                    mHandler?.sendEmptyMessage(1)

                } else {

                    mHandler?.sendEmptyMessage(1)
                }

            } catch (e: Exception) {
                if (fos != null) SpUtils.put("splash_ad_image", "")
                mHandler?.sendEmptyMessage(1)
            } finally {
                // Streams are closed whether or not the copy finished. Close errors are only
                // printed.
                try {
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }

    private fun navigateToMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        if (mNotifyBundle != null) {
            intent.putExtra("notify_bundle", mNotifyBundle)
        }
        startActivity(intent)
        finish()
    }


    private fun navigateToAdActivity() {
        val intent = Intent(this@SplashActivity, SplashAdActivity::class.java)
        startActivity(intent)
        finish()
    }


    private fun navigateToLoginActivity() {
        val intent = Intent(this@SplashActivity, LoginCodeActivity::class.java)
        startActivity(intent)
        finish()
    }

    internal var mLoginRunnable: Runnable = Runnable { navigateToLoginActivity() }

    internal var mCheckRunnable: Runnable = Runnable { check() }

    internal var mGuideRunnable: Runnable = Runnable { navigateToGuideActivity() }

    private fun navigateToGuideActivity() {
        if (isBacked)
            return
        val intent = Intent(this@SplashActivity, GuideActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }


    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * SplashActivity alive. Messages arriving after it is collected are dropped.
     */
    private class MyHandler(activity: SplashActivity) : Handler() {
        internal var mActivity: WeakReference<SplashActivity>? = null

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivity == null || mActivity?.get() == null) {
                return
            }

            // Message 1 is the only one sent, by DownloadRunnable, and marks the end of the
            // download attempt.
            if (msg.what == 1) {
                mActivity?.get()?.checkTime()
            }
        }

    }
}
