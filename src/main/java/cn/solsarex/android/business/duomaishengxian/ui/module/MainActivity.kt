/*
 * Runs the app's main tabbed screen and its in-app update flow. On start it sends users with no
 * stored auth value to the login screen. Otherwise it acts on a notification bundle, checks the
 * server version and builds the tab fragments. Tab clicks, onNewIntent and state restore all keep
 * mCurrentIndex in step with the visible fragment and the highlighted tab icon. The update path
 * runs showVersionDialog, then checkPermission, downloadApp, and a DownloadRunnable on a worker
 * thread. The worker thread reports progress back to the UI thread only through MyHandler's
 * numbered messages.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.jpush.android.api.JPushInterface
import cn.solsarex.android.business.duomaishengxian.Constants
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AppVersion
import cn.solsarex.android.business.duomaishengxian.entity.Config
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.jiguang.MyReceiver
import cn.solsarex.android.business.duomaishengxian.service.IndexService
import cn.solsarex.android.business.duomaishengxian.service.UserService
import cn.solsarex.android.business.duomaishengxian.ui.fragment.HomeFragment
import cn.solsarex.android.business.duomaishengxian.ui.fragment.MeFragment
import cn.solsarex.android.business.duomaishengxian.ui.fragment.OrderFragment
import cn.solsarex.android.business.duomaishengxian.ui.fragment.SupplyFragment
import cn.solsarex.android.business.duomaishengxian.util.AppShortCutUtil
import cn.solsarex.android.business.duomaishengxian.util.CommonUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils

import com.google.gson.Gson

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class MainActivity : FullScreenActivity() {

    /**
     * Each tab fragment is created once with the activity and added to the container lazily, the
     * first time its tab is selected; after that it is only shown or hidden.
     */
    private val mHomeFragment = HomeFragment()
    private val mShopFragment = SupplyFragment()
    private val mOrderFragment = OrderFragment()
    private val mMeFragment = MeFragment()
    /**
     * Index of the visible tab, from 0 (home) to 3 (me). It also indexes the id arrays in
     * initFragment, so it must stay in that range.
     */
    private var mCurrentIndex = 0
    /**
     * Time of the last back press that showed the exit toast, used by onBackPressed's two-second
     * window.
     */
    private var firstTime = 0L
    private val REQUEST_CODE = 123
    private val REQ_CODE_INSTALL_APP = 200
    /**
     * Created in downloadApp and read from MyHandler, so these views exist only after a download
     * has started.
     */
    private var mDownloadDialog: Dialog? = null
    private var mPercentTv: TextView? = null
    private var mCountTv: TextView? = null
    private var mPb: ProgressBar? = null
    private var mVersionInfo: AppVersion? = null
    /**
     * Set only in the logged-in branch of onCreate. Before that, or after the login redirect, the
     * download thread's sends through it do nothing.
     */
    private var mHandler: MyHandler? = null

    override fun onResume() {
        super.onResume()
        // Clears the count kept in MyReceiver and the launcher badge whenever this screen returns
        // to the foreground.
        if (MyReceiver.mCount != 0) {
            MyReceiver.mCount = 0
            AppShortCutUtil.setCount(0, this)
        }
    }

    /**
     * Built in onCreate on the main thread, so its no-argument Handler runs handleMessage there.
     * The download thread uses it to reach the UI. The WeakReference lets the activity be
     * collected while messages are still queued; calls then silently do nothing.
     */
    private class MyHandler(activity: MainActivity) : Handler() {
        internal var mActivity: WeakReference<MainActivity>? = null

        override fun handleMessage(msg: Message) {
            // Codes sent by DownloadRunnable: 3 means failure, 5 is a "done/total" progress
            // string, and 6 means the download finished.
            when (msg.what) {
                3 -> mActivity?.get()?.downloadFail()
                5 -> mActivity?.get()?.updateProgress(msg.obj as String)
                6 -> mActivity?.get()?.mDownloadDialog?.dismiss()
            }
        }

        init {
            mActivity = WeakReference(activity)
        }
    }

    private fun downloadFail(){
        showToast("下载失败，请检查网络设置")
        // A forced update cannot be skipped, so a failed download closes this screen instead of
        // returning to it.
        if (mVersionInfo?.isForce == "1"){
            finish()
        } else {
            mDownloadDialog?.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress(data: String){
        // Splits "done/total" into its two numbers.
        val parts = data.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Worked example: "512000/2048000" gives 512000*100/2048000 = 25, shown as "25%". When the
        // total is 0 or negative (contentLength reports -1 when unknown), percent stays 0 and no
        // division happens.
        val percent = if (parts[1].toLong() > 0) ((parts[0].toLong() * 100).toFloat()  / parts[1].toLong()).toInt() else 0
        mPercentTv?.text = "$percent%"
        mCountTv?.text = data
        mPb?.progress = percent
    }

    private fun getLastVersion(){
        // bindUntilDestroy ties the request to this activity's lifetime. The result is kept in
        // mVersionInfo because the download and failure paths read fileHref and isForce from it
        // later.
        IndexService.getLastVersion().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AppVersion>() {
                override fun onSucceed(t: AppVersion?) {
                    mVersionInfo = t
                    val localVersion = CommonUtil.getVersionName(this@MainActivity)
                    // Any difference from the local version name opens the dialog, including an
                    // older server version, because this is string equality and not an ordering.
                    if (t != null && !t.versionNumber.equals(localVersion)){
                        showVersionDialog(t)
                    }
                }
            })
    }

    private fun setDeviceNo(){
        // Sends the push registration id to the server. The success result is ignored.
        UserService.setDeviceNo(JPushInterface.getRegistrationID(this)).compose(ResponseTransformer.transform()).
            compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(t: Any?) {
            }
        })
    }

    private fun showVersionDialog(info: AppVersion){
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_app_version, null)
        val versionTv = view.findViewById<TextView>(R.id.view_version_version)
        val dateTv = view.findViewById<TextView>(R.id.view_version_date)
        val infoTv = view.findViewById<TextView>(R.id.view_version_info)
        val cancelTv = view.findViewById<TextView>(R.id.view_version_cancel)
        val okTv = view.findViewById<TextView>(R.id.view_version_ok)
        versionTv.text = "V${info.versionNumber}"
        dateTv.text = info.publishDate
        infoTv.text = info.updateNotes
        builder.setView(view)
        val dialog = builder.create()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog cannot be dismissed by touching outside it or by pressing back. It can close
        // only through its buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        cancelTv.setOnClickListener {
            // For a forced update ("1") the cancel button only shows a toast and the dialog stays
            // open, so the user can only proceed to the update.
            if (info.isForce.equals("1")){
                showToast("该版本已停止使用，请在线更新")
            } else {
                dialog.dismiss()
            }
        }
        okTv.setOnClickListener {
            dialog.dismiss()
            checkPermission()
        }
        dialog.show()
    }

    private fun checkPermission(){
        // Below API 23 the storage permission is granted at install time, so the download starts
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),REQUEST_CODE)
            } else{
                downloadApp()
            }
        } else {
            downloadApp()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // A grant starts the download. On a denial where the system will not show a rationale
            // (for example "don't ask again"), showRationale explains why storage is needed. Any
            // other denial does nothing.
            REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApp()
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                showRationale("获取存储空间","我们需要获取存储空间，完成新版app下载；否则，你将无法升级app")
            }
        }

    }

    private fun downloadApp(){
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_download, null)
        mPercentTv = view.findViewById(R.id.view_download_percent)
        mCountTv = view.findViewById(R.id.view_download_tv)
        mPb = view.findViewById(R.id.view_download_pd)
        // Progress is shown as a percentage, matching updateProgress's 0–100 value.
        mPb?.max = 100
        builder.setView(view)
        mDownloadDialog = builder.create()
        val window = mDownloadDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDownloadDialog?.setCanceledOnTouchOutside(false)
        // Not cancellable, so it closes only through MyHandler messages 6 or 3.
        mDownloadDialog?.setCancelable(false)

        mDownloadDialog?.show()
        // Network and file I/O run off the main thread. The dialog is shown first so its views
        // exist before the first progress message arrives.
        Thread(DownloadRunnable()).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // No stored auth value means the user is not logged in. The screen opens the login
        // activity and finishes, and skips the tab setup.
        if (TextUtils.isEmpty(SpUtils.getString(Constants.SP_AUTH))){
            startActivity(Intent(this, LoginCodeActivity::class.java))
            finish()
        } else {
            val bundle = intent.getBundleExtra("notify_bundle")
            if (bundle != null) {
                // Runs before initFragment on purpose: types "4" and "5" only change
                // mCurrentIndex, which initFragment then uses to pick the first tab.
                nofityStartNav(bundle)
            }

            mHandler = MyHandler(this)

            getLastVersion()

            initFragment(savedInstanceState)
            initEvent()
        }

        // These three calls run in both branches, including right after the login redirect.
        CommonUtil.checkNotification(this)
        setDeviceNo()
        loadSystemConfig()


    }

    private fun loadSystemConfig() {
        UserService.getConfig()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Config?>() {
                    override fun onSucceed(t: Config?) {
                        if (t!=null)
                            // The config is stored as a JSON string under "system_config". A null
                            // result leaves the stored value unchanged.
                            SpUtils.put("system_config", Gson().toJson(t))
                    }

                })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing "index" extra reads as 0, so such an intent selects the home tab. Each branch
        // acts only when the tab actually changes.
        val index = intent?.getIntExtra("index", 0)
        if (index != null && index == 0 && mCurrentIndex != 0) {
            mCurrentIndex = 0
            setFragmentSelected(0)
            normalTab()
            findViewById<TextView>(R.id.tv_home).setTextColor(resources.getColor(R.color.color_home_selected))
            findViewById<ImageView>(R.id.img_home).setImageResource(R.mipmap.main_home_selected)
        } else if (index != null && index == 1 && mCurrentIndex != 1) {
            mCurrentIndex = 1
            setFragmentSelected(1)
            normalTab()
            findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.color_home_selected))
            findViewById<ImageView>(R.id.img_category).setImageResource(R.mipmap.main_shop_selected)
        } else if (index != null && index == 2 && mCurrentIndex != 2) {
            mCurrentIndex = 2
            setFragmentSelected(2)
            normalTab()
            findViewById<TextView>(R.id.tv_order).setTextColor(resources.getColor(R.color.color_home_selected))
            findViewById<ImageView>(R.id.img_order).setImageResource(R.mipmap.main_order_selected)
        } else if (index != null && index == 3 && mCurrentIndex != 3) {
            mCurrentIndex = 3
            setFragmentSelected(3)
            normalTab()
            findViewById<TextView>(R.id.tv_me).setTextColor(resources.getColor(R.color.color_home_selected))
            findViewById<ImageView>(R.id.img_me).setImageResource(R.mipmap.main_me_selected)
        }
    }

    private fun initFragment(savedInstanceState: Bundle?){
        val beginTransaction = supportFragmentManager.beginTransaction()
        // A fresh start on the home tab only adds the home fragment, and the layout's default tab
        // look is left as is. Any other case, such as a restore or a notification that picked tab
        // 2, goes to the else branch.
        if (savedInstanceState == null && mCurrentIndex == 0) {
            beginTransaction.add(R.id.fl_container, mHomeFragment,null)
        } else {
            // On a fresh start with a notification-chosen index, savedInstanceState is null, so
            // the value from nofityStartNav is kept. For example, type "5" gives 2, which adds the
            // order fragment and highlights tv_order.
            mCurrentIndex = savedInstanceState?.getInt("index") ?: mCurrentIndex
            hideAllFragment(beginTransaction)
            if (mCurrentIndex == 0) {
                if (mHomeFragment.isAdded)
                    beginTransaction.show(mHomeFragment)
                else
                    beginTransaction.add(R.id.fl_container, mHomeFragment)
            } else if (mCurrentIndex == 1) {
                if (mShopFragment.isAdded)
                    beginTransaction.show(mShopFragment)
                else
                    beginTransaction.add(R.id.fl_container, mShopFragment)
            } else if (mCurrentIndex == 2) {
                if (mOrderFragment.isAdded)
                    beginTransaction.show(mOrderFragment)
                else
                    beginTransaction.add(R.id.fl_container, mOrderFragment)
            } else if (mCurrentIndex == 3) {
                if (mMeFragment.isAdded)
                    beginTransaction.show(mMeFragment)
                else
                    beginTransaction.add(R.id.fl_container, mMeFragment)
            }
            normalTab()
            // The three arrays list tabs in index order, so mCurrentIndex picks the matching text,
            // icon view and selected image.
            findViewById<TextView>(arrayOf(R.id.tv_home, R.id.tv_category, R.id.tv_order, R.id.tv_me)[mCurrentIndex]).setTextColor(resources.getColor(R.color.color_home_selected))
            findViewById<ImageView>(arrayOf(R.id.img_home, R.id.img_category, R.id.img_order, R.id.img_me)[mCurrentIndex])
                .setImageResource(arrayOf(R.mipmap.main_home_selected, R.mipmap.main_shop_selected, R.mipmap.main_order_selected, R.mipmap.main_me_selected)[mCurrentIndex])
        }
        beginTransaction.commit()
    }

    private fun initEvent(){
        // Each tab click does nothing when that tab is already selected. Otherwise it records the
        // index, swaps fragments and resets all tab styles before highlighting this one.
        findViewById<LinearLayout>(R.id.ll_home).setOnClickListener({
            if (mCurrentIndex != 0){
                mCurrentIndex = 0
                setFragmentSelected(0)
                normalTab()
                findViewById<TextView>(R.id.tv_home).setTextColor(resources.getColor(R.color.color_home_selected))
                findViewById<ImageView>(R.id.img_home).setImageResource(R.mipmap.main_home_selected)
            }
        })
        findViewById<LinearLayout>(R.id.ll_category).setOnClickListener({
            if (mCurrentIndex != 1){
                mCurrentIndex = 1
                setFragmentSelected(1)
                normalTab()
                findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.color_home_selected))
                findViewById<ImageView>(R.id.img_category).setImageResource(R.mipmap.main_shop_selected)
            }
        })
        findViewById<LinearLayout>(R.id.ll_order).setOnClickListener({
            if (mCurrentIndex != 2){
                mCurrentIndex = 2
                setFragmentSelected(2)
                normalTab()
                findViewById<TextView>(R.id.tv_order).setTextColor(resources.getColor(R.color.color_home_selected))
                findViewById<ImageView>(R.id.img_order).setImageResource(R.mipmap.main_order_selected)
            }
        })
        findViewById<LinearLayout>(R.id.ll_me).setOnClickListener({
            if (mCurrentIndex != 3){
                mCurrentIndex = 3
                setFragmentSelected(3)
                normalTab()
                findViewById<TextView>(R.id.tv_me).setTextColor(resources.getColor(R.color.color_home_selected))
                findViewById<ImageView>(R.id.img_me).setImageResource(R.mipmap.main_me_selected)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            outState.putInt("index", mCurrentIndex)
            // Replaces the support library's saved fragment state with null, so the fragment
            // manager restores no old fragments. initFragment then adds this instance's new
            // fragments by the saved "index".
            outState.putParcelable("android:support:fragments", null)
        }
    }

    private fun nofityStartNav(bundle: Bundle){
        // Types "0", "1", "3" and "9" open a detail screen, passing the bundle's id when there is
        // one. "4" and "5" only preset the start tab. Unknown types are ignored.
        when (bundle.getString("type")) {
            "0" -> startActivity(Intent(this, MessageActivity::class.java))
            "1" -> {
                val orderTakingId = bundle.getString("order_taking_id")
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("order_taking_id", orderTakingId)
                startActivity(intent)
            }
            "3" -> {
                val orderId = bundle.getString("order_id")
                val intent = Intent(this, RefundDetailActivity::class.java)
                intent.putExtra("order_id", orderId)
                startActivity(intent)
            }
            "4" -> mCurrentIndex = 0
            "5" -> mCurrentIndex = 2
            "9" -> {
                val orderId = bundle.getString("order_id")
                val intent = Intent(this, OrderNotifyActivity::class.java)
                intent.putExtra("order_id", orderId)
                startActivity(intent)
            }
        }
    }

    private fun setFragmentSelected(index: Int){
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Hides every added fragment, then shows the target or adds it on first use, so exactly
        // one tab's fragment stays visible.
        hideAllFragment(beginTransaction)
        when(index){
            0 -> {
                if (mHomeFragment.isAdded)
                    beginTransaction.show(mHomeFragment)
                else
                    beginTransaction.add(R.id.fl_container, mHomeFragment)
            }
            1 -> {
                if (mShopFragment.isAdded)
                    beginTransaction.show(mShopFragment)
                else
                    beginTransaction.add(R.id.fl_container, mShopFragment)
            }
            2 -> {
                if (mOrderFragment.isAdded)
                    beginTransaction.show(mOrderFragment)
                else
                    beginTransaction.add(R.id.fl_container, mOrderFragment)
            }
            3 -> {
                if (mMeFragment.isAdded)
                    beginTransaction.show(mMeFragment)
                else
                    beginTransaction.add(R.id.fl_container, mMeFragment)
            }
        }
        beginTransaction.commit()
    }

    private fun hideAllFragment(transcation: FragmentTransaction){
        // Only fragments already added are hidden, since the other tabs may never have been
        // opened.
        if (mHomeFragment.isAdded)
            transcation.hide(mHomeFragment)
        if (mShopFragment.isAdded)
            transcation.hide(mShopFragment)
        if (mOrderFragment.isAdded)
            transcation.hide(mOrderFragment)
        if (mMeFragment.isAdded)
            transcation.hide(mMeFragment)
    }

    /**
     * Resets all four tabs to their unselected color and icon. Callers then highlight the chosen
     * tab.
     */
    private fun normalTab(){
        findViewById<TextView>(R.id.tv_home).setTextColor(resources.getColor(R.color.color_home_selected_no))
        findViewById<ImageView>(R.id.img_home).setImageResource(R.mipmap.main_home_normal)
        findViewById<TextView>(R.id.tv_category).setTextColor(resources.getColor(R.color.color_home_selected_no))
        findViewById<ImageView>(R.id.img_category).setImageResource(R.mipmap.main_shop_normal)
        findViewById<TextView>(R.id.tv_order).setTextColor(resources.getColor(R.color.color_home_selected_no))
        findViewById<ImageView>(R.id.img_order).setImageResource(R.mipmap.main_order_normal)
        findViewById<TextView>(R.id.tv_me).setTextColor(resources.getColor(R.color.color_home_selected_no))
        findViewById<ImageView>(R.id.img_me).setImageResource(R.mipmap.main_me_normal)
    }


    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at 10000 ms with firstTime 0 shows the toast and records 10000. A
        // second press at 11500 ms is within 2000 ms and sends the user to the home screen,
        // leaving this activity running rather than finishing it.
        if (secondTime - firstTime > 2000) {
            ToastUtils.showShort("再按一次退出程序")
            firstTime = secondTime
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_MAIN
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        }
    }

    inner class DownloadRunnable: Runnable{
        /**
         * Kept as fields so the finally block can close whichever streams were opened, even after
         * a failure part way through.
         */
        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null
        override fun run() {
            try {
                // A missing fileHref or any connection error goes to the catch block and is
                // reported as message 3.
                val url = URL(mVersionInfo?.fileHref)
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()
                if (connection.responseCode == HttpURLConnection.HTTP_OK){
                    // Saved in the app-specific external downloads folder with a fixed name, so
                    // each download overwrites the previous file.
                    val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "laochahui.apk")
                    inputStream = connection.inputStream
                    val fileLength = connection.contentLength
                    fos = FileOutputStream(file)
                    var count = 0

                    run {
                        val buf = ByteArray(1024)

                        // Reads in 1024-byte chunks until read returns -1. A null stream counts as
                        // end of data.
                        var numRead = inputStream?.read(buf) ?: -1
                        while (numRead != -1) {
                            fos?.write(buf, 0, numRead)
                            count += numRead

                            // One progress message is posted per chunk. fileLength may be -1 when
                            // the server sends no length, which updateProgress shows as 0%.
                            val message: Message? = mHandler?.obtainMessage()
                            message?.what = 5
                            message?.obj = "$count/$fileLength"
                            mHandler?.sendMessage(message)

                            numRead = inputStream?.read(buf) ?: -1
                        }
                    }
                    // Closes the progress dialog before launching the installer.
                    mHandler?.sendEmptyMessage(6)
                    val intent = Intent(Intent.ACTION_VIEW)
                    // From API 24, file: URIs cannot be shared with other apps, so the file goes
                    // through FileProvider with a read grant. The authority string must match the
                    // provider declared for the app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val uri = FileProvider.getUriForFile(this@MainActivity, "com.solsarex.duomaishengxian.business", file)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    } else {
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.setDataAndType(Uri.parse("file:" + file.absolutePath), "application/vnd.android.package-archive")
                    }
                    startActivityForResult(intent, REQ_CODE_INSTALL_APP)
                } else {
                    // A non-200 response is treated the same as an exception.
                    mHandler?.sendEmptyMessage(3)
                }

            } catch (e: Exception){
                mHandler?.sendEmptyMessage(3)
            } finally {
                // Both closes share one try, so an IOException from the input stream skips closing
                // the output stream.
                try {
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
