/*
 * Shows the shop's staff one page at a time in a RecyclerView and opens a detail screen for a
 * tapped row. onCreateView sets up the adapter and its load-more and click listeners, then asks
 * for page 1. Each load-more request raises mPage before calling loadData. onSucceed either
 * replaces the rows (page 1) or appends them, then sets the list footer. mPage, mDatas and
 * mAdapter are the state these steps share.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.BaseFragment;
import cn.solsarex.android.business.duomaishengxian.entity.StaffItem;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.StaffService;
import cn.solsarex.android.business.duomaishengxian.ui.module.StaffDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.widget.StaffAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff page of the staff and verification screen: the shop's staff, a page at a time; a row
 * opens that member's detail.
 */
public class StaffFragment extends BaseFragment {

    private RecyclerView mRv;

    /**
     * Page number sent to the server, starting at 1. It only goes up, through the load-more
     * listener, and page 1 is the only value that clears the rows.
     */
    private int mPage = 1;
    /**
     * Page size, and also the row count below which no further page is expected.
     */
    private final int mLimit = 10;
    private List<StaffItem> mDatas = new ArrayList<>();
    /**
     * Built over mDatas. Rows change by editing mDatas and notifying the adapter, so both must
     * refer to this same list.
     */
    private StaffAdapter mAdapter = new StaffAdapter(mDatas);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_staff, container, false);
        mRv = view.findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raise the page before loading so loadData asks for the next one; for example,
                // after page 1 this requests page 2.
                mPage++;
                loadData();
            }
        }, mRv);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), StaffDetailActivity.class);
                // position indexes mDatas directly, which holds because mDatas is the list the
                // adapter shows.
                intent.putExtra("staff_id", mDatas.get(position).getId());
                startActivity(intent);
            }
        });
        // First load, with mPage still 1.
        loadData();
        return view;
    }

    private void loadData() {
        StaffService.INSTANCE.getStaffList(mPage, mLimit)
                .compose(ResponseTransformer.<List<StaffItem>>transform())
                .compose(this.<List<StaffItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<StaffItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<StaffItem> result) throws Exception {
                        // A null body counts as an empty page, so the checks below need no null
                        // case.
                        List<StaffItem> list = result == null ? new ArrayList<StaffItem>() : result;
                        if (mPage == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Exactly one footer state is set. An empty first page shows the empty
                        // view. A short page (for example 7 rows with mLimit 10) ends load-more. A
                        // full page of 10 leaves load-more open for page mPage + 1.
                        if (mPage == 1 && list.isEmpty()) {
                            showEmptyView(mAdapter);
                        } else if (list.size() < mLimit) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                });
    }
}
