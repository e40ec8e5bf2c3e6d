/*
 * Shows a paged list of demand orders, filtered by city, goods and delivery time, and lets the
 * user take an order from a chosen warehouse. Supply settings load first and seed the area and
 * goods filters; then loadData requests page mPage with those filters. Every filter confirm,
 * reset, refresh or OrderChange event sets mPage to 1 and calls loadData again. mDatas is shared
 * by mAdapter, loadData and mTimeRunnable, which each second drops orders within a second of their
 * auto-cancel time. Taking goes from the tv_taking tap to the info dialog, then loadAddressDatas
 * with the last location, the taking dialog, and takingOrder, whose success posts OrderChange and
 * so reloads the list.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem;
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory;
import cn.solsarex.android.business.duomaishengxian.entity.IndexDataChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderItem;
import cn.solsarex.android.business.duomaishengxian.entity.OrderStandardInfo;
import cn.solsarex.android.business.duomaishengxian.entity.RequestListData;
import cn.solsarex.android.business.duomaishengxian.entity.StandardItem;
import cn.solsarex.android.business.duomaishengxian.entity.SupplySetting;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.AreaService;
import cn.solsarex.android.business.duomaishengxian.service.GoodService;
import cn.solsarex.android.business.duomaishengxian.service.OrderService;
import cn.solsarex.android.business.duomaishengxian.service.UserService;
import cn.solsarex.android.business.duomaishengxian.ui.module.AddressListActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.DiscussActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderStandardInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.UserCommentActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WarehouseActivity;
import cn.solsarex.android.business.duomaishengxian.ui.widget.DemandOrderAdapter;
import cn.solsarex.android.business.duomaishengxian.ui.widget.GoodAdapter;
import cn.solsarex.android.business.duomaishengxian.ui.widget.GoodCategory2Adapter;
import cn.solsarex.android.business.duomaishengxian.ui.widget.HomeAddressAdapter;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.NumberUtils;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter2;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter3;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the order list state, the three filter popups and the taking dialog in fields. Several
 * listeners created in one method read fields set in another, so field values rather than method
 * arguments carry data from one step to the next.
 */
public class HomeInnerFragment1 extends BaseFragment {

    private static final int CODE_ADD_ADDRESS = 101;

    /**
     * Matched in onRequestPermissionsResult; any other request code falls through that switch and
     * is ignored.
     */
    private static final int LOCATION_REQUEST_CODE = 102;

    @BindView(R.id.view_empty)
    View mViewEmpty;

    @BindView(R.id.tv_reset)
    TextView mTvReset;

    @BindView(R.id.tv_empty_content)
    TextView mTvEmtpy;

    @BindView(R.id.loading)
    View mLoadingView;

    @BindView(R.id.refresh_view)
    PullRefreshLayout mRefreshLayout;

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.tv_area)
    TextView mTvArea;

    @BindView(R.id.img_area)
    ImageView mImgArea;

    @BindView(R.id.tv_cate)
    TextView mTvCategory;

    @BindView(R.id.img_cate)
    ImageView mImgCategory;

    @BindView(R.id.tv_date)
    TextView mTvDate;

    @BindView(R.id.img_date)
    ImageView mImgDate;

    @BindView(R.id.view_mask)
    View mMaskView;

    @BindView(R.id.tv_cate_count)
    TextView mTvCateCount;

    @BindView(R.id.tv_area_count)
    TextView mTvAreaCount;

    @BindView(R.id.select_view)
    View mSelectView;

    /**
     * Cached once created, so a later onCreateView returns the same view tree and skips binding,
     * EventBus registration and the first load.
     */
    private View mRootView;

    /**
     * 1-based page number. Filter changes and refreshes set it to 1, load-more increments it
     * before the request, and a failed later page steps it back.
     */
    private int mPage = 1;

    /**
     * Page size sent to the server; a page with fewer than this many orders tells the adapter
     * there is nothing more to load.
     */
    private int mLimit = 10;

    /**
     * The very list the adapter renders, so click positions index it directly. loadData and
     * mTimeRunnable change it in place and must call notifyDataSetChanged afterwards.
     */
    private List<OrderItem> mDatas = new ArrayList<>();

    private DemandOrderAdapter mAdapter = new DemandOrderAdapter(mDatas);

    private MyLocationListener mLocationListener;

    private LocationClient mLocationClient;

    /**
     * Latitude and longitude in bd09ll from the first location result. Both stay 0 when permission
     * is denied or no result has come yet, and loadAddressDatas sends them as they are.
     */
    private double mLat = 0;

    private double mLng = 0;

    /**
     * Bound to the looper of the thread that builds the fragment; mTimeRunnable touches views, so
     * that must be the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Once a second, removes every order whose auto-cancel time is less than 1000 ms away,
     * refreshes the adapter and reposts itself while orders remain. When the list empties, it
     * shows the same empty state as loadData. Only onResume and loadData start it, each after
     * removing any pending copy.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                // Server times must match this exact pattern. A value that does not parse throws
                // into the catch below, which skips the repost and so ends the countdown until the
                // next onResume or loadData.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                boolean isRemove = false;
                for(int i = 0; i < mDatas.size(); i++){
                    OrderItem item = mDatas.get(i);
                    // Orders without an auto-cancel time never expire here.
                    if(item.getAutoCancelTime() == null) continue;
                    Date autoCancelDate = format.parse(item.getAutoCancelTime());
                    Date nowDate = new Date();
                    // Milliseconds left before auto-cancel. Example: cancel at 12:00:00 and now
                    // 11:59:59.400 gives 600, under 1000, so the order goes; at 11:59:58.000 it
                    // gives 2000 and the order stays. Times already passed are negative and also
                    // go.
                    long time = autoCancelDate.getTime() - nowDate.getTime();
                    if(time < 1000){
                        mDatas.remove(item);
                        // Removal shifts the next order into index i, so i steps back to check it.
                        --i;
                        isRemove = true;
                    }
                }
                // Runs on every tick, not only after a removal.
                mAdapter.notifyDataSetChanged();
                if(isRemove){
                    // Posted once per tick, and only when at least one order was removed.
                    EventBus.getDefault().post(new IndexDataChange());
                }

                // Stops the chain when nothing is left; it restarts on the next onResume or
                // successful loadData.
                if(mDatas.size() > 0){
                    mHandler.postDelayed(this, 1000);
                }else{
                    mViewEmpty.setVisibility(View.VISIBLE);

                    // A filter counts as set when goods or areas are selected or mSelectDate is
                    // non-empty. Both null and the empty string left by a reset count as unset.
                    // With a filter set, the reset button is offered.
                    boolean isNeedReset = mSelectGoodList.size() > 0 || mSelectAreaList.size() > 0 || !TextUtils.isEmpty(mSelectDate);
                    if(isNeedReset){
                        mTvEmtpy.setText("抱歉没有符合条件的商家，请重新筛选");
                        mTvReset.setVisibility(View.VISIBLE);
                    }else{
                        mTvEmtpy.setText("抱歉暂无需求订单,请刷新");
                        mTvReset.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                // invalid time data: the countdown stops
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole setup runs only when no view is cached, so EventBus registration here happens
        // once and matches the single unregister in onDestroy.
        if (mRootView == null) {
            mRootView = getLayoutInflater().inflate(R.layout.frag_home_inner1, container, false);
            ButterKnife.bind(this, mRootView);
            EventBus.getDefault().register(this);
            mRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mRv.setAdapter(mAdapter);

            // Needs the bound views and the adapter already attached to mRv, since it wires
            // load-more to mRv, pull-to-refresh and the reset button.
            initEvent();

            // Hidden again by loadData's success or failure callback.
            mLoadingView.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.GONE);

            // Starts with the settings request, which then calls loadData, so the first page
            // already carries the saved area and goods filters.
            loadInfo();
            // The GPS prompt and the permission check run independently; location tracking starts
            // only from initLocationOption, reached through checkLocationPermission.
            checkGps();
            checkLocationPermission();
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing first keeps a single pending chain when onResume runs after loadData has
        // already posted one.
        mHandler.removeCallbacks(mTimeRunnable);
        if(mDatas.size() > 0){
            mHandler.postDelayed(mTimeRunnable, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused; onResume restarts it.
        mHandler.removeCallbacks(mTimeRunnable);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Location that is still waiting for its first fix stops with the fragment.
        if(mLocationClient != null){
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * takingOrder posts OrderChange after a successful accept. The list then reloads from the
     * first page with the current filters, without showing the loading view as refresh() does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderChangeEvent(OrderChange event){
        mPage = 1;
        loadData();
    }

    /**
     * 检测是否开启GPS
     */
    private void checkGps(){
        // Uses getActivity(), so it must run while the fragment is attached, as it does from
        // onCreateView.
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; a device that locates by network alone still gets the
        // dialog.
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gps){
            showGpsDialog();
        }
    }


    private void checkLocationPermission(){
        // Before API 23 the permission comes with installation, so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int per = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if(per != PackageManager.PERMISSION_GRANTED){
                String[] permissions = {
                        Manifest.permission.ACCESS_FINE_LOCATION,     //必要权限
                };
                // Asked through the fragment, so the result arrives in this fragment's
                // onRequestPermissionsResult under LOCATION_REQUEST_CODE; location starts only if
                // it is granted.
                requestPermissions(permissions, LOCATION_REQUEST_CODE);
            }else{
                initLocationOption();
            }
        }else{
            initLocationOption();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A denial leaves location off for the life of this fragment, and mLat and
                    // mLng then stay 0.
                    initLocationOption();
                }
                break;
        }
    }


    /**
     * 位置信息相关初始化
     */
    private void initLocationOption(){
        //定位服务的客户端
        mLocationClient = new LocationClient(getContext());
        //定位参数
        LocationClientOption locationOption = new LocationClientOption();
        // The client, options and listener are created on each call; the listener stops and clears
        // the client after its first result.
        mLocationListener = new MyLocationListener();
        //注册监听器
        mLocationClient.registerLocationListener(mLocationListener);

        //设置定位模式：高精度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型：bd09ll，百度经纬度坐标
        locationOption.setCoorType("bd09ll");
        //需要位置描述信息
        locationOption.setIsNeedAddress(true);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(true);
        locationOption.setOpenGps(true);
        //发起定位请求的间隔，单位ms
        locationOption.setScanSpan(5000);
        //设置locationClientOption
        mLocationClient.setLocOption(locationOption);
        // Starting is asynchronous: coordinates arrive later in MyLocationListener. The 5000 ms
        // scan span would repeat requests, but the listener stops the client after its first
        // callback.
        mLocationClient.start();

    }

    /**
     * Stores the first location result and then stops tracking, so the fragment uses one position
     * for its whole life.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            // Read later by loadAddressDatas; a warehouse lookup made before this runs sends 0, 0.
            mLat = location.getLatitude();
            mLng = location.getLongitude();

            // Nulling the client lets onDestroy skip the stop, and the null check ignores any
            // callback that arrives after stopping.
            if(mLocationClient != null){
                //停止定位服务
                mLocationClient.unRegisterLocationListener(mLocationListener);
                mLocationClient.stop();
                mLocationClient = null;
            }

        }
    }

    /**
     * Not cancelable by back press or outside touch, so the user must choose a button; 取消 has no
     * listener and only closes the dialog.
     */
    private void showGpsDialog(){
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("检测到您GPS未开启,是否马上设置")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings; GPS is checked again only when a new
                        // view is created.
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding this fragment closes all three popups and resets their headers and the mask, so
        // none stays on screen while it is hidden.
        if(hidden){
            closeAreaDialog();
            closeCateDialog();
            closeDateDialog();
        }
    }

    /**
     * Fetches saved supply settings and turns them into the applied area and goods filters before
     * the first list request. loadData runs whether the settings arrive, are null or fail.
     */
    private void loadInfo(){
        UserService.INSTANCE.getSupplySetting()
                .compose(ResponseTransformer.<SupplySetting>transform())
                .compose(this.<SupplySetting>bindUntilDestroy())
                .subscribe(new HttpObserver<SupplySetting>() {
                    @Override
                    protected void onSucceed(@Nullable SupplySetting data) throws Exception {
                        if(data != null){
                            // Areas always seed the filter. Goods seed it only when the limit flag
                            // equals 1; otherwise the goods filter starts empty.
                            int isLimitGoods = data.getLimitGoods();
                            mSelectAreaList.clear();
                            mSelectGoodList.clear();
                            if(data.getOrderAreas() != null){
                                for(int i = 0; i < data.getOrderAreas().size(); i++){
                                    AddressItem areaItem = new AddressItem();
                                    // Each area becomes an AddressItem with the city as id and the
                                    // province as parent, the same id the area popup compares when
                                    // toggling cities.
                                    areaItem.setId(data.getOrderAreas().get(i).getMemCity());
                                    areaItem.setName(data.getOrderAreas().get(i).getMemCityText());
                                    areaItem.setParentid(data.getOrderAreas().get(i).getMemProvince());
                                    mSelectAreaList.add(areaItem);
                                }
                            }

                            if(isLimitGoods == 1 && data.getGoodsIds() != null){
                                for(int i = 0; i < data.getGoodsIds().size(); i++ ){
                                    GoodItem goodItem = new GoodItem();
                                    goodItem.setId(data.getGoodsIds().get(i).getGoodsId());
                                    goodItem.setName(data.getGoodsIds().get(i).getName());
                                    goodItem.setCategoryId(data.getGoodsIds().get(i).getCategoryId());
                                    mSelectGoodList.add(goodItem);
                                }
                            }

                            // Badges update only when settings arrived; a null result leaves both
                            // lists and badges as they were.
                            calCount();
                        }
                        loadData();
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        super.onFailed(e, msg);
                        // Nor do failed settings keep the list from loading, unfiltered.
                        loadData();
                    }
                });
    }

    /**
     * Shows how many areas and goods are applied; for example, three cities give "3" on the area
     * badge. An empty list hides its badge rather than showing 0.
     */
    private void calCount(){
        int areaCount = mSelectAreaList.size();
        if(areaCount > 0){
            mTvAreaCount.setVisibility(View.VISIBLE);
            mTvAreaCount.setText(areaCount + "");
        }else{
            mTvAreaCount.setVisibility(View.GONE);
        }

        int goodCount = mSelectGoodList.size();
        if(goodCount > 0){
            mTvCateCount.setVisibility(View.VISIBLE);
            mTvCateCount.setText(goodCount + "");
        }else{
            mTvCateCount.setVisibility(View.GONE);
        }

    }

    private void initEvent(){
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position comes from the adapter over mDatas, so it indexes mDatas directly.
                switch (view.getId()){
                    case R.id.view_good:{
                        OrderStandardInfoActivity.Companion.open(getContext(), mDatas.get(position).getOrderId());
                        break;
                    }
                    case R.id.view_discuss:{
                        // Type 1 makes the dialog's confirm open the discussion screen for this
                        // order.
                        showStandardInfoDialog2(mDatas.get(position).getOrderId(), mDatas.get(position).getFullGoodsName(), 1);
                        break;
                    }
                    case R.id.view_user:{
                        UserCommentActivity.openUserComment(getContext(), mDatas.get(position).getOrderBuyerid());
                        break;
                    }
                    case R.id.tv_taking:{
                        // mTaking is true while a warehouse lookup or taking dialog is in progress.
                        // It blocks a second tap from opening another dialog. onFailed and
                        // onApiException in loadAddressDatas clear it, as does the taking dialog's
                        // dismiss.
                        if(mTaking){
                            return;
                        }
                        // The only place that sets the order to take; the info dialog's confirm
                        // and loadAddressDatas read it later, after this tap has returned.
                        mSelectOrderItem = mDatas.get(position);
                        // Type 0 makes confirm start the warehouse lookup instead.
                        showStandardInfoDialog2(mDatas.get(position).getOrderId(), mDatas.get(position).getFullGoodsName(), 0);
                        break;
                    }
                }

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row body shows the same goods details with only a close button.
                showStandardInfoDialog(mDatas.get(position).getOrderId(), mDatas.get(position).getFullGoodsName());
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request; onFailed steps it back so the next load-more asks
                // for the same page.
                ++mPage;
                loadData();
            }
        }, mRv);

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // Pull-to-refresh also posts IndexDataChange before reloading the first page.
                EventBus.getDefault().post(new IndexDataChange());
                mPage = 1;
                loadData();
            }
        });

        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all three applied filters at once; the area and goods popups rebuild
                // their working copies from these lists when next opened.
                mViewEmpty.setVisibility(View.GONE);
                mSelectGoodList.clear();
                mSelectAreaList.clear();
                calCount();
                mSelectDate = "";
                mPage = 1;
                loadData();
            }
        });
    }

    /**
     * Reloads from the first page with the current filters and shows the loading view until
     * loadData answers.
     */
    public void refresh(){
        mLoadingView.setVisibility(View.VISIBLE);
        mPage = 1;
        loadData();
    }

    /**
     * Shows the goods name at once, then fills the picture, quantity, price, summary and attribute
     * rows when the order's standard info arrives.
     */
    private void showStandardInfoDialog(String orderId, String goodName){
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_standard_info, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        ImageView imgGood = view.findViewById(R.id.img_good);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvPrice = view.findViewById(R.id.tv_price);

        TextView tvDesc = view.findViewById(R.id.tv_desc);
        LinearLayout llInfo = view.findViewById(R.id.list_container);
        View viewClose = view.findViewById(R.id.close);

        tvName.setText(goodName);
        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.setView(view);
        // Clearing the window background leaves only the inflated layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        dialog.show();

        GoodService.INSTANCE.getOrderStandardInfo(orderId)
                .compose(ResponseTransformer.<OrderStandardInfo>transform())
                .compose(this.<OrderStandardInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<OrderStandardInfo>() {
                    @Override
                    protected void onSucceed(@Nullable OrderStandardInfo data) throws Exception {
                        if(data != null){

                            if(!TextUtils.isEmpty(data.getGoodsPic())){
                                Glide.with(getContext()).load(data.getGoodsPic()).into(imgGood);
                            }

                            tvDesc.setText(data.getSummary());
                            // Quantity shows as "X", then the count, then 件; for example, 5 gives
                            // "X5件".
                            tvNumber.setText("X" + data.getGoodsQty() + "件");
                            tvPrice.setText("¥" + NumberUtils.toString(data.getGoodsPrice(), 2) + "/件");

                            tvDesc.setText(data.getSummary());

                            // Rows are rebuilt from scratch: a thin divider first, then one
                            // title-and-value row per attribute.
                            llInfo.removeAllViews();

                            View divider = new View(getContext());
                            divider.setBackgroundColor(Color.parseColor("#cecece"));
                            // The divider height is 0.3 dp converted to pixels for this screen.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),0.3f));
                            llInfo.addView(divider,layoutParams);

                            for(int i =0 ;i<data.getAttrs().size();i++){

                                StandardItem.Customer customer = data.getAttrs().get(i);


                                // Inflated without a parent, so the explicit full-width,
                                // wrap-height params set its size.
                                View standardItem = LayoutInflater.from(getContext()).inflate(R.layout.item_standard_inner,null);

                                // Inside the loop these locals shadow the dialog's tvName and
                                // tvDesc and refer to the row's own views.
                                TextView tvName = standardItem.findViewById(R.id.name);


                                TextView tvDesc = standardItem.findViewById(R.id.desc);

                                tvName.setText(customer.getTitle());
                                tvDesc.setText(customer.getValue());
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                llInfo.addView(standardItem, layoutParams2);

                            }
                        }
                    }
                });
    }

    /**
     * Same details as showStandardInfoDialog plus cancel and confirm. Type 0 leads to taking the
     * order, and any other value leads to the discussion screen.
     */
    private void showStandardInfoDialog2(String orderId, String goodName, int type){

        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_standard_info2, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        ImageView imgGood = view.findViewById(R.id.img_good);

        TextView tvDesc = view.findViewById(R.id.tv_desc);
        LinearLayout llInfo = view.findViewById(R.id.list_container);
        View viewCancel = view.findViewById(R.id.tv_cancel);
        View viewConfirm = view.findViewById(R.id.tv_confirm);

        tvName.setText(goodName);
        viewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        viewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type == 0){
                    dialog.dismiss();
                    // Uses mSelectOrderItem set by the tv_taking tap; on that path its id equals
                    // orderId because both come from the same row.
                    loadAddressDatas(mSelectOrderItem.getOrderId());
                }else{
                    dialog.dismiss();
                    Intent intent = new Intent(getContext(), DiscussActivity.class);
                    // The order id travels in the order_id extra.
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                }
            }
        });



        dialog.setView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        dialog.show();

        GoodService.INSTANCE.getOrderStandardInfo(orderId)
                .compose(ResponseTransformer.<OrderStandardInfo>transform())
                .compose(this.<OrderStandardInfo>bindUntilDestroy())
                .subscribe(new HttpObserver<OrderStandardInfo>() {
                    @Override
                    protected void onSucceed(@Nullable OrderStandardInfo data) throws Exception {
                        if(data != null){
                            if(!TextUtils.isEmpty(data.getGoodsPic())){
                                Glide.with(getContext()).load(data.getGoodsPic()).into(imgGood);
                            }

                            tvDesc.setText(data.getSummary());

                            tvNumber.setText("X" + data.getGoodsQty() + "件");
                            tvPrice.setText("¥" + NumberUtils.toString(data.getGoodsPrice(), 2) + "/件");


                            llInfo.removeAllViews();

                            View divider = new View(getContext());
                            divider.setBackgroundColor(Color.parseColor("#cecece"));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(),0.3f));
                            llInfo.addView(divider,layoutParams);

                            for(int i =0 ;i<data.getAttrs().size();i++){
                                StandardItem.Customer customer = data.getAttrs().get(i);


                                View standardItem = LayoutInflater.from(getContext()).inflate(R.layout.item_standard_inner,null);

                                TextView tvName = standardItem.findViewById(R.id.name);


                                TextView tvDesc = standardItem.findViewById(R.id.desc);

                                tvName.setText(customer.getTitle());
                                tvDesc.setText(customer.getValue());
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                llInfo.addView(standardItem, layoutParams2);

                            }
                        }
                    }
                });
    }

    /**
     * Requests page mPage with the applied goods ids, area ids and delivery time. It then replaces
     * or extends mDatas, drops orders about to auto-cancel, sets the empty or load-more state and
     * restarts the countdown.
     */
    private void loadData(){
        List<String> goodIds = new ArrayList<>();
        for(int i = 0; i < mSelectGoodList.size(); i++ ){
            goodIds.add(mSelectGoodList.get(i).getId());
        }
        List<String> areaIds = new ArrayList<>();
        for(int i = 0; i < mSelectAreaList.size(); i++ ){
            areaIds.add(mSelectAreaList.get(i).getId());
        }
        // mSelectDate goes as it stands: null before any choice, an empty string after a reset,
        // and otherwise a yyyy-MM-dd HH:mm time.
        OrderService.INSTANCE.demandOrderList(mPage, mLimit, goodIds, areaIds, mSelectDate)
                .compose(ResponseTransformer.<RequestListData>transform())
                .compose(this.<RequestListData>bindUntilDestroy())
                .subscribe(new HttpObserver<RequestListData>() {
                    @Override
                    protected void onSucceed(@Nullable RequestListData data) throws Exception {
                        // The pull spinner and loading view stop on every success, whichever path
                        // started the load.
                        mRefreshLayout.setRefreshing(false);
                        mLoadingView.setVisibility(View.GONE);
                        List<OrderItem> list = new ArrayList<>();
                        if(data.getList() != null){
                            list = data.getList();
                        }

                        // The first page replaces the list; later pages append to it.
                        if(mPage == 1){
                            mDatas.clear();
                        }

                        mDatas.addAll(list);

                        // Orders less than 1000 ms from auto-cancel are dropped right away, using
                        // the same rule as mTimeRunnable. An order without that time stays; a time
                        // that cannot be parsed throws out of onSucceed.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        for(int i = 0; i < mDatas.size(); i++){
                            OrderItem item = mDatas.get(i);
                            if(item.getAutoCancelTime() == null) continue;
                            Date autoCancelDate = format.parse(item.getAutoCancelTime());
                            Date nowDate = new Date();
                            long time = autoCancelDate.getTime() - nowDate.getTime();
                            if(time < 1000){
                                mDatas.remove(item);
                                --i;
                            }
                        }

                        mAdapter.notifyDataSetChanged();

                        // Emptiness is judged by this page's raw size, before the pruning above.
                        // Example: page 1 returns 3 orders that all expire within a second, so
                        // list.size() is 3 and no empty view shows here. mDatas is then empty, and
                        // the countdown shows the empty state on its next tick.
                        if(mPage == 1 && list.size() == 0){
                            mViewEmpty.setVisibility(View.VISIBLE);

                            boolean isNeedReset = mSelectGoodList.size() > 0 || mSelectAreaList.size() > 0 || !TextUtils.isEmpty(mSelectDate);
                            if(isNeedReset){
                                mTvEmtpy.setText("抱歉没有符合条件的商家，请重新筛选");
                                mTvReset.setVisibility(View.VISIBLE);
                            }else{
                                mTvEmtpy.setText("抱歉暂无需求订单,请刷新");
                                mTvReset.setVisibility(View.GONE);
                            }
                        }else{
                            // With mLimit 10, a page of 7 ends load-more and a page of 10 allows
                            // another request. An empty later page also lands here and ends
                            // load-more.
                            if(list.size() < mLimit){
                                mViewEmpty.setVisibility(View.GONE);

                                mAdapter.loadMoreEnd();
                            }else{
                                mViewEmpty.setVisibility(View.GONE);
                                mAdapter.loadMoreComplete();
                            }
                        }

                        // Restart the countdown from the refreshed list, with only one pending
                        // chain; while paused, onResume starts it.
                        mHandler.removeCallbacks(mTimeRunnable);
                        // isResumed keeps a paused fragment from ticking.
                        if(isResumed()){
                            mHandler.postDelayed(mTimeRunnable, 1000);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        // A failed first page leaves the list and the load-more state as they
                        // were.
                        LogUtils.d("onFailed:" + msg);
                        mRefreshLayout.setRefreshing(false);
                        mLoadingView.setVisibility(View.GONE);
                        // A failed later page is asked for again at the next load-more.
                        if(mPage > 1){
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Builds the taking dialog for one order: prices and fees, the warehouse list loaded by
     * loadAddressDatas, and the map, service-rate, add-address, cancel and take actions. It is
     * stored in mDialog so takingOrder can close it on success.
     */
    private void showTakingDialog(OrderItem data){
        // Cleared so a warehouse chosen in an earlier dialog is never sent for this order.
        mAddress = null;
        View view = getLayoutInflater().inflate(R.layout.dialog_taking_order, null);
        mDialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();

        TextView tvGoodName = view.findViewById(R.id.tv_good_name);
        TextView tvCount = view.findViewById(R.id.tv_count);
        TextView tvGoodPrice = view.findViewById(R.id.tv_good_price);
        TextView tvGoodTotalPrice = view.findViewById(R.id.tv_good_total_price);
        TextView tvServiceAmount = view.findViewById(R.id.tv_service_amount);
        TextView tvIncomeAmount = view.findViewById(R.id.tv_income_amount);

        mRvAddress = view.findViewById(R.id.rv);

        View viewCancel = view.findViewById(R.id.tv_cancel);
        View viewTaking = view.findViewById(R.id.tv_taking);

        mNoResultView = view.findViewById(R.id.view_no_result);
        View viewAddAddress = view.findViewById(R.id.view_add_address);
        mNoResultView.setVisibility(View.GONE);

        View viewService = view.findViewById(R.id.service);
        View viewMap = view.findViewById(R.id.view_map);

        TextView tvDate = view.findViewById(R.id.tv_date);
        tvDate.setText(data.getBestTimeText2());


        viewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first clears mTaking through the dismiss listener, so a later tap can
                // start taking again.
                mDialog.dismiss();

                WarehouseActivity.Companion.openWarehouseActivity(getContext(), data.getOrderId());
            }
        });

        viewService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens over the taking dialog, which stays open underneath.
                showServiceRateDialog(data);
            }
        });

        viewAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After adding an address, the user starts again from the order row; this dialog's
                // list is not refreshed.
                mDialog.dismiss();
                Intent intent = new Intent(getContext(), AddressListActivity.class);
                startActivity(intent);
            }
        });


        // A new adapter over the shared mAddressDatas, which loadAddressDatas filled just before
        // this dialog opened.
        mAddressAdapter = new HomeAddressAdapter(mAddressDatas);
        mRvAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvAddress.setAdapter(mAddressAdapter);
        if(mAddressDatas.size() > 0){
            // The first warehouse is chosen by default, so taking works without a tap; an empty
            // list leaves mAddress null and shows the no-result view.
            mAddress = mAddressDatas.get(0);
            mNoResultView.setVisibility(View.GONE);
        }else{
            mNoResultView.setVisibility(View.VISIBLE);
        }
        mAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap replaces the choice and moves the adapter's highlight.
                mAddress = mAddressDatas.get(position);
                mAddressAdapter.setSelectIndex(position);
            }
        });

        tvGoodName.setText(data.getFullGoodsName());
        tvCount.setText("数量: " + data.getGoodsQty() + "件");
        tvGoodPrice.setText("¥" + NumberUtils.toString(data.getGoodsPrice(), 2) + "/件");
        tvGoodTotalPrice.setText("¥" + NumberUtils.toString(data.getGoodsTotalMoney(), 2));
        tvServiceAmount.setText("¥" + NumberUtils.toString(data.getServiceFee(), 2));
        tvIncomeAmount.setText("¥" + NumberUtils.toString(data.getShopIncome(), 2));

        viewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        viewTaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order's own price and quantity with the chosen warehouse id; the
                // dialog stays open until takingOrder succeeds.
                if(mAddress == null){
                    ToastUtils.show("请选择发货仓库");
                }else{
                    takingOrder(data.getOrderId(), mAddress.getId(), data.getGoodsPrice(), data.getGoodsQty());
                }
            }
        });
        // Dismissing in any way clears mTaking, so taking can start again.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mTaking = false;
            }
        });
        mDialog.show();
    }

    /**
     * Read-only breakdown of the service fee for the order's category; tv_see only closes it.
     */
    private void showServiceRateDialog(OrderItem data){
        View view = getLayoutInflater().inflate(R.layout.dialog_service_rate, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();

        TextView tvCategoryName = view.findViewById(R.id.tv_category);
        TextView tvRate = view.findViewById(R.id.tv_rate);
        TextView tvGoodTotalAmount = view.findViewById(R.id.tv_good_total_amount);
        TextView tvServiceRate = view.findViewById(R.id.tv_service_rate);
        TextView tvServiceAmount = view.findViewById(R.id.tv_service_amount);
        View viewSee = view.findViewById(R.id.tv_see);



        tvCategoryName.setText(data.getCategoryName());

        // The rate is shown as given plus "%" (5 becomes "5%") in both rate views.
        tvRate.setText(data.getServiceRate() + "%");
        tvGoodTotalAmount.setText("¥" + NumberUtils.toString(data.getGoodsTotalMoney(), 2));
        tvServiceAmount.setText("¥" + NumberUtils.toString(data.getServiceFee(), 2));
        tvServiceRate.setText(data.getServiceRate() + "%");

        viewSee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each popup is recreated on every show; these fields let the header toggles and close methods
     * reach the current one.
     */
    private PopupWindow mCatePopup;
    private PopupWindow mAreaPopup;
    private PopupWindow mDatePopup;
    /**
     * The open taking dialog; takingOrder dismisses it after a successful accept.
     */
    AlertDialog mDialog;
    RecyclerView mRvAddress;
    HomeAddressAdapter mAddressAdapter = null;
    View mNoResultView;
    /**
     * Starts false, so the first tv_taking tap always proceeds.
     */
    private boolean mTaking = false;
    /**
     * Set only by the tv_taking tap and read when the warehouse list arrives.
     */
    private OrderItem mSelectOrderItem = null;
    private DeliveryAddressItem mAddress;
    /**
     * Filled by loadAddressDatas and shown by the taking dialog's adapter; cleared on each
     * successful lookup.
     */
    List<DeliveryAddressItem> mAddressDatas = new ArrayList<>();

    /**
     * Sets mTaking before the request. Success opens the taking dialog, whose dismiss clears mTaking;
     * both failure paths clear it directly.
     */
    private void loadAddressDatas(String orderId){
        mTaking = true;
        // Sends the stored coordinates, which are 0, 0 when no location result has come.
        UserService.INSTANCE.getWareHouseList(orderId, mLat, mLng)
                .compose(ResponseTransformer.<List<DeliveryAddressItem>>transform())
                .compose(this.<List<DeliveryAddressItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<DeliveryAddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<DeliveryAddressItem> data) throws Exception {
                        // Cleared even for a null result, so the dialog then shows the no-result
                        // view instead of an older list.
                        mAddressDatas.clear();
                        if(data != null){
                            mAddressDatas.addAll(data);
                        }

                        // Opens the dialog for mSelectOrderItem; mTaking stays true until that
                        // dialog is dismissed.
                        showTakingDialog(mSelectOrderItem);

                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        mTaking = false;
                    }

                    @Override
                    protected void onApiException(@NotNull String code, @org.jetbrains.annotations.Nullable String msg, @org.jetbrains.annotations.Nullable List<DeliveryAddressItem> data) {
                        super.onApiException(code, msg, data);
                        mTaking = false;
                    }
                });
    }

    /**
     * Submits the accept request. Nothing here dismisses the dialog on failure, so the user can
     * retry or cancel.
     */
    private void takingOrder(String orderId, String addressId, String price, String qty){
        OrderService.INSTANCE.acceptOrder(orderId, addressId, price, qty)
                .compose(ResponseTransformer.<Object>transform())
                .compose(this.<Object>bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        mDialog.dismiss();
                        ToastUtils.show("您已成功提交接单申请");
                        // This fragment's own OrderChangeEvent receives it and reloads the first
                        // page.
                        EventBus.getDefault().post(new OrderChange());
                    }
                });
    }

    /**
     * Header taps toggle their popup: the other two close first, and tapping the header of an open
     * popup closes it instead of reopening it.
     */
    @OnClick({R.id.ll_area, R.id.ll_cate, R.id.ll_date, R.id.refresh, R.id.view_mask})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.refresh:{
                mPage = 1;
                // The refresh button reloads the first page with the current filters and shows the
                // loading view.
                mLoadingView.setVisibility(View.VISIBLE);
                loadData();
                break;
            }
            case R.id.view_mask:{
                // Tapping the dimmed mask outside the popup closes whichever popup is open.
                closeAreaDialog();
                closeCateDialog();
                closeDateDialog();
                break;
            }
            case R.id.ll_area:{
                closeCateDialog();
                closeDateDialog();
                if(mAreaPopup != null && mAreaPopup.isShowing()){
                    closeAreaDialog();
                    break;
                }
                mTvArea.setTextColor(getResources().getColor(R.color.colorPrimary));
                mImgArea.setImageResource(R.mipmap.arrow_up_blue);
                // Shown after the close calls above, since each of them hides the mask.
                mMaskView.setVisibility(View.VISIBLE);
                showAreaDialog();
                break;
            }
            case R.id.ll_cate:{
                closeAreaDialog();
                closeDateDialog();
                if(mCatePopup != null && mCatePopup.isShowing()){
                    closeCateDialog();
                    break;
                }
                mTvCategory.setTextColor(getResources().getColor(R.color.colorPrimary));
                mImgCategory.setImageResource(R.mipmap.arrow_up_blue);
                mMaskView.setVisibility(View.VISIBLE);
                showCateDialog();
                break;
            }
            case R.id.ll_date:{
                closeAreaDialog();
                closeCateDialog();
                if(mDatePopup != null && mDatePopup.isShowing()){
                    closeDateDialog();
                    break;
                }
                mTvDate.setTextColor(getResources().getColor(R.color.colorPrimary));
                mImgDate.setImageResource(R.mipmap.arrow_up_blue);
                mMaskView.setVisibility(View.VISIBLE);
                showDateDialog();
                break;
            }
        }
    }

    /**
     * Dismisses the area popup if it is showing and resets its header and the mask. It may run
     * when nothing is open, and it is also the popup's dismiss listener.
     */
    private void closeAreaDialog(){
        if(mAreaPopup != null && mAreaPopup.isShowing()){
            mAreaPopup.dismiss();
        }
        mTvArea.setTextColor(Color.parseColor("#333333"));
        mImgArea.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }

    private void closeCateDialog(){
        if(mCatePopup != null && mCatePopup.isShowing()){
            mCatePopup.dismiss();
        }
        mTvCategory.setTextColor(Color.parseColor("#333333"));
        mImgCategory.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }

    private void closeDateDialog(){
        if(mDatePopup != null && mDatePopup.isShowing()){
            mDatePopup.dismiss();
        }
        mTvDate.setTextColor(Color.parseColor("#333333"));
        mImgDate.setImageResource(R.mipmap.arrow_down);
        mMaskView.setVisibility(View.GONE);
    }

    private boolean mIsAreaPopupShow = false;
    /**
     * Provinces for the left list, with a synthetic 全国 entry at index 0 added on load.
     */
    private List<AddressItem> mProvinceList = new ArrayList<>();
    private CityAdapter2 mProvinceAdapter = new CityAdapter2(mProvinceList);
    /**
     * Cities of the selected province, with a synthetic 全部 entry at index 0.
     */
    private List<AddressItem> mCityList = new ArrayList<>();
    private CityAdapter3 mCityAdapter = new CityAdapter3(mCityList);
    /**
     * Working copy of the city selection while the popup is open; only confirm copies it into
     * mSelectAreaList.
     */
    private List<AddressItem> mSelectCityList = new ArrayList<>();

    /**
     * Applied area filter that loadData sends and calCount counts.
     */
    private List<AddressItem> mSelectAreaList = new ArrayList<>();

    /**
     * Opens the area popup over a copy of the applied selection, so closing without confirm drops
     * the edits.
     */
    private void showAreaDialog(){
        mSelectCityList.clear();
        for(int i = 0; i < mSelectAreaList.size(); i++){
            mSelectCityList.add(mSelectAreaList.get(i));
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_home_area_select, null);
        mAreaPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        RecyclerView rvLeft = view.findViewById(R.id.rv_left);
        RecyclerView rvRight = view.findViewById(R.id.rv_right);
        View viewReset = view.findViewById(R.id.tv_reset);
        View viewConfirm = view.findViewById(R.id.tv_confirm);
        mAreaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeAreaDialog();
            }
        });
        viewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing triggers the dismiss listener, which calls closeAreaDialog again; the
                // second call only resets visuals.
                closeAreaDialog();

                mSelectAreaList.clear();
                // index 0 is the nationwide entry: no area filter
                if(mProvinceAdapter.getMSelectIndex() != 0){
                    for(int i = 0; i < mSelectCityList.size(); i++){
                        mSelectAreaList.add(mSelectCityList.get(i));
                    }
                }
                calCount();
                mPage = 1;
                loadData();
            }
        });
        viewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears only the working copy; the applied filter changes on confirm.
                mSelectCityList.clear();

                mProvinceAdapter.setSelectList(mSelectCityList);
                mProvinceAdapter.notifyDataSetChanged();

                mCityAdapter.setSelectDatas(mSelectCityList);
            }
        });


        rvLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLeft.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setSelectList(mSelectCityList);
        rvRight.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRight.setAdapter(mCityAdapter);

        mProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The 全国 entry empties the city list; confirming while it is selected clears the
                // area filter.
                if(position == 0){
                    mCityList.clear();
                    mCityAdapter.notifyDataSetChanged();
                    mProvinceAdapter.setSelectIndex(0);
                }else{
                    mProvinceAdapter.setSelectIndex(position);
                    loadCityData(mProvinceList.get(position).getId());
                }
            }
        });
        mCityAdapter.setListener(new CityAdapter3.Listener() {
            @Override
            public void onChange(int position) {

                // Position 0 is the 全部 entry. When the adapter reports all selected, every working
                // city of this province is removed; otherwise each missing city from index 1 is
                // added. Example: with cities A, B and C and only A chosen, a tap adds B and C; a
                // second tap removes all three and keeps cities chosen in other provinces.
                if(position == 0){
                    if(mCityAdapter.getMIsAllSelected()){
                        for(int i = 0; i < mSelectCityList.size(); i++){
                            String id = mSelectCityList.get(i).getId();
                            boolean hasId = false;
                            for(int j = 0; j < mCityList.size(); j++){
                                if(mCityList.get(j).getId().equals(id)){
                                    hasId = true;
                                    break;
                                }
                            }
                            if(hasId){
                                // Stepping back rechecks the element that moved into index i.
                                mSelectCityList.remove(i);
                                --i;
                            }
                        }
                    }else{
                        for(int i = 1; i < mCityList.size(); i++){
                            String id = mCityList.get(i).getId();
                            boolean hasId = false;
                            for(int j = 0; j < mSelectCityList.size(); j++){
                                if(mSelectCityList.get(j).getId().equals(id)){
                                    hasId = true;
                                    break;
                                }
                            }
                            if(!hasId){
                                mSelectCityList.add(mCityList.get(i));
                            }
                        }
                    }
                }else{
                    // Any other position toggles one city: it is removed if present and added if
                    // not.
                    String id = mCityList.get(position).getId();
                    boolean isSelected = false;
                    for(int i = 0; i < mSelectCityList.size(); i++){
                        if(mSelectCityList.get(i).getId().equals(id)){
                            isSelected = true;
                            mSelectCityList.remove(i);
                            break;
                        }
                    }
                    if(!isSelected){
                        mSelectCityList.add(mCityList.get(position));
                    }
                }

                // Both adapters get the updated working list after every change.
                mProvinceAdapter.setSelectList(mSelectCityList);
                mProvinceAdapter.notifyDataSetChanged();
                mCityAdapter.setSelectDatas(mSelectCityList);
            }
        });

        mAreaPopup.showAsDropDown(mSelectView);
        // Provinces load after the popup is shown, so the lists fill in when the response arrives.
        loadProvinceData();
    }

    private void loadProvinceData(){
        AreaService.INSTANCE.getArea("0")
                .compose(ResponseTransformer.<List<AddressItem>>transform())
                .compose(this.<List<AddressItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        mProvinceList.clear();
                        if(data != null){
                            mProvinceList.addAll(data);
                        }
                        AddressItem item1 = new AddressItem();
                        item1.setId("0");
                        item1.setName("全国");
                        // Inserted after the server list so it sits at index 0, where the click
                        // handlers and confirm treat it as no filter.
                        mProvinceList.add(0, item1);
                        // When at least one real province exists, the first is selected and its
                        // cities are loaded, so the right list is not empty on open.
                        if(mProvinceList.size() > 1){
                            mProvinceAdapter.setSelectIndex(1);
                            loadCityData(mProvinceList.get(1).getId());
                        }
                    }
                });
    }

    /**
     * Replaces the city list for one province and prepends 全部; cities from other provinces held in
     * mSelectCityList are kept.
     */
    private void loadCityData(String id){
        AreaService.INSTANCE.getArea(id)
                .compose(ResponseTransformer.<List<AddressItem>>transform())
                .compose(this.<List<AddressItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> data) throws Exception {
                        mCityList.clear();
                        if(data != null){
                            mCityList.addAll(data);
                        }
                        AddressItem item1 = new AddressItem();
                        item1.setId("0");
                        item1.setName("全部");
                        mCityList.add(0, item1);
                        mCityAdapter.setSelectDatas(mSelectCityList);
                    }
                });
    }

    private List<GoodsCategory> mCateList = new ArrayList<>();
    private GoodCategory2Adapter mCateAdapter = new GoodCategory2Adapter(mCateList);
    private List<GoodItem> mGoodList = new ArrayList<>();
    private GoodAdapter mGoodAdapter = new GoodAdapter(mGoodList);
    /**
     * Applied goods filter sent by loadData.
     */
    private List<GoodItem> mSelectGoodList = new ArrayList<>();
    /**
     * Working copy while the goods popup is open; only confirm copies it into mSelectGoodList.
     */
    private List<GoodItem> mPendingGoodList = new ArrayList<>();

    /**
     * Same two-list flow as the area popup over the same layout, with categories on the left and
     * goods on the right.
     */
    private void showCateDialog(){
        mPendingGoodList.clear();
        for(int i = 0; i < mSelectGoodList.size(); i++){
            mPendingGoodList.add(mSelectGoodList.get(i));
        }

        View view = getLayoutInflater().inflate(R.layout.dialog_home_area_select, null);
        mCatePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeCateDialog();
            }
        });
        RecyclerView rvLeft = view.findViewById(R.id.rv_left);
        RecyclerView rvRight = view.findViewById(R.id.rv_right);
        View viewReset = view.findViewById(R.id.tv_reset);
        View viewConfirm = view.findViewById(R.id.tv_confirm);

        viewConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCateDialog();

                mSelectGoodList.clear();
                // index 0 is the "all" entry: no goods filter
                if(mCateAdapter.getMSelectIndex() != 0){
                    for(int i = 0; i < mPendingGoodList.size(); i++){
                        mSelectGoodList.add(mPendingGoodList.get(i));
                    }
                }
                calCount();
                mPage = 1;
                loadData();
            }
        });
        viewReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPendingGoodList.clear();

                mCateAdapter.setSelectList(mPendingGoodList);
                mCateAdapter.notifyDataSetChanged();

                mGoodAdapter.setSelectDatas(mPendingGoodList);
            }
        });

        rvLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        mCateAdapter.setSelectList(mPendingGoodList);
        rvLeft.setAdapter(mCateAdapter);
        rvRight.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRight.setAdapter(mGoodAdapter);

        mCateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the area popup, choosing the 全部 category applies at once. The applied
                // goods filter is cleared and the list reloads without confirm, while the working
                // copy keeps its entries.
                if(position == 0){
                    mGoodList.clear();
                    mGoodAdapter.notifyDataSetChanged();
                    mCateAdapter.setSelectIndex(0);
                    mSelectGoodList.clear();
                    calCount();
                    mPage =1;
                    loadData();
                }else{
                    mCateAdapter.setSelectIndex(position);
                    getGoodList(mCateList.get(position).getCategoryId());
                }
            }
        });
        mGoodAdapter.setListener(new GoodAdapter.Listener() {
            @Override
            public void onChange(int position) {
                // Same all-or-none toggle as the city list, over the goods of the current
                // category.
                if(position == 0){
                    if(mGoodAdapter.getMIsAllSelected()){
                        for(int i = 0; i < mPendingGoodList.size(); i++){
                            String id = mPendingGoodList.get(i).getId();
                            boolean hasId = false;
                            for(int j = 0; j < mGoodList.size(); j++){
                                if(mGoodList.get(j).getId().equals(id)){
                                    hasId = true;
                                    break;
                                }
                            }
                            if(hasId){
                                mPendingGoodList.remove(i);
                                --i;
                            }
                        }
                    }else{
                        for(int i = 1; i < mGoodList.size(); i++){
                            String id = mGoodList.get(i).getId();
                            boolean hasId = false;
                            for(int j = 0; j < mPendingGoodList.size(); j++){
                                if(mPendingGoodList.get(j).getId().equals(id)){
                                    hasId = true;
                                    break;
                                }
                            }
                            if(!hasId){
                                mPendingGoodList.add(mGoodList.get(i));
                            }
                        }
                    }
                }else{
                    String id = mGoodList.get(position).getId();
                    boolean isSelected = false;
                    for(int i = 0; i < mPendingGoodList.size(); i++){
                        if(mPendingGoodList.get(i).getId().equals(id)){
                            isSelected = true;
                            mPendingGoodList.remove(i);
                            break;
                        }
                    }
                    if(!isSelected){
                        mPendingGoodList.add(mGoodList.get(position));
                    }
                }

                mCateAdapter.setSelectList(mPendingGoodList);
                mCateAdapter.notifyDataSetChanged();
                mGoodAdapter.setSelectDatas(mPendingGoodList);
            }
        });


        mCatePopup.showAsDropDown(mSelectView);

        getCategoryList();
    }

    private void getCategoryList(){
        GoodService.INSTANCE.selectCategory("1")
                .compose(ResponseTransformer.<List<GoodsCategory>>transform())
                .compose(this.<List<GoodsCategory>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodsCategory>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodsCategory> data) throws Exception {
                        mCateList.clear();
                        if(data != null){
                            mCateList.addAll(data);
                        }
                        GoodsCategory category1 = new GoodsCategory();
                        category1.setCategoryId("0");
                        category1.setName("全部");
                        mCateList.add(0, category1);
                        // Selects the first real category and loads its goods, as loadProvinceData
                        // does for provinces.
                        if(mCateList.size() > 1){
                            mCateAdapter.setSelectIndex(1);
                            getGoodList(mCateList.get(1).getCategoryId());
                        }
                    }
                });
    }

    /**
     * Replaces the goods of one category and prepends the synthetic 全部 entry at index 0.
     */
    private void getGoodList(String categoryId){
        GoodService.INSTANCE.getGoodList(categoryId, "")
                .compose(ResponseTransformer.<List<GoodItem>>transform())
                .compose(this.<List<GoodItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<GoodItem> data) throws Exception {
                        mGoodList.clear();
                        if(data != null){
                            mGoodList.addAll(data);
                        }
                        GoodItem item1 = new GoodItem();
                        item1.setId("0");
                        item1.setName("全部");
                        mGoodList.add(0, item1);
                        mGoodAdapter.setSelectDatas(mPendingGoodList);
                    }
                });
    }

    /**
     * Delivery time filter: null until chosen, an empty string after a reset, and otherwise
     * yyyy-MM-dd HH:mm.
     */
    private String mSelectDate = null;
    /**
     * Three wheels pick a day offset (today or tomorrow), an hour from 0 to 23 and a half hour.
     * Confirm turns them into mSelectDate and reloads; reset clears it.
     */
    private void showDateDialog(){
        View view = getLayoutInflater().inflate(R.layout.dialog_home_date, null);
        mDatePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final WheelView wheelView1 = view.findViewById(R.id.wheel1);
        final WheelView wheelView2 = view.findViewById(R.id.wheel2);
        final WheelView wheelView3 = view.findViewById(R.id.wheel3);

        wheelView1.setCyclic(false);
        wheelView2.setCyclic(false);
        wheelView3.setCyclic(false);

        List<String> data1 = new ArrayList<>();
        data1.add("今天");
        data1.add("明天");

        List<String> data2 = new ArrayList<>();
        // Labels are two-digit hours (5 becomes "05点", 14 becomes "14点"), so each wheel index
        // equals its hour.
        for(int i = 0; i < 24; i++){
            if(i < 10){
                data2.add("0" + i + "点");
            }else{
                data2.add(i + "点");
            }

        }

        List<String> data3 = new ArrayList<>();
        data3.add("00分");
        data3.add("30分");

        wheelView1.setAdapter(new ArrayWheelAdapter<>(data1));
        wheelView2.setAdapter(new ArrayWheelAdapter<>(data2));
        wheelView3.setAdapter(new ArrayWheelAdapter<>(data3));

        try {
            // Restores the wheels from the last chosen time, parsing with the same pattern confirm
            // writes. A failure only logs and leaves the wheels as set.
            if(!TextUtils.isEmpty(mSelectDate)){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(mSelectDate));
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                Calendar curTime = Calendar.getInstance();
                int curDay = curTime.get(Calendar.DAY_OF_MONTH);
                // Only the day of the month is compared with today's: a match selects 今天, and
                // anything else selects 明天.
                if(curDay == day){
                    wheelView1.setCurrentItem(0);
                }else{
                    wheelView1.setCurrentItem(1);
                }
                wheelView2.setCurrentItem(hour);
                // the minute wheel has one item per half hour
                wheelView3.setCurrentItem(minute / 30);
            }
        }catch (Exception e){
            LogUtils.d("e:" + e.toString());
        }


        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Example: indexes 1, 14 and 1 give tomorrow at 14:30. Seconds stay from now, but
                // the pattern below drops them.
                calendar.add(Calendar.DATE, wheelView1.getCurrentItem());
                calendar.set(Calendar.HOUR_OF_DAY, wheelView2.getCurrentItem());
                calendar.set(Calendar.MINUTE, wheelView3.getCurrentItem() * 30);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                mSelectDate = format.format(calendar.getTime());
                mTvDate.setText(mSelectDate);
                closeDateDialog();
                mPage = 1;
                loadData();
            }
        });
        view.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset stores an empty string, which the empty-state check treats as no date
                // filter.
                mSelectDate = "";
                mTvDate.setText("送达时间");
                closeDateDialog();
                mPage = 1;
                loadData();
            }
        });
        mDatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeDateDialog();
            }
        });

        // Drops below the filter bar, like the other two popups.
        mDatePopup.showAsDropDown(mSelectView);
    }
}
