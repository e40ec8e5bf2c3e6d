/*
 * Lets the user pick cities grouped by province and returns them as a DeliveryAddressItem list.
 * The selection passed in the "area_list" extra is converted into mSelectList, which holds the
 * selection state for every province. The left list shows provinces with a synthetic "全国" row at
 * 0, and the right list shows the tapped province's cities with a synthetic "全部" row at 0. The
 * province load preselects the first real province and loads its cities. City taps toggle entries
 * in mSelectList and push the result to both adapters, and confirm converts the selection back and
 * finishes with RESULT_OK under "data".
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.AreaService;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter2;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.CityAdapter3;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市
 */

public class SupplySelectCitysActivity extends FullScreenActivity {
    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.rv_left)
    RecyclerView mRvLeft;
    @BindView(R.id.rv_right)
    RecyclerView mRvRight;

    private List<AddressItem> mProvinceList = new ArrayList<>();
    private CityAdapter2 mProvinceAdapter = new CityAdapter2(mProvinceList);
    private List<AddressItem> mCityList = new ArrayList<>();
    private CityAdapter3 mCityAdapter = new CityAdapter3(mCityList);

    private String mParentId = "";
    private int mProvinceIndex = 0;
    /**
     * Each entry's id is a city id, and parentid and parentName identify its province; the list
     * spans all provinces, not just the one shown.
     */
    private ArrayList<AddressItem> mSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_select_citys);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        // Maps each incoming item to an AddressItem, with the city becoming id and name and the
        // province becoming parentid and parentName, so selections can be compared by city id.
        ArrayList<DeliveryAddressItem> selectList = getIntent().getParcelableArrayListExtra("area_list");
        if (selectList != null) {
            mSelectList.clear();
            for (int i = 0; i < selectList.size(); i++) {
                AddressItem addressItem = new AddressItem();
                addressItem.setId(selectList.get(i).getMemCity());
                addressItem.setName(selectList.get(i).getMemCityText());
                addressItem.setParentid(selectList.get(i).getMemProvince());
                addressItem.setParentName(selectList.get(i).getMemProvinceText());
                mSelectList.add(addressItem);
            }
        }
        mRvLeft.setLayoutManager(new LinearLayoutManager(this));
        mRvLeft.setAdapter(mProvinceAdapter);
        mRvRight.setLayoutManager(new LinearLayoutManager(this));
        mRvRight.setAdapter(mCityAdapter);
        mProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mProvinceIndex = position;
                //全国
                if (position == 0) {
                    mCityList.clear();
                    mCityAdapter.notifyDataSetChanged();
                    mProvinceAdapter.setSelectIndex(0);
                    mSelectList.clear();
                }else {
                    mProvinceAdapter.setSelectIndex(position);
                    // Any other row loads that province's cities; the selection across provinces
                    // is kept.
                    loadCityData(mProvinceList.get(position).getId(), mProvinceList.get(position).getName());
                }
            }
        });
        mCityAdapter.setListener(new CityAdapter3.Listener() {
            @Override
            public void onChange(int position) {
                //点击全部
                if (position == 0) {
                    // When all rows are marked, every selected city whose id appears in the
                    // current city list is removed. For example, with selection [A, B] and city
                    // list [全部, B, C], A stays and B goes, leaving [A].
                    if (mCityAdapter.getMIsAllSelected()) {
                        //如果已经全部选中,则都取消掉
                        for (int i = 0; i < mSelectList.size(); i++) {
                            //当前id
                            String id = mSelectList.get(i).getId();
                            //查看所有列表和已经选中的列表里是否存在
                            boolean isContain = false;
                            for (int j = 0; j < mCityList.size(); j++) {
                                if (mCityList.get(j).getId().equals(id)) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (isContain) {
                                mSelectList.remove(i);
                                // Stepping i back rechecks the element that shifted into the
                                // removed slot; without it, a city right after a removed one would
                                // be skipped.
                                i--;
                            }
                        }
                    }else {
                        //如果之前有选中的,则不用管,如果没有选中的加上
                        for (int i = 1; i < mCityList.size(); i++) {
                            String id = mCityList.get(i).getId();
                            boolean isContain = false;
                            for (int j = 0; j < mSelectList.size(); j++) {
                                if (mSelectList.get(j).getId().equals(id)) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                mSelectList.add(mCityList.get(i));
                            }
                        }
                    }
                }else {
                    //点击单个城市
                    String id = mCityList.get(position).getId();
                    boolean isContain = false;
                    for (int i = 0; i < mSelectList.size(); i++) {
                        if (mSelectList.get(i).getId().equals(id)) {
                            mSelectList.remove(i);
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        mSelectList.add(mCityList.get(position));
                    }
                }
                // After every change, the updated selection is handed to both adapters so the
                // province and city rows reflect it.
                mProvinceAdapter.setSelectList(mSelectList);
                mProvinceAdapter.notifyDataSetChanged();
                mCityAdapter.setSelectDatas(mSelectList);
            }
        });
        loadProvinceData();
    }

    private void loadProvinceData() {
        // Parent id "0" requests the top-level list that fills the province column.
        AreaService.INSTANCE.getArea("0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> addressItems) throws Exception {
                        mProvinceList.clear();
                        if (addressItems != null) {
                            mProvinceList.addAll(addressItems);
                        }
                        // "全国" is inserted even when the response is null or empty, so the size >
                        // 1 check means at least one real province arrived before one is
                        // preselected.
                        AddressItem addressItem = new AddressItem();
                        addressItem.setId("0");
                        addressItem.setName("全国");
                        mProvinceList.add(0, addressItem);
                        if (mProvinceList.size() > 1) {
                            mProvinceAdapter.setSelectList(mSelectList);
                            mProvinceAdapter.setSelectIndex(1);
                            loadCityData(mProvinceList.get(1).getId(), mProvinceList.get(1).getName());
                        }
                    }
                });
    }

    private void loadCityData(String parentId, final String parentName) {
        // Records which parent was last requested; the response callback uses the parentName
        // captured for this call.
        mParentId = parentId;
        AreaService.INSTANCE.getArea(parentId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> addressItems) throws Exception {
                        mCityList.clear();
                        if (addressItems != null) {
                            mCityList.addAll(addressItems);
                        }
                        // The province name is attached to every city before "全部" is inserted, so
                        // the placeholder has none; this name later becomes memProvinceText on
                        // confirm.
                        for (int i = 0; i < mCityList.size(); i++) {
                            mCityList.get(i).setParentName(parentName);
                        }
                        AddressItem addressItem = new AddressItem();
                        addressItem.setId("0");
                        addressItem.setName("全部");
                        mCityList.add(0, addressItem);
                        // Passes the current selection to the city adapter after the new list is
                        // in place, so cities chosen earlier appear marked.
                        mCityAdapter.setSelectDatas(mSelectList);
                    }
                });
    }

    @OnClick({R.id.tv_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                ArrayList<DeliveryAddressItem> resultList = new ArrayList<>();
                // Reverses the mapping from onCreate: id becomes memCity and parentid becomes
                // memProvince. An empty selection still returns RESULT_OK with an empty list.
                for (int i = 0; i < mSelectList.size(); i++) {
                    DeliveryAddressItem deliveryAddressItem = new DeliveryAddressItem();
                    deliveryAddressItem.setMemCity(mSelectList.get(i).getId());
                    deliveryAddressItem.setMemCityText(mSelectList.get(i).getName());
                    deliveryAddressItem.setMemProvince(mSelectList.get(i).getParentid());
                    deliveryAddressItem.setMemProvinceText(mSelectList.get(i).getParentName());
                    resultList.add(deliveryAddressItem);
                }
                intent.putParcelableArrayListExtra("data", resultList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
