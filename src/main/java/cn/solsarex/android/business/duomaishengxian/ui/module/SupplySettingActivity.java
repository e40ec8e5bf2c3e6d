/*
 * Shows and edits the supply limits, which are whether orders are limited to chosen goods and
 * which delivery areas are chosen, and sends them through UserService. loadInfo fills mCateType,
 * mSelectGoods and mSelectArea from the server, and refreshUi draws them. The two mode buttons
 * change mCateType, while the goods and city rows open picker screens with startActivityForResult,
 * and onActivityResult puts the returned lists in place. Saving goes through a confirm dialog
 * before save sends all three values, and the screen closes on success.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem;
import cn.solsarex.android.business.duomaishengxian.entity.SupplySetting;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.UserService;
import cn.solsarex.android.business.duomaishengxian.ui.view.FlowGroupView;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.JsonParser;
import cn.solsarex.android.common.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SupplySettingActivity extends FullScreenActivity {

    /**
     * The request codes let onActivityResult tell which picker returned.
     */
    private static final int CODE_SELECT_GOODS = 101;
    private static final int CODE_SELECT_CITYS = 102;

    @BindView(R.id.status_view) View mStatusView;
    @BindView(R.id.tv_cate1) TextView mTvCate1;
    @BindView(R.id.tv_cate2) TextView mTvCate2;
    @BindView(R.id.view_goods) View mViewGoods;
    @BindView(R.id.fg_goods) FlowGroupView mFgGoods;
    @BindView(R.id.fg_citys) FlowGroupView mFgCitys;

    /** 限制类型 0不限制 1限定商品*/
    private int mCateType = 0;
    /** 限制的选中商品*/
    private List<GoodItem> mSelectGoods = new ArrayList<>();
    /** 限制的选中城市*/
    private ArrayList<DeliveryAddressItem> mSelectArea = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_setting);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        loadInfo();
    }

    @OnClick({
            R.id.tv_cate1,
            R.id.tv_cate2,
            R.id.city,
            R.id.good,
            R.id.tv_save
    })
    public void onClick(View view) {
        switch (view.getId()) {
            // tv_cate1 selects mode 1 and tv_cate2 selects mode 0. A tap on the mode that is
            // already active does nothing.
            case R.id.tv_cate1:
                if (mCateType != 1){
                    mCateType = 1;
                    refreshGood();
                }
                break;
            case R.id.tv_cate2:
                if (mCateType != 0){
                    mCateType = 0;
                    refreshGood();
                }
                break;
            case R.id.good:
                Intent goodIntent = new Intent(SupplySettingActivity.this, SupplySelectGoodsActivity.class);
                // The current picks go out as JSON under "datas", the key that
                // SupplySelectGoodsActivity reads and writes back.
                goodIntent.putExtra("datas", JSON.toJSONString(mSelectGoods));
                startActivityForResult(goodIntent, CODE_SELECT_GOODS);
                break;
            case R.id.city:
                Intent cityIntent = new Intent(SupplySettingActivity.this, SupplySelectCitysActivity.class);
                // Areas go out as a Parcelable list under "area_list", and the result comes back
                // under a different key, "data".
                cityIntent.putParcelableArrayListExtra("area_list", mSelectArea);
                startActivityForResult(cityIntent, CODE_SELECT_CITYS);
                break;

            case R.id.tv_save:
                showSaveDialog();
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves the current selections unchanged.
        if (resultCode != RESULT_OK){
            return;
        }

        if (requestCode == CODE_SELECT_GOODS){
            String jsonStr = data.getStringExtra("datas");
            // The returned list replaces mSelectGoods completely. refreshGood draws chips only in
            // mode 1, so picks made while in mode 0 stay hidden until the mode changes.
            mSelectGoods = JsonParser.jsonToList(jsonStr, new TypeToken<List<GoodItem>>() {
            }.getType());
            refreshGood();
        }else if (requestCode == CODE_SELECT_CITYS){
            // The returned areas replace the old list completely before the city chips are
            // redrawn.
            mSelectArea = data.getParcelableArrayListExtra("data");
            refreshCity();
        }
    }

    /**
     * Builds one chip for the flow layouts. It is wrap-content with 5dp margins on every side and
     * 8dp horizontal and 4dp vertical padding, with each dp size passed through
     * DensityUtil.dip2px. The text is 13sp and grey.
     */
    private TextView createTextview(String text){
        TextView textView = new TextView(this);
        int marginH = DensityUtil.dip2px(this, 5);
        int marginV = DensityUtil.dip2px(this, 5);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(marginH, marginV, marginH, marginV);
        textView.setLayoutParams(lp);
        textView.setBackgroundResource(R.drawable.bg_search_item);
        textView.setText(text);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#666666"));

        int paddingV = DensityUtil.dip2px(this, 4);
        int paddingH = DensityUtil.dip2px(this, 8);
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);

        return textView;
    }

    /**
     * The dialog is kept in a field so the button listeners, which are created before it, can
     * dismiss it.
     */
    AlertDialog mDialog;
    private void showSaveDialog(){
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_save_supply_setting, null);

        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        // Saving from the dialog is the only path that calls save. The dialog closes before the
        // request starts.
        dialogView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                save();
            }
        });

        mDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        mDialog.show();
    }

    private void save(){
        // All three values are sent together, so goods picked earlier are sent even when mCateType
        // is 0.
        SupplySetting setting = new SupplySetting();
        setting.setLimitGoods(mCateType);
        setting.setGoodsIds(mSelectGoods);
        setting.setOrderAreas(mSelectArea);

        UserService.INSTANCE.setSupplySetting(setting)
                .compose(ResponseTransformer.<Object>transform())
                .compose(this.<Object>bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object result) throws Exception {
                        // On success the screen shows a toast and closes. Other outcomes are left
                        // to HttpObserver, and the screen stays open.
                        ToastUtils.show("保存成功");
                        finish();
                    }
                });
    }

    private void loadInfo(){
        UserService.INSTANCE.getSupplySetting()
                .compose(ResponseTransformer.<SupplySetting>transform())
                .compose(this.<SupplySetting>bindUntilDestroy())
                .subscribe(new HttpObserver<SupplySetting>() {
                    @Override
                    protected void onSucceed(@Nullable SupplySetting result) throws Exception {
                        // A null result leaves the defaults (mode 0 and empty lists) and skips
                        // drawing.
                        if (result != null){
                            mCateType = result.getLimitGoods();

                            mSelectArea = result.getOrderAreas();
                            // A null list becomes an empty one so later refreshes, the JSON extra
                            // and the parcel extra always get a list.
                            if (mSelectArea == null){
                                mSelectArea = new ArrayList<>();
                            }

                            mSelectGoods = result.getGoodsIds();
                            if (mSelectGoods == null){
                                mSelectGoods = new ArrayList<>();
                            }

                            refreshUi();
                        }
                    }
                });
    }

    private void refreshUi(){
        refreshGood();
        refreshCity();
    }

    /**
     * Highlights the active mode button in white on the selected background and shows the other in
     * dark grey. Mode 0 hides the goods section, and any other value shows it and rebuilds one
     * chip per picked good from its title.
     */
    private void refreshGood(){
        if (mCateType == 0){
            mTvCate2.setTextColor(Color.WHITE);
            mTvCate2.setBackgroundResource(R.drawable.bg_category_select);

            mTvCate1.setTextColor(Color.parseColor("#333333"));
            mTvCate1.setBackgroundResource(R.drawable.bg_category_normal);

            mViewGoods.setVisibility(View.GONE);
        }else{
            mTvCate1.setTextColor(Color.WHITE);
            mTvCate1.setBackgroundResource(R.drawable.bg_category_select);

            mTvCate2.setTextColor(Color.parseColor("#333333"));
            mTvCate2.setBackgroundResource(R.drawable.bg_category_normal);

            mViewGoods.setVisibility(View.VISIBLE);

            // Clearing first stops repeated refreshes from stacking duplicate chips.
            mFgGoods.removeAllViews();
            if (mSelectGoods != null){
                for (int i = 0; i < mSelectGoods.size(); i++){
                    mFgGoods.addView(createTextview(mSelectGoods.get(i).getTitle()));
                }
            }
        }
    }

    private void refreshCity(){
        // Clearing first stops repeated refreshes from stacking duplicate city chips.
        mFgCitys.removeAllViews();
        if (mSelectArea != null){
            for (int i = 0; i < mSelectArea.size(); i++){
                // The label joins the province and city text with no separator and skips empty
                // parts. Province text P and city text C give "PC", and an area with neither gives
                // an empty chip.
                String label = "";
                if (!TextUtils.isEmpty(mSelectArea.get(i).getMemProvinceText())){
                    label += mSelectArea.get(i).getMemProvinceText();
                }
                if (!TextUtils.isEmpty(mSelectArea.get(i).getMemCityText())){
                    label += mSelectArea.get(i).getMemCityText();
                }

                mFgCitys.addView(createTextview(label));
            }
        }
    }
}
