/*
 * Shows the cached splash ad image from filesDir/advertise with a skip countdown, then opens
 * MainActivity, or WebActivity when the image is tapped. Opening this screen records show_ad_date,
 * which SplashActivity reads to skip the ad for three minutes. The countdown Runnable reposts
 * itself on mHandler and is removed before each early exit, so it cannot start MainActivity a
 * second time.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.SaasSalesApp
import cn.solsarex.android.common.util.SpUtils

import kotlinx.android.synthetic.main.activity_splash_ad.*

import java.io.File

class SplashAdActivity : FullScreenActivity(), View.OnClickListener {

    private lateinit var mApplication: SaasSalesApp
    private var mHandler = Handler()
    private var mCountDownSecond = 5
    /**
     * False only until the first onResume. Any later onResume, such as returning after the
     * activity was paused, goes straight to MainActivity.
     */
    var canJump = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_splash_ad)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash_ad)
        SpUtils.put("show_ad_date",System.currentTimeMillis())

        mApplication = application as SaasSalesApp

        initView()

        initEvent()
    }

    override fun onResume() {
        super.onResume()
        if (canJump) {
            next()
        }
        canJump = true
    }

    override fun onPause() {
        super.onPause()
    }

    private fun next() {
        if (canJump) {
            mHandler.removeCallbacks(mRunnable)
            navigateToMain()
        } else {
            canJump = true

        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this@SplashAdActivity, MainActivity::class.java))
        finish()
        overridePendingTransition(0, 0)
    }


    private fun initEvent() {
        mTipTv.setOnClickListener(this)
        mAdImg.setOnClickListener(this)
    }

    private fun initView() {

        val path = SpUtils.getString("splash_ad_image")

        if (!TextUtils.isEmpty(path)) {

            mTipTv.visibility = View.VISIBLE

            mAdImg.visibility = View.VISIBLE

            val file = File(filesDir, "advertise")

            val bm = BitmapFactory.decodeFile(file.absolutePath)

            // A file that cannot be decoded clears the cached path, so SplashActivity will not
            // open this screen again until a new image is downloaded. The screen then moves on to
            // MainActivity.
            if (bm != null) {

                mAdImg.setImageBitmap(bm)

                // The first tick comes after one second. With mCountDownSecond starting at 5, the
                // label shows 4, 3, 2 and 1, and the fifth tick, about five seconds in, opens the
                // main screen.
                mHandler.postDelayed(mRunnable, 1000)
            } else {

                SpUtils.put("splash_ad_image", "")

                navigateToMain()

            }

        }
    }

    override fun onBackPressed() {
        // Stops the countdown so it cannot open MainActivity after the user has left.
        mHandler.removeCallbacks(mRunnable)
        super.onBackPressed()
    }

    internal var mRunnable: Runnable = object:Runnable{
        override fun run() {
            mCountDownSecond--

            if(mCountDownSecond<=0){
                navigateToMain()
            }else{
                mCountDownTv.text = "跳过${mCountDownSecond}S"

                mHandler.postDelayed(this,1000)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.mAdImg -> {
                mHandler.removeCallbacks(mRunnable)

                // The link is read from the user_config preferences. An absent key gives an empty
                // string, which is passed to WebActivity as is.
                val sp = getSharedPreferences("user_config", Context.MODE_PRIVATE)
                val linkUrl = sp.getString("splash_ad_link_url", "")

                val intent = Intent(this@SplashAdActivity, WebActivity::class.java)
                intent.putExtra("url", linkUrl)
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }

            R.id.mTipTv -> {
                mHandler.removeCallbacks(mRunnable)
                navigateToMain()
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes these key-down events, so they do not dismiss the ad.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
