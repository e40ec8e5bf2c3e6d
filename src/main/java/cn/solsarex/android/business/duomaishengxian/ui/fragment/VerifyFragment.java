/*
 * Shows verification entries in a vertical RecyclerView, backed by a VerifyAdapter over mDatas.
 * onCreateView inflates frag_verify, attaches the adapter, and sets the base class's empty view on
 * it before any rows exist.
 */
package cn.solsarex.android.business.duomaishengxian.ui.fragment;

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
import cn.solsarex.android.business.duomaishengxian.entity.VerifyItem;
import cn.solsarex.android.business.duomaishengxian.ui.widget.VerifyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The verification page of the staff and verification screen: the list VerifyAdapter holds, with
 * the empty view while it holds no rows.
 */
public class VerifyFragment extends BaseFragment {

    private RecyclerView mRv;

    private List<VerifyItem> mDatas = new ArrayList<>();
    /**
     * Built over mDatas. Both are created with the fragment, not with its view, so they outlive a
     * recreated view.
     */
    private VerifyAdapter mAdapter = new VerifyAdapter(mDatas);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_verify, container, false);
        mRv = view.findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.setAdapter(mAdapter);
        // Called while mDatas is still empty, so the empty view is what the list shows first.
        showEmptyView(mAdapter);
        return view;
    }
}
