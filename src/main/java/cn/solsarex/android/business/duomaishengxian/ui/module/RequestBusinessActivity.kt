/*
 * Collects a merchant's application to become a business and submits it through
 * UserService.requestBusiness. The application holds the shop location, detailed address, shop
 * name, four photos (storefront, ID card front and back, business license), contact details and
 * main goods categories. onCreate reads the "type" and "account" extras, and any non-zero type
 * runs loadVerifyInfo, which either routes away by verification status or prefills the form along
 * with the server's rejection notes. All four photo slots share one flow: a tap records
 * mUploadIndex, the camera or album returns through onActivityResult, and uploadImg stores the
 * returned server URL in the slot that index names. The location and category pickers also come
 * back through onActivityResult, and confirm checks every field in a fixed order before sending.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import cn.solsarex.android.business.duomaishengxian.Constants
import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.business.duomaishengxian.entity.UserInfo
import cn.solsarex.android.business.duomaishengxian.entity.VerifyInfo
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.business.duomaishengxian.permission.PermissionCallBack
import cn.solsarex.android.business.duomaishengxian.permission.PermissionHelper
import cn.solsarex.android.business.duomaishengxian.permission.PermissionResult
import cn.solsarex.android.business.duomaishengxian.service.IndexService
import cn.solsarex.android.business.duomaishengxian.service.UserService
import cn.solsarex.android.business.duomaishengxian.ui.view.FullScreenDialog
import cn.solsarex.android.business.duomaishengxian.ui.view.MyGlideEngine
import cn.solsarex.android.business.duomaishengxian.util.AppSpUtils
import cn.solsarex.android.business.duomaishengxian.util.BitmapUtil
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver
import cn.solsarex.android.business.duomaishengxian.util.JsonParser
import cn.solsarex.android.business.duomaishengxian.util.PathUtils
import cn.solsarex.android.common.util.ToastUtils

import com.alibaba.fastjson.JSON
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.reflect.TypeToken
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_request_business.*

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RequestBusinessActivity : FullScreenActivity() {
    /**
     * Request codes that onActivityResult compares against to decide which screen is returning.
     * Each value must stay distinct from the others.
     */
    private val TAKE_PHOTO_REQUEST_CODE = 100
    private val REQUEST_CODE_CHOOSE = 101
    private val REQUEST_CODE_LOCATION = 102
    private val REQUEST_CODE_CATEGORY = 103
    /**
     * URI of the image to upload next. takePhoto sets it to the camera's output file, and an album
     * pick sets it to the chosen item. uploadImg resolves it to a file path.
     */
    private var mImageFileUri: Uri? = null
    private var mAccount: String? = null
    /**
     * Selected main categories. They are sent to CategoryActivity as JSON and replaced wholesale
     * when it returns, and confirm refuses to submit while the list is empty.
     */
    private var mCategoryList: ArrayList<GoodsCategory> = arrayListOf()

    /**
     * Location fields, filled by the map picker, the reverse geocoder or prefilled verify info.
     * confirm checks only mLongitude and mLatitude.
     */
    private var mProvince: String? = null
    private var mCity: String? = null
    private var mArea: String? = null
    private var mLongitude: String? = null
    private var mLatitude: String? = null
    /**
     * Server URLs for the four photo slots, in order: storefront, ID front, ID back, business
     * license. Null means the slot is empty, and each close button resets its own slot to null.
     */
    private var mImgUrl1: String? = null
    private var mImgUrl2: String? = null
    private var mImgUrl3: String? = null
    private var mImgUrl4: String? = null
    /**
     * Slot number from 1 to 4, set just before the picture dialog opens. uploadImg reads it when
     * the upload succeeds to decide which slot receives the URL.
     */
    private var mUploadIndex: Int = 0
    /**
     * Screen mode from the "type" extra, defaulting to 0. -1 routes by verification status, 0
     * shows an empty form, and 1 prefills the form for resubmission.
     */
    private var mType: Int = 0
    private var mFrontImgUri: Uri? = null
    private var mBackImgUri: Uri? = null
    private var mImagePath: String? = null
    /**
     * Created in onCreate and destroyed in onDestroy. It must exist before onActivityResult can
     * call reverseGeoCode for a location result that lacks province or city.
     */
    lateinit var mGeoCoder:GeoCoder
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_business)
        calculateViewHeight(mStatusView)


        // Both extras are read before initEvent and loadVerifyInfo, because those use mType and
        // mAccount.
        mType = intent.getIntExtra("type", 0)
        mAccount = intent.getStringExtra("account")
        // Without the extra, the form is the logged-in user's own application.
        if (TextUtils.isEmpty(mAccount)) mAccount = AppSpUtils.getUserInfo()?.mobile

        // All five rejection rows start hidden, and only loadVerifyInfo in type 1 reveals the rows
        // that have a message.
        mViewError1.visibility = View.GONE
        mViewError2.visibility = View.GONE
        mViewError3.visibility = View.GONE
        mViewError4.visibility = View.GONE
        mViewError5.visibility = View.GONE

        initEvent()

        // Verify info is fetched only for non-zero types, so a type 0 screen shows the category
        // placeholder text and needs no network call.
        if(mType != 0){
            loadVerifyInfo()
        }else{
            mTvCategory.text = "选择主营品类"
        }
        mGeoCoder = GeoCoder.newInstance()
        // The reverse-geocode listener fills the same fields as a normal map result. This lets
        // confirm accept either path.
        mGeoCoder.setOnGetGeoCodeResultListener(object:OnGetGeoCoderResultListener{
            override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
                val detail = reverseGeoCodeResult.getAddressDetail()
                val location = reverseGeoCodeResult.location
                mProvince = detail.province
                mCity = detail.city
                mArea = detail.district
                // Concatenating with an empty string turns the double into text, so 22.5 becomes
                // "22.5".
                mLatitude = "" + location.latitude
                mLongitude = "" + location.longitude
                // The label is plain concatenation of the three parts with no separator, so "A",
                // "B" and "C" display as "ABC".
                mTvArea.text = mProvince + mCity + mArea
            }

            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {
            }
        })
    }

    override fun onDestroy() {
        mGeoCoder.destroy()
        super.onDestroy()
    }

    /**
     * Fetches verification info for mAccount and acts according to mType. The subscription is
     * bound to the activity's destroy, so a late response does not touch a destroyed screen.
     */
    private fun loadVerifyInfo() {
        // The loading overlay is hidden once the request ends, whatever its answer; the type -1
        // branch may finish the activity as well.
        mLoadingView.visibility = View.VISIBLE
        // A missing account is sent as an empty string rather than null.
        IndexService.getVerifyInfo(mAccount ?: "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .doFinally { mLoadingView.visibility = View.GONE }
            .subscribe(object : HttpObserver<VerifyInfo>() {
                override fun onSucceed(info: VerifyInfo?) {
                    if(info != null){
                        // In type -1, status "-1" or "1" opens VerifyStatusActivity with that
                        // status, and status "0" opens the web page. Both routes then finish this
                        // screen.
                        if(mType == -1){
                            if( ("-1" == info.status) || ("1" == info.status) ){
                                var intent = Intent(this@RequestBusinessActivity, VerifyStatusActivity::class.java)
                                intent.putExtra("status",info.status)
                                startActivity(intent)
                                finish()
                            }else if("0" == info.status){
                                WebActivity.openWebActivity(this@RequestBusinessActivity,"http://203.0.113.10:8081/h5/besupplier")
                                finish()
                            }
                        }else if(mType == 0){
                            mLoadingView.visibility = View.GONE
                        }else if(mType == 1){
                            mLoadingView.visibility = View.GONE
                            var categoryNames = ""
                            // The list is cleared before refilling so that it mirrors exactly the
                            // server's categories.
                            mCategoryList.clear()
                            info.mainCategory?.forEach {
                                mCategoryList.add(it)
                                // Each name is followed by a comma, and the trailing comma is cut
                                // off below, so categories A and B become "A,B,", then "A,B".
                                categoryNames += it.name + ","
                            }
                            if(!TextUtils.isEmpty(categoryNames)){
                                categoryNames = categoryNames.substring(0,categoryNames.length - 1)
                            }

                            if(TextUtils.isEmpty(categoryNames)){
                                mTvCategory.text = "选择主营品类"
                            }else{
                                mTvCategory.text = categoryNames
                            }

                            // Location, address, photo URLs and contact fields are copied from the
                            // server so that confirm can resubmit them unchanged.
                            mLatitude = info.latitude
                            mLongitude = info.longitude
                            mProvince = info.memProvinceText
                            mCity = info.memCityText
                            mArea = info.memAreaText
                            mTvArea.text = mProvince + mCity + mArea
                            mEtvAddress.setText(info.address)
                            mImgUrl1 = info.shopFront
                            mImgUrl2 = info.contactFront
                            mImgUrl3 = info.contactBack
                            mImgUrl4 = info.businessLicense
                            // Every slot switches from its upload button to its image view, and
                            // Glide loads the stored server URL into it.
                            mUploadView1.visibility = View.GONE
                            mImgView1.visibility = View.VISIBLE

                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl1)
                                    .into(mImg1)


                            mUploadView2.visibility = View.GONE
                            mImgView2.visibility = View.VISIBLE

                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl2)
                                    .into(mImg2)
                            mUploadView3.visibility = View.GONE
                            mImgView3.visibility = View.VISIBLE
                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl3)
                                    .into(mImg3)
                            mUploadView4.visibility = View.GONE
                            mImgView4.visibility = View.VISIBLE
                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl4)
                                    .into(mImg4)

                            mEtvContact.setText(info.contactName)
                            mEtvMobile.setText(info.contactMobile)
                            mEtvShopName.setText(info.storeName)

                            // Each non-empty rejection field shows its own row: address in row 1,
                            // shopInfo in row 2, idCard in row 3, businessLicense in row 4,
                            // contact in row 5. Empty fields keep their rows hidden.
                            var errMsg = info.refuseInfoJSON
                            if(errMsg != null){
                                if(TextUtils.isEmpty(errMsg.address)){
                                    mViewError1.visibility = View.GONE
                                }else{
                                    mViewError1.visibility = View.VISIBLE
                                    mTvError1.text = errMsg.address
                                }

                                if(TextUtils.isEmpty(errMsg.shopInfo)){
                                    mViewError2.visibility = View.GONE
                                }else{
                                    mViewError2.visibility = View.VISIBLE
                                    mTvError2.text = errMsg.shopInfo
                                }

                                if(TextUtils.isEmpty(errMsg.idCard)){
                                    mViewError3.visibility = View.GONE
                                }else{
                                    mViewError3.visibility = View.VISIBLE
                                    mTvError3.text = errMsg.idCard
                                }

                                if(TextUtils.isEmpty(errMsg.businessLicense)){
                                    mViewError4.visibility = View.GONE
                                }else{
                                    mViewError4.visibility = View.VISIBLE
                                    mTvError4.text = errMsg.businessLicense
                                }

                                if(TextUtils.isEmpty(errMsg.contact)){
                                    mViewError5.visibility = View.GONE
                                }else{
                                    mViewError5.visibility = View.VISIBLE
                                    mTvError5.text = errMsg.contact
                                }
                            }

                        }
                    }
                }
            })
    }

    /**
     * Wires every click handler on the form. It is called once from onCreate, before any data
     * loads.
     */
    private fun initEvent() {
        mTvCategory.setOnClickListener {
            var intent = Intent(this@RequestBusinessActivity, CategoryActivity::class.java)
            // The current selection goes out as fastjson JSON under "datas", the same key under
            // which onActivityResult reads the returned selection.
            intent.putExtra("datas", JSON.toJSONString(mCategoryList))
            startActivityForResult(intent, REQUEST_CODE_CATEGORY)
        }
        mTvArea.setOnClickListener {
            var intent = Intent(this@RequestBusinessActivity, MapLocationActivity::class.java)
            // Before any location is chosen, lat and lng are sent as null extras.
            intent.putExtra("lat",mLatitude)
            intent.putExtra("lng",mLongitude)
            startActivityForResult(intent,REQUEST_CODE_LOCATION )
        }

        // Each upload button records its slot number before the shared picture dialog opens. The
        // result handler relies on that number.
        mUploadView1.setOnClickListener {
            mUploadIndex = 1
            showPictureDialog()
        }
        mUploadView2.setOnClickListener {
            mUploadIndex = 2
            showPictureDialog()
        }
        mUploadView3.setOnClickListener {
            mUploadIndex = 3
            showPictureDialog()
        }
        mUploadView4.setOnClickListener {
            mUploadIndex = 4
            showPictureDialog()
        }

        // Clearing the URL empties the slot, so confirm will ask for this photo again.
        // setImageResource(0) removes the shown drawable, and the upload button replaces the image
        // view.
        mClose1.setOnClickListener {
            mImgUrl1 = null
            mImg1.setImageResource(0)
            mUploadView1.visibility = View.VISIBLE
            mImgView1.visibility = View.GONE
        }
        mClose2.setOnClickListener {
            mImgUrl2 = null
            mImg2.setImageResource(0)
            mUploadView2.visibility = View.VISIBLE
            mImgView2.visibility = View.GONE
        }
        mClose3.setOnClickListener {
            mImgUrl3 = null
            mImg3.setImageResource(0)
            mUploadView3.visibility = View.VISIBLE
            mImgView3.visibility = View.GONE
        }
        mClose4.setOnClickListener {
            mImgUrl4 = null
            mImg4.setImageResource(0)
            mUploadView4.visibility = View.VISIBLE
            mImgView4.visibility = View.GONE
        }

        mTvPub.setOnClickListener {
            confirm()
        }
        // A tap on a filled image opens the full-screen preview for that slot's URL.
        mImg1.setOnClickListener {
            showPicDialog(mImgUrl1)
        }
        mImg2.setOnClickListener {
            showPicDialog(mImgUrl2)
        }
        mImg3.setOnClickListener {
            showPicDialog(mImgUrl3)
        }

        mImg4.setOnClickListener {
            showPicDialog(mImgUrl4)
        }

        // The three sample buttons open example images numbered 1, 2 and 3.
        mSimple1.setOnClickListener {
            showSimpleDialog(1)
        }
        mSimple2.setOnClickListener {
            showSimpleDialog(2)
        }
        mSimple3.setOnClickListener {
            showSimpleDialog(3)
        }
    }

    /**
     * Builds the example image URL from the index, so index 2 ends in "2.png". It shows that image
     * in a dialog that the close icon dismisses.
     */
    private fun showSimpleDialog(index:Int){
        val url = Constants.url("http://203.0.113.10:8008/app/public/example/" + index + ".png")
        LogUtils.d("url:" + url)
        var view = layoutInflater.inflate(R.layout.dialog_simple,null)
        var dialog = AlertDialog.Builder(this)
                .setView(view)
                .create()
        val img = view.findViewById<ImageView>(R.id.img)
        val close = view.findViewById<ImageView>(R.id.close)

        Glide.with(this).load(url).into(img)
        close.setOnClickListener {
            dialog.dismiss()
        }
        // The window exists once create() has run. Its transparent background means only the
        // inflated layout is visible.
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }

    /**
     * Checks the form in a fixed order: location, address, shop name, photos 1 to 4, contact,
     * mobile, then categories. The first missing item shows a toast and stops the submit.
     */
    private fun confirm(){
        // The location counts as chosen only once both coordinates are set, which the map result,
        // the geocoder or the prefill provides.
        if(TextUtils.isEmpty(mLongitude) || TextUtils.isEmpty(mLatitude)){
            ToastUtils.show("请选择店铺地址")
            return
        }

        var address = mEtvAddress.text.toString()
        if(TextUtils.isEmpty(address)){
            ToastUtils.show("请输入详细地址")
            return
        }

        var shopName = mEtvShopName.text.toString()
        if(TextUtils.isEmpty(shopName)){
            ToastUtils.show("请输入门店名称")
            return
        }

        if(TextUtils.isEmpty(mImgUrl1)){
            ToastUtils.show("请上传门脸图")
            return
        }

        if(TextUtils.isEmpty(mImgUrl2)){
            ToastUtils.show("请上传身份证正面照")
            return
        }

        if(TextUtils.isEmpty(mImgUrl3)){
            ToastUtils.show("请上传身份证背面照")
            return
        }

        if(TextUtils.isEmpty(mImgUrl4)){
            ToastUtils.show("请上传营业执照")
            return
        }

        var contact = mEtvContact.text.toString()
        if(TextUtils.isEmpty(contact)){
            ToastUtils.show("请输入联系人")
            return
        }

        var mobile = mEtvMobile.text.toString()
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.show("请输入联系电话")
            return
        }

        if(mCategoryList.size == 0){
            ToastUtils.show("请选择主营品类")
            return
        }

        // The account is the "account" extra or the logged-in user's mobile. Province, city and
        // area are passed as stored, even if null.
        UserService.requestBusiness(mAccount!!,mProvince,mCity,mArea,address,mLatitude,mLongitude
                ,mImgUrl1,mImgUrl2,mImgUrl3,mImgUrl4,mobile,contact,shopName,mCategoryList)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>(){
                override fun onSucceed(t: Any?) {
                    // On success, posts a new UserInfo on the default EventBus, opens
                    // VerifyStatusActivity with status "1" and closes this form.
                    EventBus.getDefault().post(UserInfo())
                    VerifyStatusActivity.open(this@RequestBusinessActivity,"1","")
                    finish()
                }
            })
    }

    /**
     * Shows a zoomable PhotoView in a FullScreenDialog. An empty or null URL leaves it blank, and
     * tapping the container dismisses it.
     */
    private fun showPicDialog(url:String?) {
        val dialog = FullScreenDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_detail_pic, null)
        val img = view.findViewById<PhotoView>(R.id.img)
        val container = view.findViewById<View>(R.id.container)
        if(!TextUtils.isEmpty(url)){
            Glide.with(this).load(url).into(img)
        }

        container.setOnClickListener { dialog.dismiss() }
        dialog.setView(view)
        dialog.show()
    }

    /**
     * Item 0 starts the camera path and item 1 the album path. Item 2, cancel, only closes the
     * dialog.
     */
    private fun showPictureDialog() {
        val pictureDialog = AlertDialog.Builder(this)
        pictureDialog.setItems(arrayOf("拍摄照片", "从相册选择", "取消")) { dialog, which ->
            if (which == 0) {
                checkCameraPermission()
            } else if (which == 1) {
                checkStoragePermission()
            }
        }
        pictureDialog.create().show()
    }

    /**
     * Opens the album directly when storage permission is held. Otherwise it requests the
     * permission and continues only if granted, so a refusal ends the flow silently.
     */
    private fun checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            PermissionHelper.init(this).requestPermission(permissions, object : PermissionCallBack {
                override fun onResult(result: PermissionResult) {
                    if (result.isGrant) {
                        getImageFromAlbum()
                    }
                }
            })
        } else {
            getImageFromAlbum()
        }
    }

    /**
     * Matisse picks exactly one image, and the result arrives in onActivityResult under
     * REQUEST_CODE_CHOOSE. The capture strategy's authority matches the FileProvider authority
     * that takePhoto uses.
     */
    private fun getImageFromAlbum() {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .captureStrategy(CaptureStrategy(true, "com.solsarex.duomaishengxian.business"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(MyGlideEngine())
                .forResult(REQUEST_CODE_CHOOSE)
    }

    /**
     * Mirrors checkStoragePermission for the camera permission. takePhoto runs only once the
     * permission is held or granted.
     */
    private fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            val permissions = arrayOf(Manifest.permission.CAMERA)
            PermissionHelper.init(this).requestPermission(permissions, object : PermissionCallBack {
                override fun onResult(result: PermissionResult) {
                    if (result.isGrant) {
                        takePhoto()
                    }
                }
            })
        } else {
            takePhoto()
        }
    }

    /**
     * Creates a timestamp-named .jpg in the app's external Pictures directory and asks a camera
     * app to write the photo there. A toast is shown instead when external storage is not mounted.
     */
    private fun takePhoto() {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath
            // The pattern yyyyMMddHHmmss yields a 14-digit name, and ".jpg" is appended.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            val format = sdf.format(Date()) + ".jpg"
            val file = File(path, format)
            mImagePath = file.absolutePath

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Android 7.0 及以上需通过 FileProvider 共享文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageFileUri = FileProvider.getUriForFile(this, "com.solsarex.duomaishengxian.business", file)
                // These flags let the camera app read and write the content URI that FileProvider
                // returns.
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            } else {
                mImageFileUri = Uri.fromFile(file)
            }
            // With EXTRA_OUTPUT the photo lands in the file itself. onActivityResult therefore
            // ignores the returned data and uploads from mImageFileUri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri)
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE)
        } else {
            showToast("内存卡不存在")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so no slot, location or category changes.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == TAKE_PHOTO_REQUEST_CODE ) {
            uploadImg()
        }else if(requestCode == REQUEST_CODE_CHOOSE){
            // An empty or null selection shows a toast and uploads nothing.
            val list = Matisse.obtainResult(data)
            if (list == null || list.size < 1) {
                showToast("获取图片失败")
                return
            }
            // Only the first URI is used, which matches maxSelectable(1).
            mImageFileUri = list[0]
            uploadImg()
        }else if(requestCode == REQUEST_CODE_LOCATION){
            if(data != null){
                val province = data.getStringExtra("province")
                val city = data.getStringExtra("city")
                val area = data.getStringExtra("area")
                val lat = data.getStringExtra("lat")
                val lng = data.getStringExtra("lng")
                if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city)){
                    // 没有省市信息时按经纬度反查地址
                    val option = ReverseGeoCodeOption()
                    // Coordinates are parsed to Double for the lookup. The answer arrives later in
                    // the geocoder listener set in onCreate, which fills the fields and label.
                    option.location(LatLng(lat.toDouble(),lng.toDouble()))
                    mGeoCoder.reverseGeoCode(option)
                    return
                }
                // When province and city are present, all five values come straight from the
                // result extras.
                mProvince = data.getStringExtra("province")
                mCity = data.getStringExtra("city")
                mArea = data.getStringExtra("area")
                mLatitude = data.getStringExtra("lat")
                mLongitude = data.getStringExtra("lng")
                mTvArea.text = listOfNotNull(mProvince, mCity, mArea).joinToString("")
            }
        } else if (requestCode == REQUEST_CODE_CATEGORY) {
            if(data != null){
                // A missing or empty "datas" leaves the list empty, which clears the selection and
                // the label.
                var categories  = data.getStringExtra("datas")
                var list: ArrayList<GoodsCategory> = arrayListOf()
                if(!TextUtils.isEmpty(categories)){
                    // The Gson TypeToken gives JsonParser the element type, so the JSON is read as
                    // a list of GoodsCategory.
                    list = JsonParser.jsonToList(categories,object :TypeToken<List<GoodsCategory>>(){}.type)
                }
                mCategoryList = list
                var categoryNames = ""
                mCategoryList.forEach {
                    categoryNames += it.name + ","
                }
                if(!TextUtils.isEmpty(categoryNames)){
                    // The trailing comma is trimmed exactly as in loadVerifyInfo.
                    categoryNames = categoryNames.substring(0,categoryNames.length - 1)
                }

                mTvCategory.text = categoryNames
            }

        }
    }

    /**
     * Resolves mImageFileUri to a path, compresses it with BitmapUtil and uploads the result as a
     * one-file list. The first URL returned goes into the slot named by mUploadIndex.
     */
    private fun uploadImg(){
        // The uploading overlay covers the form until the request succeeds or fails.
        mUploadingView.visibility = View.VISIBLE
        var list :ArrayList<File> = arrayListOf()
        var compressed = BitmapUtil.compressImage(PathUtils.getPath(this,mImageFileUri))
        list.add(File(compressed))
        UserService.uploadImgs(list)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<String>>(){
                override fun onSucceed(t: List<String>?) {
                    mUploadingView.visibility = View.GONE
                    showToast("上传成功")
                    // A null or empty URL list leaves every slot unchanged.
                    if(t != null && !t.isEmpty()){
                        var img = t[0]
                        // The slot is chosen from mUploadIndex as it stands when the response
                        // arrives, not when the upload started.
                        if(mUploadIndex == 1){
                            mImgUrl1 = img
                            mUploadView1.visibility = View.GONE
                            mImgView1.visibility = View.VISIBLE
                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl1)
                                    .into(mImg1)
                        }  else if(mUploadIndex == 2){
                            mImgUrl2 = img
                            mUploadView2.visibility = View.GONE
                            mImgView2.visibility = View.VISIBLE
                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl2)
                                    .into(mImg2)
                        } else if(mUploadIndex == 3){
                            mImgUrl3 = img
                            mUploadView3.visibility = View.GONE
                            mImgView3.visibility = View.VISIBLE
                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl3)
                                    .into(mImg3)
                        } else if(mUploadIndex == 4){
                            mImgUrl4 = img
                            mUploadView4.visibility = View.GONE
                            mImgView4.visibility = View.VISIBLE
                            Glide.with(this@RequestBusinessActivity)
                                    .load(mImgUrl4)
                                    .into(mImg4)
                        }
                    }
                }

                // On failure only the overlay is hidden, and the slot keeps its previous image or
                // upload button.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    mUploadingView.visibility = View.GONE
                }
            })
    }
}
