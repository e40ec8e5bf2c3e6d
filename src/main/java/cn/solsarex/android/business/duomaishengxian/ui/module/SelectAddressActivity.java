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

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.AreaService;
import cn.solsarex.android.business.duomaishengxian.ui.view.TitleView;
import cn.solsarex.android.business.duomaishengxian.ui.widget.AreaAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the user through three levels (province, city, area) in one list, then returns all three
 * picks to the caller as Serializable extras under "province", "city" and "area".
 */
public class SelectAddressActivity extends FullScreenActivity {

    @BindView(R.id.title_view)
    TitleView mTitleView;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.status_view)
    View mStatusView;

    /**
     * Current level: 0 = province, 1 = city, 2 = area. It drives the click handler, the request
     * parent id and which cache the response fills.
     */
    private int mIndex = 0;

    private List<AddressItem> mProvinceDatas = new ArrayList<>();
    private List<AddressItem> mCityDatas = new ArrayList<>();
    private List<AddressItem> mAreaDatas = new ArrayList<>();
    /**
     * The list the adapter shows; it is refilled from whichever level was loaded last, so the
     * adapter instance never changes.
     */
    private List<AddressItem> mDatas = new ArrayList<>();
    private AreaAdapter mAdapter = new AreaAdapter(mDatas);

    /**
     * Indices into the per-level caches, not into mDatas; they stay valid only because each cache
     * holds the same items as mDatas once its level loads.
     */
    private int mProvincePosition = 0;
    private int mCityPosition = 0;
    private int mAreaPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ButterKnife.bind(this);

        mTitleView.setTitleText("选择省份");
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mIndex advances before loadData so getParentId reads the row just tapped as the
                // parent of the next level. Until that level's list arrives (slow or failed), the
                // rows shown are still the level above, and a tap there picks again at that level.
                if (mIndex == 0 || mIndex == 1 && mCityDatas.isEmpty()) {
                    mProvincePosition = position;
                    mIndex = 1;
                    loadData();
                } else if (mIndex == 1 || mIndex == 2 && mAreaDatas.isEmpty()) {
                    mCityPosition = position;
                    mIndex = 2;
                    loadData();
                } else if (mIndex == 2) {
                    mAreaPosition = position;
                    Intent intent = new Intent();
                    // Each level's cache was filled from the response at that level, so
                    // mProvincePosition and mCityPosition still point at the tapped province and
                    // city here.
                    intent.putExtra("province", mProvinceDatas.get(mProvincePosition));
                    intent.putExtra("city", mCityDatas.get(mCityPosition));
                    intent.putExtra("area", mAreaDatas.get(mAreaPosition));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        AreaService.INSTANCE.getArea(getParentId())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<AddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<AddressItem> datas) throws Exception {
                        // A null response leaves the list and title unchanged while mIndex has
                        // already advanced; the next tap is still read at the level shown.
                        if (datas != null) {
                            if (mIndex == 0) {
                                mTitleView.setTitleText("选择省份");
                                mProvinceDatas.clear();
                                mProvinceDatas.addAll(datas);
                            } else if (mIndex == 1) {
                                mTitleView.setTitleText("选择城市");
                                mCityDatas.clear();
                                mCityDatas.addAll(datas);
                            } else if (mIndex == 2) {
                                mTitleView.setTitleText("选择地区");
                                mAreaDatas.clear();
                                mAreaDatas.addAll(datas);
                            }
                            // Copied rather than reassigned because the adapter holds this exact
                            // list instance.
                            mDatas.clear();
                            mDatas.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Level 0 asks for children of "0"; deeper levels use the id of the row picked one level up,
     * e.g. at mIndex 2 the id of mCityDatas[mCityPosition].
     */
    private String getParentId() {
        if (mIndex == 0) {
            return "0";
        } else if (mIndex == 1) {
            return mProvinceDatas.get(mProvincePosition).getId();
        } else if (mIndex == 2) {
            return mCityDatas.get(mCityPosition).getId();
        }
        return "0";
    }
}
