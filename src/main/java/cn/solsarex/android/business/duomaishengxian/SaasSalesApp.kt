/*
 * Sets up process-wide services once when the app process starts. attachBaseContext installs
 * MultiDex first. onCreate then stores the application as mContext, registers the shared
 * FloatLifecycle and writes the version name into Constants. It then starts the crash-report, map,
 * push and analytics SDKs one after another. The companion fields are statics shared by every
 * component, while hasVerifyShow belongs to the single Application instance.
 */
package cn.solsarex.android.business.duomaishengxian

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import cn.jpush.android.api.JPushInterface
import cn.solsarex.android.business.duomaishengxian.util.CommonUtil
import cn.solsarex.android.business.duomaishengxian.util.FloatLifecycle
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.SpUtils

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.Utils
import com.mob.MobSDK
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure

class SaasSalesApp : Application() {
    companion object {
        /**
         * Set in onCreate; because it is lateinit, reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context
        /**
         * The same instance is registered in onCreate and unregistered in onTerminate.
         */
        var life: FloatLifecycle = FloatLifecycle()
        /**
         * 是否热启动标记
         */
        var isHotRun = false
    }

    /**
     * 是否验证显示的标记
     */
    var hasVerifyShow = false

    override fun onCreate() {
        super.onCreate()
        MobSDK.init(this)
        mContext = this
        registerActivityLifecycleCallbacks(life)
        Utils.init(this)
        Constants.APP_VERSION_NAME = CommonUtil.getVersionName(applicationContext)
        Beta.autoCheckUpgrade = false
        CrashReport.setIsDevelopmentDevice(this, false)
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        CommonUtils.init(this)
        SpUtils.init(AppUtils.getName())
        SDKInitializer.initialize(this)
        // BD09LL makes the Baidu map SDK work in BD09 latitude/longitude coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL)
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    override fun onTerminate() {
        unregisterActivityLifecycleCallbacks(life)
        super.onTerminate()
    }

    /**
     * Runs before onCreate, so MultiDex is installed before any class in a secondary dex is
     * loaded.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }
}
