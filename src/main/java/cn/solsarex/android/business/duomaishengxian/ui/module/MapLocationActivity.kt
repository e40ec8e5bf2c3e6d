/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as the activity result.
 * The map starts at the "lat"/"lng" extras or, once location permission is granted, at the device
 * position reported by the Baidu location client. Each time a map movement finishes, the centre is
 * reverse-geocoded over HTTP. That stores the city in mCity and runs a POI keyword search with the
 * formatted address; typed searches use the same POI search. Results replace the contents of the
 * shared mDatas list, and tapping a row sets RESULT_OK with that place's region names and
 * coordinates, then finishes.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.inputmethod.EditorInfo

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.ui.widget.MapSearchAdapter
import cn.solsarex.android.business.duomaishengxian.util.OkHttpUtils

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.LocationClientOption.LocationMode
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.blankj.utilcode.util.LogUtils

import kotlinx.android.synthetic.main.activity_map_location.*

import org.json.JSONObject

import java.net.URLEncoder

class MapLocationActivity : FullScreenActivity() {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * permission request.
     */
    private val LOCATION_REQUEST_CODE = 0x65
    /**
     * The adapter is built over this list instance, so results must be written into it in place
     * (clear/addAll), not by reassigning the field, or the list on screen stops updating.
     */
    private var mDatas: ArrayList<PoiInfo> = ArrayList()
    private var mAdapter = MapSearchAdapter(mDatas)

    lateinit var mBaiduMap: BaiduMap
    lateinit var mPoiSearch: PoiSearch
    lateinit var mOkHttpUtils: OkHttpUtils
    lateinit var mLocationClient: LocationClient
    /**
     * City from the last successful reverse geocode; it stays null until then and is passed
     * unchanged to every POI city search.
     */
    var mCity:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location)
        calculateViewHeight(mStatusView)

        // Both extras are optional strings; only when both are non-empty does the map start at
        // them instead of the device location.
        val latStr = intent.getStringExtra("lat")
        val lngStr = intent.getStringExtra("lng")
        // 地图初始化
        mBaiduMap = mMapView.map
        mOkHttpUtils = OkHttpUtils()
        // 普通地图
        mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        // 开启定位图层
        mBaiduMap.isMyLocationEnabled = true
        // 监听地图状态变化
        mBaiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?) {
            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }

            // Fires after any pan, zoom or animated recentre ends, including those from
            // centerToLocation, so every settled map position starts the reverse-geocode then
            // POI-search chain.
            override fun onMapStatusChangeFinish(p0: MapStatus?) {
                p0?.apply {
                    target?.apply {
                        getAddress(latitude,longitude)
                    }
                }
            }

            override fun onMapStatusChange(p0: MapStatus?) {
            }
        })

        mViewBack.setOnClickListener {
            finish()
        }

        // Only offers a dialog that opens settings; startup continues whether or not GPS is on.
        checkGps()

        if (latStr.isNullOrEmpty() || lngStr.isNullOrEmpty()) {
            //未给定初始地址，定位至当前位置
            checkLocationPermission()
        } else {
            // Throws NumberFormatException if an extra is non-empty but not numeric, e.g. "abc".
            val lat = latStr.toDouble()
            val lng = lngStr.toDouble()
            // Animates over 250 ms to zoom level 14; the end of the animation triggers
            // onMapStatusChangeFinish and therefore the first address lookup.
            centerToLocation(LatLng(lat,lng), 250, 14)
        }

        // The listener always returns false, so after a search the editor's default action
        // handling still runs.
        mEtvSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val input = mEtvSearch.text.toString()
                if (TextUtils.isEmpty(input)) {
                    showToast("请输入搜索内容")
                    return@setOnEditorActionListener false
                }
                // If no reverse geocode has finished yet, mCity is still null here.
                searchCity(input)
            }
            false
        }

        // POI 检索相关
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
            }

            override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {
            }

            override fun onGetPoiDetailResult(p0: PoiDetailResult?) {
            }

            override fun onGetPoiResult(p0: PoiResult?) {
                LogUtils.d(p0)
                // The list is cleared first, so a null result or one without POIs leaves the list
                // empty rather than showing the previous search.
                mDatas.clear()
                p0?.allPoi?.apply {
                    mDatas.addAll(this)
                }
                mAdapter.notifyDataSetChanged()

            }
        })

        // POI 检索结果列表
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val info = mDatas.get(position)
            // Coordinates go back as strings under the same "lat"/"lng" keys this activity reads
            // on start; a missing location becomes the text "null".
            val intent = Intent()
            intent.putExtra("province", info.province)
            intent.putExtra("city", info.city)
            intent.putExtra("area", info.area)
            intent.putExtra("lat", "${info.location?.latitude}")
            intent.putExtra("lng", "${info.location?.longitude}")
            setResult (Activity.RESULT_OK, intent)
            finish()
        }

    }

    override fun onDestroy() {
        mPoiSearch.destroy()
        if (::mLocationClient.isInitialized) mLocationClient.stop()
        super.onDestroy()
    }

    /**
     * Asks for the first page (index 0) of at most 10 POIs, and cityLimit(false) lets results
     * outside mCity appear too. Results arrive asynchronously in onGetPoiResult.
     */
    fun searchCity(keyword:String) {
        mPoiSearch.searchInCity(
                PoiCitySearchOption()
                        .city(mCity)
                        .keyword(keyword)
                        .cityLimit(false)
                        .pageNum(0)
                        .pageCapacity(10)
        )
    }

    /**
     * 中心移动
     */
    fun centerToLocation(cenpt: LatLng, duration: Int, zoom: Int) {
        // Only target and zoom are set, with zoom converted to Float for the builder; duration is
        // the animation length in milliseconds passed to animateMapStatus.
        val mapStatus = MapStatus.Builder()
                .target(cenpt)
                .zoom(zoom.toFloat())
                .build()
        val msu = MapStatusUpdateFactory.newMapStatus(mapStatus)
        mBaiduMap.animateMapStatus(msu, duration)
    }


    // 检测GPS是否开启
    private fun checkGps() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Checks only the GPS provider, so network location being on does not suppress the dialog.
        val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isGpsEnabled) {
            showGpsDialog()
        }
    }

    private fun showGpsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("检测到您GPS未开启,是否马上设置")
        builder.setPositiveButton("设置", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
                var intent = Intent();
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                startActivity(intent);
            }
        })
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, p1: Int) {
                di?.dismiss()
            }
        })
        var dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // With both cancel paths off, the dialog closes only through one of its two buttons.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun checkLocationPermission() {
        // Runtime permission checks apply from API 23; on older versions the permission comes with
        // installation, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//检测是否有定位权限
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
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
            // An empty grantResults array means the request was interrupted, and that case is
            // handled like a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocationOption()
            } else {
                // This is true after an ordinary denial, so a toast is shown; when it is false,
                // the longer explanation goes through showRationale.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showToast("请先开启地理位置权限")
                } else {
                    showRationale("获取您的地理位置", "我们需要获取您的地理位置完成定位")
                }
            }
        }

    }

    // 百度地图定位sdk
    private fun initLocationOption() {
        //定位服务的客户端
        var locationClient = LocationClient(applicationContext)
        mLocationClient = locationClient
        //声明LocationClientOption对象
        var option = LocationClientOption()

        // A new client and listener are created on each call, and the client is kept so that
        // onDestroy can stop it; the listener is registered before start() so that it receives
        // fixes.
        locationClient.registerLocationListener(MyLocationListener())
        // 高精度
        option.locationMode = LocationMode.Hight_Accuracy

        //设置返回经纬度坐标类型为百度经纬度坐标 bd09ll
        option.setCoorType("bd09ll")

        //stop 时不忽略杀死定位进程
        option.setIgnoreKillProcess(false)

        option.SetIgnoreCacheException(true)

        option.setIsNeedAddress(true) // 返回详细地址信息

        //使用gps
        option.setOpenGps(true)

        // Options are assigned before start() so that the client starts with them.
        locationClient.locOption = option

        locationClient.start()
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // Each fix updates the location marker and recentres the map, which in turn triggers a
            // reverse geocode and POI search through the map status listener.
            if (location == null || mMapView == null) {
                return
            }

            // radius is the accuracy circle in metres drawn around the location marker.
            val data = MyLocationData.Builder()
                    .accuracy(location.radius)
                    // 方向信息
                    .direction(location.direction)
                    .latitude(location.latitude)
                    .longitude(location.longitude)
                    .build()
            mBaiduMap.setMyLocationData(data)
            centerToLocation(LatLng(location.latitude,location.longitude),250,14)
        }
    }


    // 逆地理编码
    private fun getAddress(lat: Double, lng: Double) {
        var mcode = "YOUR_BAIDU_MCODE"
        // The centre is sent as "lat,lng" in bd09ll, the same coordinate system the map and
        // location client use.
        val addressUrl = "http://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=bd09ll&location=$lat,$lng&mcode=$mcode"

        // onFail posts its toast with runOnUiThread, while onResponse does its parsing, toast and
        // search directly in the callback.
        mOkHttpUtils.okHttpGet(addressUrl, object : OkHttpUtils.ResponseCallback {
            override fun onResponse(responseStr: String) {
                LogUtils.d(TAG, responseStr)
                try {
                    var jobj = JSONObject(responseStr)

                    // getJSONObject and getString throw JSONException when a key is missing, e.g.
                    // a response without "result", which lands in the catch below.
                    var jResult = jobj.getJSONObject("result")

                    var formatted_address = jResult.getString("formatted_address")
                    var addressComponent = jResult.getJSONObject("addressComponent")
                    // mCity is set before the search so that this and later keyword searches use
                    // the city of the current map centre.
                    mCity = addressComponent.getString("city")



                    // The formatted address itself is the search keyword, so the list shows POIs
                    // matching the centred address.
                    searchCity(formatted_address)

                } catch (e: Exception) {
                    showToast("似乎出了什么问题")
                }


            }

            override fun onFail(errorStr: String) {
                runOnUiThread {
                    showToast("解析地址失败")
                }
            }
        })
    }


    // 地理编码
    fun getLatlng(address: String) {
        var mcode = "YOUR_BAIDU_MCODE"
        // The address is percent-encoded in UTF-8 because it goes into the query string and may
        // contain Chinese characters or spaces.
        val encodedAddress = URLEncoder.encode(address, "UTF-8")
        val url = "http://api.map.baidu.com/geocoding/v3/?address=$encodedAddress&output=json&ak=YOUR_BAIDU_AK&mcode=$mcode"
        mOkHttpUtils.okHttpGet(url, object : OkHttpUtils.ResponseCallback {
            override fun onResponse(responseStr: String) {

                LogUtils.d(TAG, responseStr)
                try {
                    var jobj = JSONObject(responseStr)
                    // Only status 0 is treated as a hit; any other status or a parse error shows
                    // the same not-found toast.
                    val status = jobj.getInt("status")
                    if (status == 0) {
                        var jResult = jobj.getJSONObject("result")
                        var location = jResult.getJSONObject("location")
                        val lat = location.getDouble("lat")
                        val lng = location.getDouble("lng")

                        val latLng = LatLng(lat,lng)

                        // Recentring here also runs the reverse-geocode and POI search chain once
                        // the animation ends.
                        centerToLocation(latLng,250,14)
                    } else {
                        showToast("未找到符合的地址")
                    }
                } catch (e: Exception) {
                    showToast("未找到符合的地址")
                }
            }

            override fun onFail(errorStr: String) {
                runOnUiThread {
                    showToast("解析地址失败")
                }
            }
        })
    }
}
