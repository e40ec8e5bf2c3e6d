/*
 * Shows the shop's balance and a three-column grid of figures, and opens one of six shop
 * management screens when its entry is tapped. onInit finds the views and connects the click
 * targets and pull-to-refresh. onLoad, the base class's load hook, and each pull both run
 * loadData. loadData fetches one SupplyIndexData; on success it writes the money into mTvMoney and
 * replaces the grid rows. Success and failure both stop the refresh spinner.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.SupplyData;
import cn.solsarex.android.business.duomaishengxian.entity.SupplyIndexData;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.UserService;
import cn.solsarex.android.business.duomaishengxian.ui.module.CommentInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.NotSettledListActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SellerActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.ShopSummaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SummaryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SupplySettingActivity;
import cn.solsarex.android.business.duomaishengxian.ui.widget.SupplyDataAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.ui.fragment.ProgressFragment;

import com.baoyz.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Supply tab. It shows the shop's money and its name/value figures, and sends taps to the shop
 * management screens.
 */
public class SupplyFragment extends ProgressFragment implements View.OnClickListener {

    private TextView mTvMoney;
    private RecyclerView mRv;
    private PullRefreshLayout mRefreshLayout;

    private List<SupplyData> mDatas = new ArrayList<>();
    /**
     * Built over mDatas; the grid is updated by replacing what mDatas holds and then notifying the
     * adapter.
     */
    private SupplyDataAdapter mAdapter = new SupplyDataAdapter(mDatas);

    @Override
    protected void onInit(View view, @Nullable Bundle savedInstanceState) {
        mTvMoney = view.findViewById(R.id.tv_money);
        mRv = view.findViewById(R.id.rv);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // Each of these six ids is routed to onClick below, whose switch has one case per id. An
        // id added here also needs a case there.
        for (int id : new int[]{R.id.tv_shop_summary, R.id.tv_supply_setting, R.id.tv_summary,
                R.id.tv_not_settled, R.id.tv_seller, R.id.tv_comment}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // Three figures per row.
        mRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRv.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads everything. No page state is kept, so a refresh and the first
                // load make the same call.
                loadData();
            }
        });
    }

    @Override
    public void onLoad() {
        loadData();
    }

    private void loadData() {
        UserService.INSTANCE.getSupplyData()
                .compose(ResponseTransformer.<SupplyIndexData>transform())
                .compose(this.<SupplyIndexData>bindUntilDestroy())
                .subscribe(new HttpObserver<SupplyIndexData>() {
                    @Override
                    protected void onSucceed(@Nullable SupplyIndexData data) throws Exception {
                        // Stop the spinner first, whether or not data came back.
                        mRefreshLayout.setRefreshing(false);
                        // A null result keeps the money and rows already shown.
                        if (data != null) {
                            mTvMoney.setText(data.getMoney());
                            // Clear before adding, so a refresh replaces the rows instead of
                            // repeating them.
                            mDatas.clear();
                            mDatas.addAll(data.getDataList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e, String msg) {
                        // On failure only the spinner stops; the figures shown stay as they were.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Each case opens one screen with no extras; an id without a case does nothing.
        switch (view.getId()) {
            case R.id.tv_shop_summary:
                startActivity(new Intent(getContext(), ShopSummaryActivity.class));
                break;
            case R.id.tv_supply_setting:
                startActivity(new Intent(getContext(), SupplySettingActivity.class));
                break;
            case R.id.tv_summary:
                startActivity(new Intent(getContext(), SummaryActivity.class));
                break;
            case R.id.tv_not_settled:
                startActivity(new Intent(getContext(), NotSettledListActivity.class));
                break;
            case R.id.tv_seller:
                startActivity(new Intent(getContext(), SellerActivity.class));
                break;
            case R.id.tv_comment:
                startActivity(new Intent(getContext(), CommentInfoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentResId() {
        // The layout whose views onInit looks up by id.
        return R.layout.frag_supply;
    }
}
