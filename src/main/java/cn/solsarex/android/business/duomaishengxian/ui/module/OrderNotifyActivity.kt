/*
 * Shows one incoming order and lets the user accept it or negotiate it. The order id comes from
 * the "order_id" extra and loadData fetches the detail; refreshUi then renders it and, while the
 * order is open, starts a once-per-second countdown to the auto-cancel time. Location is requested
 * once through the Baidu LocationClient, and the last fix is sent with the warehouse-list request.
 * Accepting runs through a chain of steps: a spec confirmation dialog, then the warehouse list,
 * then the taking dialog, then acceptOrder, which posts OrderChange and closes the screen. A
 * posted DiscussOrderChange also closes the screen, and onDestroy unregisters the bus and cancels
 * the countdown.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.business.duomaishengxian.entity.DiscussOrderChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.GoodService
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.service.UserService
import cn.solsarex.android.business.duomaishengxian.ui.widget.HomeAddressAdapter
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.MyLocationData
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderNotifyActivity : FullScreenActivity() {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only starts location
     * when the result carries this same code.
     */
    private val LOCATION_REQUEST_CODE: Int = 102

    /**
     * Read from the intent in onCreate before any request is made, and used as the order id by
     * every service call below, so it must not be touched before onCreate.
     */
    lateinit var mOrderId: String

    var mNoResultView: View? = null

    /**
     * Stay at 0.0 until MyLocationListener receives a fix; loadAddressDatas sends whatever values
     * are current, so a request made before the first fix, or after permission is denied, carries
     * 0.0, 0.0.
     */
    private var mLng: Double = 0.0
    private var mLat: Double = 0.0

    /**
     * Created while the activity is constructed on the main thread, so mTimeRunnable runs on the
     * main thread and may touch views directly.
     */
    private var mHandler: Handler = Handler()

    /**
     * Null until loadData succeeds; the countdown reads its autoCancelTime, the user row reads its
     * buyer id, and loadAddressDatas opens the taking dialog only once it is set.
     */
    private var mOrderInfo: OrderItem? = null

    /**
     * The client is set to null after the first fix, so a non-null value means location is still
     * running.
     */
    private var mLocationClient: LocationClient? = null
    private var mLocationListener: MyLocationListener? = null

    var mRvAddress: RecyclerView? = null
    internal var mAddressAdapter: HomeAddressAdapter? = null
    /**
     * Always the same list instance, handed to each new HomeAddressAdapter; loadAddressDatas
     * clears and refills it in place rather than replacing it.
     */
    internal var mAddressDatas: MutableList<DeliveryAddressItem> = ArrayList()
    /**
     * The warehouse chosen in the taking dialog; it is reset to null every time the dialog opens
     * and must be non-null before acceptOrder is called.
     */
    private var mAddress: DeliveryAddressItem? = null
    /**
     * Set true when a warehouse request starts, and set back to false on request failure, API
     * error or dismissal of the taking dialog.
     */
    private var mTaking: Boolean = false
    /**
     * The current taking dialog, kept so the accept-success callback and the dialog's own buttons
     * can dismiss it.
     */
    var mDialog: AlertDialog? = null

    /**
     * Order of steps: bus registration comes first so a negotiation event is never missed, the
     * order load runs asynchronously, and the location prompt and permission check run while it is
     * in flight.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_notify)
        calculateViewHeight(findViewById(R.id.mStatusView))
        // Paired with the unregister in onDestroy; a subscriber that stays registered past destroy
        // would keep receiving events.
        EventBus.getDefault().register(this)
        mOrderId = intent.getStringExtra("order_id")
        loadData()

        checkGps()
        checkLocationPermission()

        findViewById<RelativeLayout>(R.id.mViewBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * Runs on the main thread for any posted DiscussOrderChange and simply closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun DiscussChangeEvent(data: DiscussOrderChange) {
        finish()
    }

    /**
     * Only the GPS provider is checked, so a device with network location enabled but GPS off
     * still gets the prompt.
     */
    private fun checkGps(){
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位
        val gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!gps) {
            showGpsDialog()
        }
    }

    /**
     * From API 23 on, fine location is a runtime permission; when it has to be requested, location
     * starts only from onRequestPermissionsResult, and below API 23 the permission is granted at
     * install, so location starts at once.
     */
    private fun checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
            } else {
                initLocationOption()
            }
        } else {
            initLocationOption()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST_CODE) {
            // An interrupted request can return an empty array, hence the size check; on denial
            // location never starts and the coordinates stay 0.0.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption()
            }
        }
    }

    /**
     * Builds a new client, registers the listener, applies options and starts it. The 5000 ms scan
     * span is set, but the listener stops the client after its first callback, so in practice only
     * one fix is taken.
     */
    private fun initLocationOption() {
        mLocationClient = LocationClient(this)
        val option = LocationClientOption()
        mLocationListener = MyLocationListener()
        mLocationClient!!.registerLocationListener(mLocationListener)
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //设置定位模式
        // bd09ll is Baidu's coordinate system, so mLat and mLng are sent to the server in Baidu
        // coordinates, not WGS84.
        option.coorType = "bd09ll" //返回的定位结果是百度经纬度
        option.setIsNeedAddress(true) //返回的定位结果包含地址信息

        option.ignoreKillProcess = false //杀死进程就不定位了

        option.SetIgnoreCacheException(true)

        option.setOpenGps(true) //使用gps
        option.setScanSpan(5000) //定位间隔5秒
        mLocationClient!!.setLocOption(option)
        mLocationClient!!.start()
    }

    /**
     * An inner class so it can write the activity's mLat and mLng and reach the client to stop it.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            LogUtils.d("onReceiveLocation")
            val locData: MyLocationData = MyLocationData.Builder()
                .accuracy(location.radius)
                    .direction(100f).latitude(location.latitude)
                .longitude(location.longitude).build()
            mLat = location.latitude
            mLng = location.longitude

            // 取到一次位置后停止定位
            if (mLocationClient != null) {
                // The listener is unregistered before stop, and the client is set to null, so any
                // callback still queued skips this block.
                mLocationClient?.unRegisterLocationListener(mLocationListener)
                mLocationClient?.stop()
                mLocationClient = null
            }
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose; "设置"
     * opens the system location settings, "取消" only closes it, and GPS is not checked again on
     * return.
     */
    private fun showGpsDialog(){
        val dialog = AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("检测到您GPS未开启,是否马上设置")
                .setPositiveButton("设置", object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                        startActivity(intent)
                    }

                })
                .setNegativeButton("取消", null)
                .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Drops any pending countdown tick so the runnable does not touch views after the activity
        // is destroyed, and stops location that is still waiting for its first fix.
        mHandler.removeCallbacks(mTimeRunnable)
        mLocationClient?.unRegisterLocationListener(mLocationListener)
        mLocationClient?.stop()
        super.onDestroy()
    }

    /**
     * The response is stored before rendering, so the click handlers set up in refreshUi can rely
     * on mOrderInfo; a null body leaves the screen unrendered.
     */
    private fun loadData() {
        OrderService.getTakingOrderDetail(mOrderId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderItem>() {
                override fun onSucceed(t: OrderItem?) {
                    mOrderInfo = t
                    if (t != null) {
                        refreshUi(t)
                    }
                }
            })
    }

    /**
     * tradeStatus 0 means the order is still open: the countdown, the arrival time and the accept
     * and negotiate buttons are shown, and mTvUnable is hidden. Any other status does the reverse.
     * Both buttons open the same spec dialog, with type 0 for accept and 1 for negotiate.
     */
    private fun refreshUi(data: OrderItem) {
        if (data.tradeStatus == 0) {
            findViewById<LinearLayout>(R.id.mViewDate).visibility = View.VISIBLE
            // Runs the first tick at once; each tick then posts the next one itself.
            mHandler.post(mTimeRunnable)
            findViewById<TextView>(R.id.mTvArriveTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvArriveTime).setText(data.bestTimeText)
            findViewById<TextView>(R.id.mTvTaking).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mViewDiscuss).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvUnable).visibility = View.GONE

            findViewById<TextView>(R.id.mTvTaking).setOnClickListener {
                showStandardInfoDialog2(mOrderId, data.fullGoodsName, 0)
            }

            findViewById<RelativeLayout>(R.id.mViewDiscuss).setOnClickListener {
                showStandardInfoDialog2(mOrderId, data.fullGoodsName, 1)
            }
        } else {
            findViewById<LinearLayout>(R.id.mViewDate).visibility = View.GONE
            // With the countdown gone, the supply count is no longer pinned to the parent's right
            // edge; the runnable applies the same change when time runs out.
            val lp = findViewById<TextView>(R.id.mTvSupplyCount).layoutParams as RelativeLayout.LayoutParams
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            findViewById<TextView>(R.id.mTvArriveTime).visibility = View.GONE
            findViewById<TextView>(R.id.mTvTaking).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mViewDiscuss).visibility = View.GONE
            findViewById<TextView>(R.id.mTvUnable).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.mTvSupplyCount).text = data.shopCountText
        findViewById<TextView>(R.id.mTvWarehouse).text = "送达仓库地区:" + data.logistics?.depositoryText
        Glide.with(this).load(data.goodsPic).into(findViewById<RoundedImageView>(R.id.mImgGood))
        findViewById<TextView>(R.id.mTvGoodName).text = data.fullGoodsName
        findViewById<TextView>(R.id.mTvGoodNumber).text = "${data.goodsQty}件"
        findViewById<TextView>(R.id.mTvPrice).text = "¥" + NumberUtils.toString(data.goodsPrice, 2) + "/件"
        findViewById<TextView>(R.id.mTvTotalPrice).text = "¥" + NumberUtils.toString(data.goodsTotalMoney, 2)
        if (data.userHeadpic != null) {
            Glide.with(this).load(data.userHeadpic).into(findViewById<CircleImageView>(R.id.mImgAvatar))
        }
        findViewById<TextView>(R.id.mTvUserName).text = "采购商: " + data.zmdUserNo
        findViewById<TextView>(R.id.mTvScore).text = data.satisfactionLevel
        // The count is compared as the string "0": zero shows a grey "暂无发布" with the unit hidden,
        // and any other value is shown in dark text with its unit.
        if ("0" == data.userOrderQty) {
            findViewById<TextView>(R.id.mTvPubCount).setTextColor(Color.parseColor("#aaaaaa"))
            findViewById<TextView>(R.id.mTvPubCountUnit).visibility = View.GONE
            findViewById<TextView>(R.id.mTvPubCount).text = "暂无发布"
        } else {
            findViewById<TextView>(R.id.mTvPubCount).setTextColor(Color.parseColor("#363636"))
            findViewById<TextView>(R.id.mTvPubCountUnit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTvPubCount).text = "${data.userOrderQty}"
        }
        findViewById<RelativeLayout>(R.id.mViewStandard).setOnClickListener {
            OrderStandardInfoActivity.open(this, mOrderId)
        }
        findViewById<LinearLayout>(R.id.mViewUser).setOnClickListener {
            // mOrderInfo is assigned just before refreshUi runs, so it is set whenever this
            // listener exists.
            if (mOrderInfo != null) {
                UserCommentActivity.openUserComment(this, mOrderInfo!!.orderBuyerid)
            }
        }
    }

    // 每秒刷新自动取消前剩余的接单时间
    private var mTimeRunnable = object : Runnable {
        // Parses autoCancelTime with the pattern below in the device's default time zone and
        // subtracts the current time. At zero or below it hides the accept controls the same way a
        // non-open status does and stops rescheduling.
        override fun run() {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val autoCancelDate: Date = simpleDateFormat.parse(mOrderInfo?.autoCancelTime)
            val currentDate = Date()
            val mils: Long = autoCancelDate.time - currentDate.time
            if (mils <= 0) {
                findViewById<LinearLayout>(R.id.mViewDate).visibility = View.GONE
                val lp = findViewById<TextView>(R.id.mTvSupplyCount).layoutParams as RelativeLayout.LayoutParams
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                findViewById<TextView>(R.id.mTvArriveTime).visibility = View.GONE
                findViewById<TextView>(R.id.mTvTaking).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.mViewDiscuss).visibility = View.GONE
                findViewById<TextView>(R.id.mTvUnable).visibility = View.VISIBLE
            } else {
                // Integer division truncates. For example, 3,725,000 ms gives 3725 s, which is 1 h
                // with 125 s left, so 2 min 5 s and the text "01:02:05". With 125,000 ms the hour
                // part is dropped, giving "02:05".
                val seconds = mils / 1000
                val hours = seconds / 3600
                val remaining: Long = seconds % 3600
                val minute: Long = remaining / 60
                val second: Long = remaining % 60
                var dateTime: String = ""
                // The hour field appears only when at least one full hour remains; at 100 hours or
                // more it prints all of its digits, for example "100:".
                if (hours > 0) {
                    dateTime += "" + (if (hours > 9) "" else "0") + hours + ":"
                }

                dateTime += "" + (if (minute > 9) "" else "0") + minute + ":"

                dateTime += "" + (if (second > 9) "" else "0") + second

                findViewById<TextView>(R.id.mTvDate).text = dateTime + "内接单"

                // Each tick recomputes the remaining time from the clock, so a late postDelayed
                // never builds up error in the shown value.
                mHandler.postDelayed(this, 1000)
            }

        }
    }

    /**
     * Shows the dialog at once with the goods title, then fills in the picture, description,
     * quantity, price and attribute rows when getOrderStandardInfo returns. Confirm with type 0
     * goes on to load warehouses; any other type opens DiscussActivity with the same "order_id"
     * extra.
     */
    private fun showStandardInfoDialog2(orderId: String?, title: String?, type: Int) {
        val dialog = AlertDialog.Builder(this).create()
        val root = layoutInflater.inflate(R.layout.dialog_standard_info2, null)
        val tvName = root.findViewById<TextView>(R.id.tv_name)
        val tvNumber = root.findViewById<TextView>(R.id.tv_number)
        val tvPrice = root.findViewById<TextView>(R.id.tv_price)
        val imgGood = root.findViewById<ImageView>(R.id.img_good)
        val tvDesc = root.findViewById<TextView>(R.id.tv_desc)
        val containerView = root.findViewById<LinearLayout>(R.id.list_container)
        val tvCancel = root.findViewById<View>(R.id.tv_cancel)
        val tvConfirm = root.findViewById<View>(R.id.tv_confirm)

        tvName.text = title

        tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        tvConfirm.setOnClickListener {
            if (type == 0) {
                dialog.dismiss()
                loadAddressDatas(mOrderId)
            } else {
                dialog.dismiss()
                val intent = Intent(this@OrderNotifyActivity, DiscussActivity::class.java)
                intent.putExtra("order_id", mOrderId)
                startActivity(intent)
            }
        }

        dialog.setView(root)
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        // Every call site passes mOrderId, which is non-null once onCreate has run.
        GoodService.getOrderStandardInfo(orderId!!).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderStandardInfo>() {
                override fun onSucceed(data: OrderStandardInfo?) {
                    if(data != null){
                        if (!TextUtils.isEmpty(data.goodsPic)) {
                            Glide.with(this@OrderNotifyActivity).load(data.goodsPic).into(imgGood)
                        }
                        tvDesc.text = data.summary
                        tvNumber.text = "X${data.goodsQty}件"
                        tvPrice.text = "¥" + NumberUtils.toString(data.goodsPrice, 2) + "/件"
                        // Clearing first means the rows are rebuilt, not appended. The list is a
                        // thin divider, 0.3 dp converted through DensityUtil, followed by one
                        // inflated title/value row per attribute, in order.
                        containerView.removeAllViews()

                        val view = View(this@OrderNotifyActivity)
                        view.setBackgroundColor(Color.parseColor("#cecece"))
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this@OrderNotifyActivity, 0.3f))
                        containerView.addView(view, params)
                        for (i in 0 until data.attrs!!.size) {

                            val customer = data.attrs!![i]
                            val viewInner = LayoutInflater.from(this@OrderNotifyActivity).inflate(R.layout.item_standard_inner, null)
                            val nameView = viewInner.findViewById<TextView>(R.id.name)
                            val descView = viewInner.findViewById<TextView>(R.id.desc)

                            nameView.text = customer.title
                            descView.text = customer.value
                            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            containerView.addView(viewInner, lp)
                        }
                    }
                }
            })
    }

    /**
     * Asks for warehouses for this order near the last known mLat and mLng. On success it refills
     * the shared list and opens the taking dialog, but only if the order detail has loaded; both
     * failure paths just reset mTaking and show no dialog.
     */
    private fun loadAddressDatas(orderId: String) {
        mTaking = true
        UserService.getWareHouseList(orderId, mLat, mLng).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<DeliveryAddressItem>>(){
                    override fun onSucceed(t: List<DeliveryAddressItem>?) {
                        // The list is cleared even when the body is null, so an empty reply opens
                        // the dialog with the no-result view and no selection.
                        mAddressDatas.clear()
                        if (t != null) {
                            mAddressDatas.addAll(t)
                        }
                        if (mOrderInfo != null) {
                            showTakingDialog(mOrderInfo!!)
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        mTaking = false
                    }

                    override fun onApiException(code: String, errMsg: String?, t: List<DeliveryAddressItem>?) {
                        super.onApiException(code, errMsg, t)
                        mTaking = false
                    }
                })
    }

    /**
     * Builds a new dialog on every call, with a new adapter over the shared warehouse list. The
     * first warehouse is preselected and tapping a row changes the selection. The map and
     * add-address actions dismiss the dialog before opening their screens, and accepting requires
     * a chosen warehouse.
     */
    private fun showTakingDialog(data: OrderItem) {
        // Cleared so a warehouse chosen in an earlier dialog cannot carry over into this one.
        mAddress = null

        val view = layoutInflater.inflate(R.layout.dialog_taking_order, null)
        mDialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
        val tvGoodName = view.findViewById<TextView>(R.id.tv_good_name)
        val tvCount = view.findViewById<TextView>(R.id.tv_count)
        val tvGoodPrice = view.findViewById<TextView>(R.id.tv_good_price)
        val tvGoodTotalPrice = view.findViewById<TextView>(R.id.tv_good_total_price)
        val tvServiceAmount = view.findViewById<TextView>(R.id.tv_service_amount)
        val tvIncomeAmount = view.findViewById<TextView>(R.id.tv_income_amount)
        mRvAddress = view.findViewById(R.id.rv)
        val tvCancel = view.findViewById<View>(R.id.tv_cancel)
        val tvTaking = view.findViewById<View>(R.id.tv_taking)
        mNoResultView = view.findViewById(R.id.view_no_result)
        val addAddressView = view.findViewById<View>(R.id.view_add_address)
        if (mNoResultView != null) {
            mNoResultView!!.visibility = View.GONE
        }

        val serviceView = view.findViewById<View>(R.id.service)
        val mapView = view.findViewById<View>(R.id.view_map)

        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        tvDate.text = data.bestTimeText2

        mapView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (mDialog != null) {
                    mDialog!!.dismiss()
                }
                // orderId is asserted non-null here, so an OrderItem without an id would throw
                // when the map is tapped.
                WarehouseActivity.openWarehouseActivity(this@OrderNotifyActivity, data.orderId!!)
            }
        })

        serviceView.setOnClickListener {
            showServiceRateDialog(data)
        }
        addAddressView.setOnClickListener {
            if (mDialog != null) {
                mDialog!!.dismiss()
            }
            val intent = Intent(this@OrderNotifyActivity, AddressListActivity::class.java)
            startActivity(intent)
        }

        mAddressAdapter = HomeAddressAdapter(mAddressDatas)
        if(mRvAddress != null) {
            mRvAddress!!.layoutManager = LinearLayoutManager(this)
        }
        if(mRvAddress != null) {
            mRvAddress!!.adapter = mAddressAdapter
        }

        // An empty list shows the no-result view and leaves mAddress null, so pressing accept only
        // shows the "请选择发货仓库" toast.
        if (mAddressDatas.size > 0) {
            mAddress = mAddressDatas[0]
            if (mNoResultView != null) {
                mNoResultView!!.visibility = View.GONE
            }
        } else {
            if (mNoResultView != null) {
                mNoResultView!!.visibility = View.VISIBLE
            }
        }
        if (mAddressAdapter != null) {
            // The row position indexes straight into mAddressDatas, the same list the adapter
            // displays, so the selected item and the highlighted row stay in step.
            mAddressAdapter!!.setOnItemClickListener { adapter, view, position ->
                mAddress = mAddressDatas[position]
                if (mAddressAdapter != null) {
                    mAddressAdapter!!.setSelectIndex(position)
                }
            }
        }

        tvGoodName.text = data.fullGoodsName
        tvCount.text = "数量: ${data.goodsQty}件"
        tvGoodPrice.text = "¥" + NumberUtils.toString(data.goodsPrice, 2) + "/件"
        val logistics = data.logistics
        tvGoodTotalPrice.text = "¥" + NumberUtils.toString(data.goodsTotalMoney, 2)
        tvServiceAmount.text = "¥" + NumberUtils.toString(data.serviceFee, 2)
        tvIncomeAmount.text = "¥" + NumberUtils.toString(data.shopIncome, 2)
        tvCancel.setOnClickListener {
            if (mDialog != null) {
                mDialog!!.dismiss()
            }
        }
        tvTaking.setOnClickListener {
            if (mAddress == null) {
                ToastUtils.show("请选择发货仓库")
                return@setOnClickListener
            }
            // The order's own price and quantity strings are sent unchanged; the only choice the
            // user makes here is the warehouse id.
            takingOrder(data.orderId, mAddress?.id, data.goodsPrice, data.goodsQty)
        }
        if (mDialog != null) {
            // Fires for every way the dialog closes, including the map and add-address actions and
            // the dismissal after a successful accept.
            mDialog!!.setOnDismissListener {
                mTaking = false
            }
        }
        if (mDialog != null) {
            mDialog!!.show()
        }
    }

    /**
     * A read-only breakdown of the fee: category, rate, goods total and service fee taken straight
     * from the order, with the rate shown in two places.
     */
    private fun showServiceRateDialog(data: OrderItem) {
        val view = layoutInflater.inflate(R.layout.dialog_service_rate, null)
        val dialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
        val tvCategoryName = view.findViewById<TextView>(R.id.tv_category)
        val tvServiceRate = view.findViewById<TextView>(R.id.tv_rate)
        val tvGoodTotalAmount = view.findViewById<TextView>(R.id.tv_good_total_amount)
        val tvRateAmount = view.findViewById<TextView>(R.id.tv_service_rate)
        val tvServiceAmount = view.findViewById<TextView>(R.id.tv_service_amount)
        val tvSee = view.findViewById<View>(R.id.tv_see)
        tvCategoryName.text = data.categoryName
        tvServiceRate.text = "${data.serviceRate!!}%"
        tvGoodTotalAmount.text = "¥" + NumberUtils.toString(data.goodsTotalMoney, 2)
        tvServiceAmount.text = "¥" + NumberUtils.toString(data.serviceFee, 2)
        tvRateAmount.text = "${data.serviceRate!!}%"
        tvSee.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * On success the taking dialog is dismissed, a toast confirms the request was sent, and
     * OrderChange is posted so other subscribers can refresh before this screen finishes. Nothing
     * is overridden for failure, so the dialog stays open.
     */
    private fun takingOrder(orderId: String?, addressId: String?, price: String?, number: String?) {
        OrderService.acceptOrder(orderId, addressId, price, number).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>(){
                    override fun onSucceed(t: Any?) {
                        if(mDialog != null){
                            mDialog!!.dismiss()
                        }
                        ToastUtils.show("您已成功提交接单申请")
                        EventBus.getDefault().post(OrderChange())
                        finish()
                    }
                })
    }
}
