/*
 * Runs the settings screen, which opens an about page, logs out, shows two web pages and asks the
 * server for the current app version. When the server's version differs from the installed one, a
 * dialog offers the update. Accepting it asks for storage permission on API 23 and up, opens a
 * progress dialog and downloads the package on a background thread. That thread talks to the main
 * thread only through MyHandler messages: 5 for progress, 3 for failure and 6 for done.
 * getLastVersion must set mVersionInfo before a download starts, because the worker reads the
 * download link from it and downloadFail reads the force flag.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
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
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.Constants
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.AppVersion
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.IndexService
import cn.solsarex.android.business.duomaishengxian.util.CommonUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.SpUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

class SettingActivity : FullScreenActivity() {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private val REQUEST_CODE = 123
    /**
     * Request code used when the installer intent is started with startActivityForResult.
     */
    private val REQ_CODE_INSTALL_APP = 200

    /**
     * Kept in a field so that downloadFail and the handler's code 6 can dismiss the dialog that
     * downloadApp opened.
     */
    private var mDownloadDialog: Dialog? = null

    /**
     * Written by getLastVersion's success callback and read by the worker thread for the link and
     * by downloadFail for the force flag.
     */
    private var mVersionInfo: AppVersion? = null

    /**
     * These three views belong to the download dialog; downloadApp sets them and updateProgress
     * writes to them.
     */
    private var mCountTv: TextView? = null
    private var mPb: ProgressBar? = null
    private var mPercentTv: TextView? = null

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main thread even
     * when the download thread sends them.
     */
    private var mHandler: MyHandler? = null

    /**
     * Reached through handler code 3, so it always runs on the main thread. When isForce is "1"
     * the whole activity finishes; otherwise only the progress dialog closes and the screen stays
     * usable.
     */
    private fun downloadFail() {
        showToast("下载失败，请检查网络设置")
        if (mVersionInfo?.isForce.equals("1")) {
            finish()
        } else {
            mDownloadDialog?.dismiss()
        }
    }

    /**
     * Returns false if the package manager cannot parse the file or reports no signatures. It
     * returns true only when the package name matches this app and the non-empty signature set
     * equals the installed one. Comparing sets ignores the order of signatures.
     */
    private fun isSignedLikeThisApp(file: File): Boolean {
        val archive = packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        val installed = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archive.signatures ?: return false
        val installedSignatures = installed.signatures ?: return false
        return archive.packageName == packageName && archiveSignatures.isNotEmpty() &&
                archiveSignatures.toSet() == installedSignatures.toSet()
    }

    /**
     * data has the form "bytesRead/total". For example, "512/2048" gives 512*100 = 51200, and
     * 51200 / 2048 = 25.0, so the views show 25%. The progress bar max is 100, so this percent
     * maps straight onto it. An unknown total (-1) shows 0%.
     */
    private fun updateProgress(data: String) {
        val array = data.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
        val percent = if (array[1].toLong() > 0) ((array[0].toLong() * 100).toFloat() / array[1].toLong()).toInt() else 0
        mPercentTv?.text = "$percent%"
        mCountTv?.text = data
        mPb?.progress = percent
    }

    /**
     * Runs off the main thread, so it changes no views itself; every UI change goes through
     * mHandler.
     */
    inner class DownloadRunnable : Runnable {

        /**
         * Fields rather than locals so the finally block can close whatever was opened before an
         * exception.
         */
        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null

        override fun run() {
            try {
                // Reads the link from mVersionInfo, which getLastVersion filled in before the
                // dialog offering the download appeared.
                val url = URL(mVersionInfo?.fileHref)
                val conn = url.openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                // 连接网络
                conn.connect()
                // 获取请求码
                val responseCode = conn.responseCode
                // Only a 200 response leads to writing the file; any other status is reported as a
                // failure through code 3.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // 在SD卡上创建文件
                    val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "laochahui.apk")
                    // 获取服务器返回数据流
                    inputStream = conn.inputStream
                    // 获取服务器返回文件总长度
                    val totalFileSize = conn.contentLength
                    // Opening the stream replaces any package left in the app's download folder
                    // from an earlier run.
                    fos = FileOutputStream(file)
                    // 设置每次读取1kb
                    val bytes = ByteArray(1024)
                    var length = inputStream?.read(bytes) ?: -1

                    // 文件读取的总大小
                    var totalSize = 0
                    while (length != -1) {
                        // 写入数据
                        fos?.write(bytes, 0, length)
                        // 读取数据的大小
                        totalSize += length
                        // One progress message is sent per chunk read, so a 1 MB file sends about
                        // 1024 messages to the main thread.
                        val msg = mHandler?.obtainMessage()
                        msg?.what = 5
                        // 发送文件读取进度
                        msg?.obj = "$totalSize/$totalFileSize"
                        // 通知主线程更新进度
                        mHandler?.sendMessage(msg)
                        // 继续读取数据流
                        length = inputStream?.read(bytes) ?: -1
                    }
                    // Closed before the signature check so the whole package is on disk when the
                    // package manager parses it.
                    fos?.close()
                    // A file that fails the check is deleted and reported as an ordinary download
                    // failure through code 3.
                    if (!isSignedLikeThisApp(file)) {
                        file.delete()
                        mHandler?.sendEmptyMessage(3)
                        return
                    }
                    // 当文件读取完毕后
                    mHandler?.sendEmptyMessage(6)
                    // 安装应用
                    val intent = Intent(Intent.ACTION_VIEW)
                    // From API 24 a file: URI passed to another app throws, so the file is shared
                    // as a content URI with a temporary read grant. The authority must match a
                    // FileProvider declared for the app, or getUriForFile throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val uri = FileProvider.getUriForFile(this@SettingActivity, "com.solsarex.duomaishengxian.business", file)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.setDataAndType(uri, "application/vnd.android.package-archive")
                    } else {
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.setDataAndType(Uri.parse("file:" + file.absolutePath),
                                "application/vnd.android.package-archive")
                    }
                    startActivityForResult(intent, REQ_CODE_INSTALL_APP)
                } else {
                    mHandler?.sendEmptyMessage(3)
                }
            } catch (e: Exception) {
                // Any failure while connecting, reading or writing ends up here and goes to
                // downloadFail on the main thread.
                mHandler?.sendEmptyMessage(3)
            } finally {
                // Runs on every path; closing fos a second time after the earlier close does
                // nothing.
                try {
                    inputStream?.close()
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        calculateViewHeight(findViewById(R.id.view_status))
        // Must be created before getLastVersion or any click can start a download, because the
        // worker thread reports only through this handler.
        mHandler = MyHandler(this)

        // The version check runs every time the screen opens; tapping ll_version runs it again.
        getLastVersion()

        findViewById<RelativeLayout>(R.id.ll_abount).setOnClickListener {
            val intent = Intent(this@SettingActivity, AboutActivity::class.java)
            startActivity(intent)
        }

        // Clears the stored auth token and user info, then starts the login screen. CLEAR_TASK
        // together with NEW_TASK removes every activity in the back stack, including this one.
        findViewById<TextView>(R.id.tv_login_out).setOnClickListener {
            SpUtils.put(Constants.SP_AUTH, "")
            SpUtils.put("user_info", "")

            val intent = Intent(this, LoginCodeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.ll_version).setOnClickListener { getLastVersion() }

        findViewById<TextView>(R.id.mTvService).setOnClickListener {
            WebActivity.openWebActivity(this@SettingActivity, "http://203.0.113.10:8081/h5/agreement/ruzu")

        }

        findViewById<TextView>(R.id.mTvSecret).setOnClickListener {
            WebActivity.openWebActivity(this@SettingActivity, "http://203.0.113.10:8081/h5/agreement/seller/yinsi")

        }

    }

    /**
     * The response passes through ResponseTransformer.transform() and bindUntilDestroy() before
     * onSucceed receives the AppVersion.
     */
    private fun getLastVersion() {
        IndexService.getLastVersion()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AppVersion>() {
                    override fun onSucceed(data: AppVersion?) {
                        // Stored even when null, so a later download reads whatever the most
                        // recent check returned.
                        mVersionInfo = data
                        val currentVersion = CommonUtil.getVersionName(this@SettingActivity)

                        if (data != null) {
                            // This is a plain string comparison, so any difference shows the
                            // dialog, not only a higher number. For example, "1.2.0" against an
                            // installed "1.2" counts as a new version.
                            if (!data.versionNumber.equals(currentVersion)) {
                                val tvNewVersion: TextView = findViewById(R.id.tv_new_version)
                                tvNewVersion.visibility = View.VISIBLE
                                showVersionDialog(data)
                            } else {
                                val tvNewVersion: TextView = findViewById(R.id.tv_new_version)
                                tvNewVersion.visibility = View.GONE
                                showToast("当前版本是最新版本")
                            }
                        }
                    }
                })
    }

    /**
     * Fills the dialog from the version info and blocks the back key and outside taps, so only the
     * two buttons close it.
     */
    private fun showVersionDialog(info: AppVersion) {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_app_version, null)

        val tvVersion: TextView = view.findViewById(R.id.view_version_version)
        val tvDate: TextView = view.findViewById(R.id.view_version_date)
        val tvContent: TextView = view.findViewById(R.id.view_version_info)
        val tvCancel: TextView = view.findViewById(R.id.view_version_cancel)
        val tvOk: TextView = view.findViewById(R.id.view_version_ok)

        tvVersion.text = "V${info.versionNumber}"
        tvDate.text = info.publishDate
        tvContent.text = info.updateNotes

        builder.setView(view)
        val dialog = builder.create()
        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        tvCancel.setOnClickListener {
            if (info.isForce.equals("1")) {
                showToast("该版本已停止使用，请在线更新")
            } else {
                dialog.dismiss()
            }
        }
        // Closes this dialog before the permission step, which may replace it with the progress
        // dialog.
        tvOk.setOnClickListener {
            dialog.dismiss()
            checkPermission()
        }
        dialog.show()
    }

    private fun checkPermission() {
        // Below API 23 storage permission is granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                //获取权限
                val perList = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ActivityCompat.requestPermissions(this, perList, REQUEST_CODE)
            } else {
                downloadApp()
            }
        } else {
            downloadApp()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApp()
            } else {
                // shouldShowRequestPermissionRationale returns false after the user chose not to
                // be asked again. In that case showRationale explains why storage is needed.
                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                if (!shouldShowRationale) {
                    showRationale("获取存储空间", "我们需要获取存储空间，完成新版app下载；否则，你将无法升级app")
                }
            }
        }
    }

    /**
     * Saves the dialog's views in fields so the handler can reach them later, then starts a new
     * thread for every call.
     */
    private fun downloadApp() {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_download, null)

        mPercentTv = view.findViewById(R.id.view_download_percent)
        mCountTv = view.findViewById(R.id.view_download_tv)
        mPb = view.findViewById(R.id.view_download_pd)
        mPb?.max = 100

        builder.setView(view)
        mDownloadDialog = builder.create()
        mDownloadDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mDownloadDialog?.setCanceledOnTouchOutside(false)
        mDownloadDialog?.setCancelable(false)
        mDownloadDialog?.show()

        Thread(DownloadRunnable()).start()
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a destroyed screen alive.
     * Messages that arrive after the activity has been collected are dropped.
     */
    private class MyHandler(activity: SettingActivity) : Handler() {
        internal var mActivity: WeakReference<SettingActivity>? = null

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivity?.get() != null) {
                // Codes must match those the worker sends: 3 for failure, 5 for progress with a
                // "read/total" string in obj, and 6 for finished.
                when (msg.what) {
                    3 -> {
                        mActivity?.get()?.downloadFail()
                    }
                    5 -> {
                        mActivity?.get()?.updateProgress(msg.obj as String)
                    }

                    6 -> {
                        mActivity?.get()?.mDownloadDialog?.dismiss()
                    }
                }
            }
        }
    }
}
