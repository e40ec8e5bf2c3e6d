/*
 * Lets the user propose a new unit price for an order (type 0) or change an existing proposal
 * (type 1), and pick a delivery warehouse for it. onCreate reads the intent extras and the stored
 * price digit setting. It then starts three separate flows: order details through getInfo, a fee
 * recalculation that is debounced through mHandler while the price is edited, and a location
 * lookup whose result, or a 2-second timeout, feeds loadWarehouseList. discuss and modifyDiscuss
 * share the selected warehouse index and the mSubmitting guard. On success they post a
 * DiscussOrderChange event and close the screen.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.Config
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.business.duomaishengxian.entity.DiscussOrderChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.service.UserService
import cn.solsarex.android.business.duomaishengxian.transform.RoundedCornerCenterCrop
import cn.solsarex.android.business.duomaishengxian.ui.widget.HomeAddressAdapter2
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.business.duomaishengxian.util.JsonParser
import cn.solsarex.android.business.duomaishengxian.util.MoneyValueFilter
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_discuss.*

import org.greenrobot.eventbus.EventBus

/**
 * Needs the order_id extra: getDiscussFee and discuss dereference mOrderId with !!, and only
 * getInfo maps null to an empty string.
 */
class DiscussActivity : FullScreenActivity() {

    /**
     * Each qualifying edit cancels the pending fee request and reschedules it. Typing 1, 2, 3
     * within 500 ms therefore produces a single getDiscussFee call, for "123".
     */
    private val SERVICE_FEE_DELAY_MILLIS = 500L
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the fine-location request.
     */
    private val LOCATION_REQUEST_CODE = 101

    private var mOrderId: String? = null

    /**
     * Created during construction on the main thread, so the posted runnables run on the UI thread
     * and can update views.
     */
    private var mHandler: Handler = Handler()

    /**
     * The adapter wraps this same list instance, so loadWarehouseList refills it in place instead
     * of replacing it.
     */
    private var mAddressDatas = ArrayList<DeliveryAddressItem>()
    private var mAdapter = HomeAddressAdapter2(mAddressDatas)

    /**
     * -1 means no warehouse is chosen; both submit paths refuse to send a request in that state.
     */
    private var mSelectIndex = -1

    /**
     * Set by the first location callback and read by the timeout runnable and by later callbacks.
     */
    private var mHasLocationed = false
    /**
     * 0.0 also means "no fix yet": the listener skips when mLat is not 0.0, and the timeout path
     * sends 0.0/0.0 to the warehouse request.
     */
    private var mLat: Double = 0.0
    private var mLng: Double = 0.0
    private var mLocationClient: LocationClient? = null

    /**
     * Filled by getInfo; until then the user, goods and service-fee clicks do nothing.
     */
    private var mOrderInfo: OrderItem? = null
    /**
     * Latest result of getDiscussFee; the service-fee dialog prefers it over mOrderInfo.
     */
    private var mFeeInfo: OrderItem? = null

    /**
     * True while a submission is in flight. It is reset only on failure (for a new proposal also on
     * a refusal by the server), because success finishes the activity.
     */
    private var mSubmitting: Boolean = false
    /**
     * Digit count passed to MoneyValueFilter and NumberUtils for the editable price; it stays 0
     * when no config is stored.
     */
    private var mPriceBit: Int = 0

    /**
     * 0 creates a proposal and 1 edits the one named by order_discuss_id. It picks the submit
     * method, the price prefill and the warehouse preselection.
     */
    private var mType: Int = 0

    /**
     * Price of the existing proposal in type 1; modifyDiscuss rejects resubmitting this same
     * value.
     */
    private var mDiscussPrice: Double = 0.0
    private var mOrderDiscussId: String? = null

    /**
     * Warehouse id of the existing proposal in type 1, then of the row the user picks; each load
     * of the list selects that row.
     */
    private var mAddressId: String? = null


    /**
     * This runnable does not set mHasLocationed, so a location fix that arrives after the timeout
     * still triggers a second load with real coordinates.
     */
    internal var mLocationRunnable: Runnable? = Runnable {
        //定位若超过2s没有返回，直接加载仓库列表
        if (!mHasLocationed) {
            loadWarehouseList()
        }
    }


    /**
     * Takes no arguments and reads the edit box when it runs, so it sends whatever price is there
     * when the delay ends.
     */
    internal var mRunnable: Runnable? = Runnable { getDiscussFee() }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discuss)
        calculateViewHeight(mStatusView)

        mOrderId = intent.getStringExtra("order_id")

        mType = intent.getIntExtra("type", 0)

        // The config is stored as JSON under system_config; when it is absent mPriceBit keeps its
        // default of 0.
        val config = SpUtils.getString("system_config", "")
        if (!TextUtils.isEmpty(config)) {
            val configItem = JsonParser.jsonToBean(config, Config::class.java)
            mPriceBit = configItem.buyPriceBit.toInt()
        }

        // Installed before any setText below, so the prefilled values also pass through the
        // filter.
        mEtvPrice.filters = arrayOf(MoneyValueFilter().setDigits(mPriceBit))

        if (mType == 1) {
            val discussPrice = intent.getStringExtra("discuss_price")
            if (!TextUtils.isEmpty(discussPrice)) {
                // The non-empty check makes the !! hold; the text must still parse as a number.
                mDiscussPrice = discussPrice!!.toDouble()
            }

            val value = NumberUtils.toString(mDiscussPrice, mPriceBit)
            mEtvPrice.setText(value)
            // Puts the cursor at the end so the user can keep typing after the prefilled value.
            mEtvPrice.setSelection(value.length)

            mOrderDiscussId = intent.getStringExtra("order_discuss_id")
        }
        mAddressId = intent.getStringExtra("address_id")

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter

        // The GPS prompt does not block anything. Location starts only through
        // checkLocationPermission, and the delayed runnable at the end makes sure warehouses still
        // load if location never answers.
        checkGps()
        checkLocationPermission()
        getInfo()

        initEvent()

        mHandler.postDelayed(mLocationRunnable, 2000)
    }

    override fun onDestroy() {
        // Removing both runnables keeps a debounced fee request or a timeout load from running
        // after the activity is gone; location stops with it too.
        mHandler.removeCallbacks(mRunnable)
        mHandler.removeCallbacks(mLocationRunnable)
        mLocationClient?.stop()
        super.onDestroy()
    }

    private fun initEvent() {
        mViewUser.setOnClickListener {
            mOrderInfo?.let { UserCommentActivity.openUserComment(this, it.orderBuyerid) }
        }

        mViewGood.setOnClickListener {
            mOrderInfo?.let { OrderStandardInfoActivity.open(this, it.orderId!!) }
        }

        // Shows the original order figures until a recalculated fee arrives. Before getInfo
        // succeeds both are null, and the dialog simply returns.
        mViewServiceFee.setOnClickListener {
            if (null == mFeeInfo) {
                showServiceRateDialog(mOrderInfo)
            } else {
                showServiceRateDialog(mFeeInfo)
            }
        }


        mEtvPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            // Cuts any text with more than two digits after the point: "12.345" becomes "12.34".
            // The setText call runs this watcher again, but the new text has only two decimals, so
            // it does not loop.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 最多保留两位小数
                val text = s.toString()
                if (text.contains(".")) {
                    if (text.length - 1 - text.indexOf(".") > 2) {
                        val newText = text.substring(
                            0,
                            text.indexOf(".") + 3
                        )
                        mEtvPrice.setText(newText)
                        mEtvPrice.setSelection(newText.length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the view rather than s, because onTextChanged may have just replaced the
                // text.
                val price = mEtvPrice.text.toString()
                val priceValue = price.toDoubleOrNull() ?: 0.0
                // An empty, zero or unreadable (a lone point) price schedules nothing, so the fee
                // panel keeps its last values.
                if (priceValue > 0 && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable)
                    mHandler.postDelayed(mRunnable, SERVICE_FEE_DELAY_MILLIS)
                }
            }
        })

        // The same button submits a new proposal in type 0 and edits the existing one otherwise.
        mTvDiscuss.setOnClickListener {
            if (mType == 0) {
                discuss()
            } else {
                modifyDiscuss()
            }
        }

        // The index is kept both here for submission and in the adapter for highlighting, the id
        // for a later load of the list.
        mAdapter.setOnItemClickListener { _, _, i ->
            mSelectIndex = i
            mAddressId = mAddressDatas[i].id
            mAdapter.setSelectIndex(i)
        }

        // Adds 1 to the current price (an empty box or a lone point counts as 0) and rewrites it
        // with mPriceBit digits. The text watcher then schedules a fee refresh.
        mImgAdd.setOnClickListener {
            val price = mEtvPrice.text.toString()
            val priceValue = price.toDoubleOrNull() ?: 0.0

            val value = NumberUtils.toString(priceValue + 1, mPriceBit)

            mEtvPrice.setText(value)
            mEtvPrice.setSelection(value.length)
        }
    }

    /**
     * Null input, meaning no order or fee data yet, shows nothing.
     */
    private fun showServiceRateDialog(data: OrderItem?) {
        if (null == data) {
            return
        }

        val view: View = layoutInflater.inflate(R.layout.dialog_service_rate, null)
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setView(view)
            .create()
        val tvCategory: TextView = view.findViewById(R.id.tv_category)
        val tvRate: TextView = view.findViewById(R.id.tv_rate)
        val tvGoodTotalAmount: TextView = view.findViewById(R.id.tv_good_total_amount)
        val tvServiceRate: TextView = view.findViewById(R.id.tv_service_rate)
        val tvServiceAmount: TextView = view.findViewById(R.id.tv_service_amount)
        val tvSee: View = view.findViewById(R.id.tv_see)

        tvCategory.text = data.categoryName
        // serviceRate is dereferenced with !!; the same percentage fills both the rate and the
        // service-rate fields.
        tvRate.text = data.serviceRate!! + "%"
        tvGoodTotalAmount.text = "¥" + NumberUtils.toString(data.goodsTotalMoney, 2)
        tvServiceAmount.text = "¥" + NumberUtils.toString(data.serviceFee, 2)
        tvServiceRate.text = data.serviceRate!! + "%"

        tvSee.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    private fun getInfo() {
        // A missing order id is sent as an empty string instead of failing locally.
        OrderService.getTakingOrderDetail(if (null == mOrderId) "" else mOrderId!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderItem>() {
                override fun onSucceed(data: OrderItem?) {
                    data?.let {
                        mOrderInfo = it
                        if (!TextUtils.isEmpty(it.userHeadpic)) {
                            Glide.with(this@DiscussActivity)
                                .load(it.userHeadpic)
                                .into(mImg)
                        }
                        mTvBuyerNo.text = "采购商:" + it.zmdUserNo
                        mTvScore.text = it.satisfactionLevel
                        // The count arrives as a string; exactly "0" shows the placeholder in grey
                        // and hides the unit label.
                        if ("0" == it.userOrderQty) {
                            mTvPubCount.setTextColor(Color.parseColor("#aaaaaa"))
                            mTvPubCountUnit.visibility = View.GONE
                            mTvPubCount.text = "暂无发布"
                        } else {
                            mTvPubCount.setTextColor(Color.parseColor("#363636"))
                            mTvPubCountUnit.visibility = View.VISIBLE
                            mTvPubCount.text = "" + it.userOrderQty
                        }

                        it.goodsPic?.let {
                            val radius = DensityUtil.dip2px(this@DiscussActivity, 4f)
                            val transformer = RoundedCornerCenterCrop(radius)
                            val options = RequestOptions.bitmapTransform(transformer)
                            Glide.with(this@DiscussActivity)
                                .load(it)
                                .apply(options)
                                .into(mImgGood)
                        }

                        mTvGoodName.text = it.fullGoodsName
                        mTvPrice.text = "¥" + NumberUtils.toString(it.goodsPrice, 2) + "/件"
                        mTvGoodNumber.text = it.goodsQty + "件"
                        mTvTotalPrice.text = "¥" + NumberUtils.toString(it.goodsTotalMoney, 2)

                        // Type 0 prefills the box with the order price, while type 1 keeps the
                        // proposal price set in onCreate. setText fires the watcher, and a
                        // positive value schedules a fee request.
                        if (mType == 0) {
                            val value = NumberUtils.toString(it.goodsPrice, mPriceBit)
                            mEtvPrice.setText(value)
                            mEtvPrice.setSelection(value.length)
                        }

                        // Initial fee panel built from the order; getDiscussFee later overwrites
                        // these same three fields.
                        mTvGoodTotalPrice2.text =
                            "¥" + NumberUtils.toString(it.goodsTotalMoney, 2)
                        mTvServiceFee.text = "¥" + NumberUtils.toString(it.serviceFee, 2)
                        mTvIncomeAmount.text = "¥" + NumberUtils.toString(it.shopIncome, 2)
                    }
                }
            })

    }

    /**
     * Asks the server to recalculate totals, service fee and income for the price in the box, and
     * stores the reply for the fee dialog.
     */
    private fun getDiscussFee() {
        val price = mEtvPrice.text.toString()

        if (TextUtils.isEmpty(price)) {
            return
        }

        // The text is sent exactly as typed, not reformatted.
        OrderService.getDiscussFee(mOrderId!!, mEtvPrice.text.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OrderItem>() {
                override fun onSucceed(data: OrderItem?) {
                    data?.let {
                        mFeeInfo = it
                        mTvGoodTotalPrice2.text =
                            "¥" + NumberUtils.toString(it.goodsTotalMoney, 2)
                        mTvServiceFee.text = "¥" + NumberUtils.toString(it.serviceFee, 2)
                        mTvIncomeAmount.text = "¥" + NumberUtils.toString(it.shopIncome, 2)
                    }
                }
            })
    }


    /**
     * Submits a new proposal. The mSubmitting guard drops repeated taps while a request is pending.
     */
    private fun discuss() {
        if (mSubmitting) {
            return
        }

        if (-1 == mSelectIndex) {
            ToastUtils.show("请选择送达仓库")
            return
        }

        // An empty box counts as 0, which the server refuses with its own message.
        val newPrice = mEtvPrice.text.toString().toDoubleOrNull() ?: 0.0

        // Compares as doubles, so "12" and "12.00" both count as unchanged. When the order or its
        // price is missing, this check is skipped.
        if (null != mOrderInfo && null != mOrderInfo!!.goodsPrice && mOrderInfo!!.goodsPrice?.toDouble() == newPrice) {
            ToastUtils.show("您未修改价格")
            return
        }

        // Set before the request, so a second tap during the network call returns at the top.
        mSubmitting = true
        OrderService.addDiscuss(
            mOrderId!!,
            "" + newPrice,
            mAddressDatas[mSelectIndex].id
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("议价申请已提交")
                    // Lets other screens that subscribe to DiscussOrderChange refresh before this
                    // one closes.
                    EventBus.getDefault().post(DiscussOrderChange())
                    finish()
                }

                override fun onApiException(code: String, errMsg: String?, data: Any?) {
                    super.onApiException(code, errMsg, data)
                    mSubmitting = false
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mSubmitting = false
                }
            })

    }

    /**
     * Edits the existing proposal identified by mOrderDiscussId, with an extra check that the
     * price does not fall below the order price.
     */
    private fun modifyDiscuss() {
        if (mSubmitting) {
            return
        }

        if (-1 == mSelectIndex) {
            ToastUtils.show("请选择送达仓库")
            return
        }

        // The order price acts as the floor. It is 0.0 when unknown, so any price then passes the
        // floor check.
        val minPrice =
            if (null != mOrderInfo && null != mOrderInfo!!.goodsPrice) mOrderInfo!!.goodsPrice?.toDouble()
                ?: 0.0 else 0.0
        val priceText = mEtvPrice.text.toString()
        val price = priceText.toDoubleOrNull() ?: 0.0
        // Compared as doubles: with an original price of 15, an entry of "15.0" is still rejected
        // as unchanged.
        if (mDiscussPrice == price) {
            ToastUtils.show("您未修改价格")
            return
        }

        // For example, with an order price of 10.0, an entry of 9.5 is rejected with a prompt to
        // adjust the price or accept the order directly.
        if (price < minPrice) {
            ToastUtils.show("议价低于采购价，请调整或直接接单")
            return
        }

        mSubmitting = true
        OrderService.modifyDiscuss(mOrderDiscussId!!, "" + price, mAddressDatas[mSelectIndex].id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("修改成功")
                    EventBus.getDefault().post(DiscussOrderChange())
                    finish()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mSubmitting = false
                }
            })

    }

    /**
     * Only prompts the user; the permission check and the location request go ahead whether or not
     * GPS is on.
     */
    private fun checkGps() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // 判断GPS是否开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog()
        }
    }


    private fun showGpsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("检测到您GPS未开启,是否马上设置")
        builder.setPositiveButton("设置") { di, _ ->
            di.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivity(intent)
        }

        builder.setNegativeButton("取消") { di, _ -> di.dismiss() }

        val dialog = builder.create()
        // Neither an outside touch nor back closes the dialog, so one of the two buttons must be
        // chosen.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }


    private fun checkLocationPermission() {
        // Below API 23, permissions are granted at install time, so location starts directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    LOCATION_REQUEST_CODE
                )
            } else {
                initLocationOption()
            }
        } else {
            initLocationOption()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, is treated as a denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption()
            } else {
                // 用户勾选了“禁止后不再提示”时，显示权限说明
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    showRationale("获取您的地理位置", "我们需要获取您的地理位置完成定位")
                } else {
                    showToast("请先开启地理位置权限")
                }
            }
        }
    }

    /**
     * Creates a new LocationClient, kept in mLocationClient so onDestroy stops it. The listener is
     * registered before start so that the first result is delivered.
     */
    private fun initLocationOption() {
        LogUtils.d("initLocationOption")
        val locationClient =
            LocationClient(applicationContext) // 声明LocationClient类
        mLocationClient = locationClient
        val option = LocationClientOption() // 配置定位SDK参数
        locationClient.registerLocationListener(MyLocationListener()) //注册监听函数

        option.locationMode =
            LocationClientOption.LocationMode.Hight_Accuracy//设置定位模式为高精度
        // mLat/mLng are sent to the warehouse request in this coordinate system.
        option.setCoorType("bd09ll") // 设置返回定位结果坐标系
        option.setIsNeedAddress(true)// 需要地址信息
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(true)
        option.setOpenGps(true) // 使用gps
        locationClient.setLocOption(option)  // 应用定位参数
        locationClient.start()
    }

    /**
     * Turns the first location result into a single warehouse load.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {

        override fun onReceiveLocation(bdLocation: BDLocation?) {
            // Only the first callback counts; any later updates from the client are ignored.
            if (mHasLocationed) {
                return
            }
            mHasLocationed = true
            // A null result still loads warehouses, using the current coordinates.
            if (bdLocation == null) {
                loadWarehouseList()
                return
            }

            // 非0，即已经定位过了
            if (mLat != 0.0) {
                return
            }
            // The coordinates are stored before loading, because loadWarehouseList reads the
            // fields, not parameters.
            mLat = bdLocation.latitude
            mLng = bdLocation.longitude
            loadWarehouseList()
        }
    }

    /**
     * May run twice: once from the 2-second timeout with 0.0/0.0, and again when a later location
     * fix arrives.
     */
    private fun loadWarehouseList() {
        UserService.getWareHouseList(mOrderId, mLat, mLng)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // The response is typed Any and cast unchecked, so the element types are not
                // verified here.
                override fun onSucceed(o: Any?) {
                    @Suppress("UNCHECKED_CAST")
                    this.onSucceed(o as List<DeliveryAddressItem>?)
                }


                // Replaces the list contents, so a second load discards the rows of the first and
                // the selection is made anew.
                private fun onSucceed(datas: List<DeliveryAddressItem>?) {
                    mAddressDatas.clear()
                    datas?.let { mAddressDatas.addAll(it) }
                    mSelectIndex = -1
                    if (mAddressDatas.size > 0) {
                        // Type 0 starts at the first warehouse. Either type then selects the row
                        // whose id matches mAddressId; if none matches, type 1 has no selection.
                        if (mType == 0) mSelectIndex = 0
                        for ((i, item) in mAddressDatas.withIndex()) {
                            if (item.id == mAddressId) mSelectIndex = i
                        }
                    }

                    // Pushes the index to the adapter before the redraw, so the highlight matches
                    // the value used by the submit paths.
                    mAdapter.mIndex = mSelectIndex
                    mAdapter.notifyDataSetChanged()
                    // showEmptyView runs only when the server returned no warehouses, or returned
                    // null.
                    if (mAddressDatas.size == 0) {
                        showEmptyView(this@DiscussActivity.mAdapter)
                    }
                }
            })
    }


}
