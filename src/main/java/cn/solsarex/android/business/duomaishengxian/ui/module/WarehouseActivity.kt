/*
 * Shows the warehouses that can take an order, on a Baidu map or as a list, and lets the user
 * accept the order at a chosen warehouse. onCreate loads the order details, asks for location and
 * starts a two-second fallback timer. The first location fix, or the timer if it comes first,
 * calls loadWarehouseList, which fills mAddressDatas and redraws the adapter and map markers; a
 * fix after the timer loads again with its coordinates. mModeIndex decides whether the accept
 * button reads mMapSelectIndex (map) or mSelectIndex (list). The other buttons open dialogs,
 * navigation, the dialer or the buyer's comments, using the current order and selection.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem
import cn.solsarex.android.business.duomaishengxian.entity.OrderStandardInfo
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.service.GoodService
import cn.solsarex.android.business.duomaishengxian.service.OrderService
import cn.solsarex.android.business.duomaishengxian.service.UserService
import cn.solsarex.android.business.duomaishengxian.ui.widget.HomeAddressAdapter2
import cn.solsarex.android.business.duomaishengxian.util.ClipboardUtils
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.business.duomaishengxian.util.NavigationUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_warehouse.*

import org.greenrobot.eventbus.EventBus

/**
 * 仓库界面
 */
class WarehouseActivity : FullScreenActivity() {
    /**
     * Assigned in onCreate before initEvent runs, because the marker click listener is registered
     * on it there.
     */
    lateinit var mBaiduMap: BaiduMap
    /**
     * Set by the first location callback; once true, later fixes and the timer are ignored. The
     * timer leaves it unset, so a fix after the timer still loads again.
     */
    private var mHasLocationed = false
    /**
     * Stays 0.0 until the first location fix; a timer-triggered load sends these zeros to the
     * warehouse query, and the origin button does nothing while either is zero.
     */
    private var mLat = 0.0
    private var mLng = 0.0
    private var mLocationClient: LocationClient? = null

    /**
     * Read by the accept button to choose which selection index applies, and flipped by mTvMode.
     */
    private var mModeIndex = 0 // 0  地图模式 1 列表模式

    /**
     * Read from the "order_id" extra set by openWarehouseActivity; used by every request on this
     * screen.
     */
    private var mOrderId: String? = null
    /**
     * Null until getInfo succeeds, so the service, goods and user buttons do nothing before then,
     * and accepting early passes null price and quantity.
     */
    private var mOrderInfo: OrderItem? = null

    /**
     * Matched in onRequestPermissionsResult to recognise the fine-location request.
     */
    private val LOCATION_REQUEST_CODE = 101

    companion object {
        /**
         * Puts the order id under the same "order_id" key that onCreate reads back.
         */
        fun openWarehouseActivity(context: Context, orderId: String) {
            val intent = Intent(context, WarehouseActivity::class.java)
            intent.putExtra("order_id", orderId)
            context.startActivity(intent)
        }
    }

    /**
     * One list shared by the adapter, the markers and the dialogs; loadWarehouseList only clears
     * and refills it, so the adapter keeps the same reference.
     */
    private var mAddressDatas = arrayListOf<DeliveryAddressItem>()
    private var mAdapter: HomeAddressAdapter2 = HomeAddressAdapter2(mAddressDatas)
    /**
     * List-mode selection, -1 until a load returns items, then 0 or the tapped row.
     */
    private var mSelectIndex = -1
    /**
     * Map-mode selection, -1 until refreshMarkView sets it to 0, then the index of the tapped
     * marker.
     */
    private var mMapSelectIndex = -1
    /**
     * Filled in list order by refreshMarkView, but only for items that have both coordinates.
     */
    private var mMarkerList = arrayListOf<Marker>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warehouse)
        mOrderId = intent.getStringExtra("order_id")

        // The map comes from the layout's MapView; my-location display is on so the fix set in
        // MyLocationListener is drawn.
        mBaiduMap = mMapView.map
        mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        mBaiduMap.isMyLocationEnabled = true

        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        // The screen starts in map mode, matching mModeIndex = 0.
        mMapModeContainer.visibility = View.VISIBLE
        mRv.visibility = View.GONE

        // Fallback after 2000 ms: if no location has arrived by then, mRunnable loads warehouses
        // without coordinates.
        mHandler.postDelayed(mRunnable, 2000)

        // The GPS dialog and the permission request come first, then listeners, then the
        // order-detail request, which runs in parallel with locating.
        checkGps()
        checkLocationPermission()
        initEvent()
        getInfo()
    }

    override fun onResume() {
        // Forwards lifecycle calls to the MapView, which needs them to pause and resume rendering.
        mMapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroy() {
        // Drops the pending fallback so it cannot start a load after the activity is gone, and
        // stops location.
        mHandler.removeCallbacks(mRunnable)
        mLocationClient?.stop()
        mMapView.onDestroy()
        super.onDestroy()
    }

    private fun initEvent() {
        // A row tap updates both this screen's list index and the adapter's highlight.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mSelectIndex = position
            mAdapter.setSelectIndex(position)
        }

        // In map mode the marker selection is used, otherwise the list selection; with nothing
        // chosen it shows a toast instead of sending.
        mTvTaking.setOnClickListener {
            if (mModeIndex == 0) {
                if (mMapSelectIndex < 0) {
                    showToast("请选择仓库")
                    return@setOnClickListener
                }
                takingOrder(mOrderId,
                        mAddressDatas[mMapSelectIndex].id,
                        mOrderInfo?.goodsPrice,
                        mOrderInfo?.goodsQty)
            } else {
                if (mSelectIndex < 0) {
                    showToast("请选择仓库")
                    return@setOnClickListener
                }
                takingOrder(mOrderId,
                        mAddressDatas[mSelectIndex].id,
                        mOrderInfo?.goodsPrice,
                        mOrderInfo?.goodsQty)
            }
        }

        // Each marker carries its mAddressDatas position in the "index" extra set by
        // refreshMarkView; tapping swaps the highlighted icon from the old marker (found by that
        // extra, as warehouses without coordinates have none) to this one and fills the info
        // panel. Returning true consumes the click.
        mBaiduMap.setOnMarkerClickListener { marker ->
            marker?.let {
                mViewInfo.visibility = View.VISIBLE

                var index = it.extraInfo.getInt("index")
                // Tapping the marker that is already selected leaves the panel and icons
                // unchanged.
                if (mMapSelectIndex != index) {
                    val item = mAddressDatas[index]
                    mTvName.text = item.label
                    mTvDistance.text = item.distance
                    mTvAddress.text = "${item.memProvinceText}${item.memCityText}${item.memAreaText}${item.address}"
                    mTvMobile.text = item.phone

                    val selectedIcon = BitmapDescriptorFactory.fromResource(R.mipmap.warehouse_marker)
                    val normalIcon = BitmapDescriptorFactory.fromResource(R.mipmap.warehouse_marker2)
                    mMarkerList.find { m -> m.extraInfo.getInt("index") == mMapSelectIndex }?.setIcon(normalIcon)
                    it.setIcon(selectedIcon)
                    mMapSelectIndex = index
                }
            }
            return@setOnMarkerClickListener true
        }

        // Re-centres on the stored fix at zoom 9 over 250 ms, the same view used after the first
        // fix.
        mViewOrigin.setOnClickListener {
            if (mLat == 0.0 || mLng == 0.0) {
                return@setOnClickListener
            }
            val latLng = LatLng(mLat, mLng)
            centerToLocation(latLng, 250, 9)
        }

        // Opens navigation to the map-selected warehouse; missing coordinates become 0.0.
        mViewNavigation.setOnClickListener {
            if (mMapSelectIndex >= 0 && mAddressDatas.size > 0) {
                val item = mAddressDatas[mMapSelectIndex]
                NavigationUtils.startNavigation(this, item.latitude?.toDouble()
                        ?: 0.0, item.longitude?.toDouble() ?: 0.0)
            }
        }

        mViewBack.setOnClickListener { finish() }

        // The label names the mode a tap switches to: in map mode it reads "列表模式", and after
        // switching to the list it reads "地图模式".
        mTvMode.setOnClickListener {
            if (mModeIndex == 0) {
                mModeIndex = 1
                mTvMode.text = "地图模式"
                mMapModeContainer.visibility = View.GONE
                mRv.visibility = View.VISIBLE
            } else {
                mModeIndex = 0
                mTvMode.text = "列表模式"
                mMapModeContainer.visibility = View.VISIBLE
                mRv.visibility = View.GONE
            }
        }

        mViewService.setOnClickListener {
            mOrderInfo?.let {
                showServiceRateDialog(it)
            }
        }

        mViewGood.setOnClickListener {
            mOrderInfo?.let {
                showStandardInfoDialog(it.standardId, it.fullGoodsName)
            }
        }
        mTvMobile.setOnClickListener {
            showMobileDialog()
        }

        // Same navigation as mViewNavigation, but it indexes without checking the selection first.
        mViewAddress.setOnClickListener {
            val item = mAddressDatas[mMapSelectIndex]
            NavigationUtils.startNavigation(this, item.latitude?.toDouble()
                    ?: 0.0, item.longitude?.toDouble() ?: 0.0)
        }

        mViewUser.setOnClickListener {
            mOrderInfo?.let {
                UserCommentActivity.openUserComment(this, it.orderBuyerid)
            }
        }
    }

    /**
     * Uses the map-selected warehouse's phone; with no selection it returns without showing
     * anything.
     */
    private fun showMobileDialog() {
        if (mMapSelectIndex < 0) return
        val dialogView = layoutInflater.inflate(R.layout.dialog_mobile, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()
        val mobile = dialogView.findViewById<TextView>(R.id.mobile)
        val call = dialogView.findViewById<TextView>(R.id.call)
        val copy = dialogView.findViewById<TextView>(R.id.copy)
        val cancel = dialogView.findViewById<TextView>(R.id.cancel)

        mobile.text = "联系电话: ${mAddressDatas[mMapSelectIndex].phone}"

        // 呼叫
        call.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in; the user still presses
            // call.
            intent.data = Uri.parse("tel:${mAddressDatas[mMapSelectIndex].phone}")
            startActivity(intent)
        }

        // 复制
        copy.setOnClickListener {
            dialog.dismiss()
            ClipboardUtils.setClipboard(this, mAddressDatas[mMapSelectIndex].phone)
            ToastUtils.show("复制成功")
        }

        // 取消
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The dialog opens at once with only the title, and the image, price, quantity and attribute
     * rows fill in when getOrderStandardInfo answers.
     */
    private fun showStandardInfoDialog(standardId: String?,
                                       title: String?) {
        val dialog = AlertDialog.Builder(this).create()
        val dialogView = layoutInflater.inflate(R.layout.dialog_standard_info, null)
        val tvName = dialogView.findViewById<TextView>(R.id.tv_name)
        val imgGood = dialogView.findViewById<ImageView>(R.id.img_good)
        val tvNumber = dialogView.findViewById<TextView>(R.id.tv_number)
        val tvPrice = dialogView.findViewById<TextView>(R.id.tv_price)
        val tvDesc = dialogView.findViewById<TextView>(R.id.tv_desc)
        val containerView = dialogView.findViewById<LinearLayout>(R.id.list_container)
        val close = dialogView.findViewById<View>(R.id.close)
        tvName.text = title

        close.setOnClickListener { dialog.dismiss() }
        dialog.setView(dialogView)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        // 加载规格数据
        GoodService.getOrderStandardInfo(mOrderId!!)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderStandardInfo?>() {
                    override fun onSucceed(data: OrderStandardInfo?) {
                        data?.let {
                            data.goodsPic?.let {
                                Glide.with(this@WarehouseActivity).load(it).into(imgGood)
                            }
                            tvDesc.text = data.summary
                            tvNumber.text = "X${data.goodsQty}件"
                            tvPrice.text = "¥${NumberUtils.toString(data.goodsPrice, 2)}/件"

                            // 填充动态列表
                            containerView.removeAllViews()
                            val line = View(this@WarehouseActivity)
                            line.setBackgroundColor(Color.parseColor("#cecece"))
                            containerView.addView(line, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this@WarehouseActivity, 0.3f)))
                            for (orderAttr in data.attrs!!) {
                                val innerView = LayoutInflater.from(this@WarehouseActivity).inflate(R.layout.item_standard_inner, null)
                                val name = innerView.findViewById<TextView>(R.id.name)
                                val desc = innerView.findViewById<TextView>(R.id.desc)
                                name.text = orderAttr.title
                                desc.text = orderAttr.value
                                containerView.addView(innerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                            }
                        }
                    }
                })
    }

    /**
     * Shows the category, the service rate as a percentage (twice), the goods total and the
     * service fee from the already loaded order.
     */
    private fun showServiceRateDialog(data: OrderItem) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_service_rate, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()
        val tvCategoryName = dialogView.findViewById<TextView>(R.id.tv_category)
        val tvRate = dialogView.findViewById<TextView>(R.id.tv_rate)
        val tvGoodAmount = dialogView.findViewById<TextView>(R.id.tv_good_total_amount)
        val tvServiceRate = dialogView.findViewById<TextView>(R.id.tv_service_rate)
        val tvServiceAmount = dialogView.findViewById<TextView>(R.id.tv_service_amount)
        val tvSee = dialogView.findViewById<View>(R.id.tv_see)
        tvCategoryName.text = data.categoryName
        tvRate.text = "${data.serviceRate!!}%"
        tvGoodAmount.text = "¥${NumberUtils.toString(data.goodsTotalMoney, 2)}"
        tvServiceAmount.text = "¥${NumberUtils.toString(data.serviceFee, 2)}"
        tvServiceRate.text = "${data.serviceRate!!}%"
        tvSee.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sends the acceptance with the chosen warehouse id and the order's own price and quantity.
     */
    private fun takingOrder(orderId: String?,
                            addressId: String?,
                            price: String?,
                            number: String?) {
        OrderService.acceptOrder(orderId, addressId, price, number)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // On success it posts OrderChange so EventBus subscribers can refresh, then
                    // closes this screen.
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("您已成功提交接单申请")
                        EventBus.getDefault().post(OrderChange())
                        finish()
                    }
                })
    }

    /**
     * 检测GPS是否打开
     */
    private fun checkGps() {
        // Only the GPS provider is checked, so network-only location still triggers the prompt.
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS模块是否开启，如果没有则弹窗提示设置
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog()
        }
    }

    /**
     * 展示GPS设置弹窗
     */
    private fun showGpsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("检测到您GPS未开启,是否马上设置")

        builder.setPositiveButton("设置") { dialog, _ ->
            dialog.dismiss()
            val intent = Intent()
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }

        builder.setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        // The dialog cannot be dismissed by back or outside taps; the user must pick settings or
        // cancel.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Before Android M location permission is granted at install, so locating starts at once;
     * otherwise it starts here only if already granted, else after the result callback.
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

    /**
     * A grant starts locating; a plain refusal shows a toast; a refusal where no rationale should
     * be shown opens showRationale. The fallback timer still loads warehouses in every case.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_REQUEST_CODE -> {
                when {
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> initLocationOption()
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) -> showToast("请先开启地理位置权限")
                    else -> showRationale("获取您的地理位置", "我们需要获取您的地理位置完成定位")
                }
            }
        }
    }

    /**
     * Builds and starts a Baidu location client whose results go to MyLocationListener.
     */
    private fun initLocationOption() {
        LogUtils.d("initLocationOption")

        //定义百度定位客户端
        // Kept in mLocationClient so onDestroy stops it.
        val locationClient = LocationClient(applicationContext)
        mLocationClient = locationClient
        //定义百度定位客户端参数设置
        val option = LocationClientOption()
        //注册百度定位回调
        val myListener = MyLocationListener()
        locationClient.registerLocationListener(myListener)
        //配置定位参数
        /****
         *设置定位模式
         *Battery_Saving
         *低功耗模式
         *Device_Sensors
         *仅用设备定位模式
         *Hight_Accuracy
         *高精度定位模式
         *默认为高精度定位模式
         * */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        // bd09ll is the Baidu coordinate type, the one the map's LatLng values are expected in, so
        // the fix lines up with the markers.
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(true)
        option.setOpenGps(true)
        locationClient.setLocOption(option)

        //启动定位服务
        locationClient.start()
    }

    /**
     * Acts only on the first callback: with a result it stores the coordinates, shows them on the
     * map, loads warehouses and centres the map; without one it loads warehouses at zero
     * coordinates.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            LogUtils.d("onReceiveLocation")
            if (mHasLocationed) {
                return
            }
            mHasLocationed = true
            if (bdLocation == null || mMapView == null) {
                // 无定位结果时直接按默认坐标加载仓库
                loadWarehouseList()
                return
            }
            // 更新当前自己的地图信息，主要是经纬度
            val locData = MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius()) // 准确度等
                    .direction(bdLocation.direction) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build()
            mBaiduMap.setMyLocationData(locData)
            val latLng = LatLng(bdLocation.latitude, bdLocation.longitude)
            // Coordinates are recorded and the list loaded only while mLat is still zero, i.e. for
            // the first real fix.
            if (mLat == 0.0) {
                mLat = bdLocation.latitude
                mLng = bdLocation.longitude
                loadWarehouseList()
                centerToLocation(latLng, 250, 9)
            }
        }
    }


    /**
     * 根据百度地图的经纬度，用动画的方式让地图中心点移动到定位经纬度
     * cenpt是中心坐标点，duration是动画时间。单位毫秒
     * zoomLV 地图显示的层级（一般使用9）
     *
     */
    private fun centerToLocation(cenpt: LatLng, duration: Int, zoomLV: Int) {
        // Builds a map status with the given centre and zoom and animates to it over duration
        // milliseconds.
        val update = MapStatusUpdateFactory.newMapStatus(MapStatus.Builder()
                .target(cenpt)
                .zoom(zoomLV.toFloat())
                .build())
        mBaiduMap.animateMapStatus(update, duration)
    }

    private var mHandler = Handler()
    /**
     * Fallback fired by mHandler after two seconds; it loads warehouses only if no location
     * callback has done so yet. It does not set mHasLocationed, so a fix that comes later still
     * stores its coordinates, loads again and centres the map.
     */
    var mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!mHasLocationed) {
                loadWarehouseList()
            }
        }
    }

    /**
     * Queries warehouses for this order near mLat/mLng; both may still be 0.0 when the timer
     * triggered the load.
     */
    private fun loadWarehouseList() {
        UserService.getWareHouseList(mOrderId, mLat, mLng)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<DeliveryAddressItem>?>() {
                    override fun onSucceed(data: List<DeliveryAddressItem>?) {
                        // The old contents are dropped before adding the response; a null response
                        // leaves the list empty.
                        mAddressDatas.clear()
                        data?.let {
                            mAddressDatas.addAll(it)
                        }
                        // The first item becomes the list selection, matching the map selection
                        // refreshMarkView sets; a list that came back empty has none.
                        if (mAddressDatas.size > 0) {
                            mSelectIndex = 0
                        } else {
                            mSelectIndex = -1
                        }
                        mAdapter.notifyDataSetChanged()
                        // With no results the adapter shows its empty view, and refreshMarkView
                        // then shows a toast.
                        if (mAddressDatas.size == 0) {
                            showEmptyView(mAdapter)
                        }
                        refreshMarkView()
                    }
                })
    }

    /**
     * 刷新标记物
     */
    private fun refreshMarkView() {
        // clear removes every overlay, so the marker list is emptied too to stay in step with the
        // map.
        mBaiduMap.clear() // 先把Mark清除
        mMarkerList.clear()
        if (mAddressDatas.size > 0) {
            // After each load the first warehouse is the map selection, drawn with the highlighted
            // icon; the others get the plain one.
            mMapSelectIndex = 0
            mAddressDatas.forEachIndexed { index, item ->
                if (!TextUtils.isEmpty(item.latitude) && !TextUtils.isEmpty(item.longitude)) {
                    val latLng = LatLng(item.latitude?.toDouble() ?: 0.0, item.longitude?.toDouble()
                            ?: 0.0) // 加载 Marker 资源
                    val bitmap = if (mMapSelectIndex == index) {
                        BitmapDescriptorFactory.fromResource(R.mipmap.warehouse_marker)
                    } else {
                        BitmapDescriptorFactory.fromResource(R.mipmap.warehouse_marker2)
                    }

                    val bundle = Bundle()
                    // The item's position is stored in the marker so the click listener can map
                    // the marker back to mAddressDatas.
                    bundle.putInt("index", index)
                    // 将点添加在地图上
                    val option = MarkerOptions()
                            .position(latLng)
                            .icon(bitmap)
                            .zIndex(9)
                            .extraInfo(bundle)
                    // 添加Marker到地图上
                    val marker = mBaiduMap.addOverlay(option) as Marker
                    mMarkerList.add(marker)
                }
            }
            // The info panel starts out showing the first warehouse, matching the highlighted
            // marker.
            mViewInfo.visibility = View.VISIBLE
            val item = mAddressDatas[mMapSelectIndex]
            mTvName.text = item.label
            mTvDistance.text = item.distance
            mTvAddress.text = "${item.memProvinceText}${item.memCityText}${item.memAreaText}${item.address}"
            mTvMobile.text = item.phone
        } else {
            // A load that came back empty leaves no selection.
            mMapSelectIndex = -1
            mViewInfo.visibility = View.GONE
            ToastUtils.show("没有符合的多麦仓库")
        }
    }

    private fun getInfo() {
        // A missing order id is sent as an empty string; on success the order is kept in
        // mOrderInfo and its buyer and goods fields fill the header.
        OrderService.getTakingOrderDetail(mOrderId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderItem?>() {
                    override fun onSucceed(t: OrderItem?) {
                        t?.let {
                            mOrderInfo = it
                            if (!TextUtils.isEmpty(it.userHeadpic)) {
                                Glide.with(this@WarehouseActivity).load(it.userHeadpic).into(mImg)
                            }
                            mTvBuyerNo.text = it.zmdUserNo
                            mTvScore.text = it.satisfactionLevel
                            mTvGoodName.text = it.fullGoodsName
                            mTvGoodPrice.text = "¥${NumberUtils.toString(t.goodsPrice, 2)}元/件"
                            mTvGoodNumber.text = "x${it.goodsQty}件"
                            mTvGoodTotalPrice.text = "¥${NumberUtils.toString(it.goodsTotalMoney, 2)}"
                            mTvServiceFee.text = "¥${NumberUtils.toString(it.serviceFee, 2)}"
                            mTvIncomeAmount.text = "¥${NumberUtils.toString(it.shopIncome, 2)}"
                            mTvTime.text = it.bestTimeText2
                        }
                    }
                })
    }
}
