/*
 * Lets the user pick goods from several categories and returns the picks as JSON. The caller's
 * current picks arrive as a JSON string in the "datas" extra and become mSelectGoods. Categories
 * load first, then the first category's goods, and each later tap on the left list reloads the
 * right-hand grid for that category. Taps on the grid add a good to mSelectGoods or remove it, and
 * both adapters get the list again after each change. Confirming writes mSelectGoods back into
 * "datas" with RESULT_OK.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.base.HeadAndFooterAdapter;
import cn.solsarex.android.business.duomaishengxian.entity.GoodItem;
import cn.solsarex.android.business.duomaishengxian.entity.GoodsCategory;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.GoodService;
import cn.solsarex.android.business.duomaishengxian.ui.widget.RightGoodAdapter;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.business.duomaishengxian.util.JsonParser;
import cn.solsarex.android.saas.duomaishengxian.ui.widget.GoodsCategoryAdapter;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SupplySelectGoodsActivity extends FullScreenActivity {

    @BindView(R.id.status_view) View mStatusView;
    @BindView(R.id.rv_left) RecyclerView mRvLeft;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Picked goods from all categories, matched by goods id. onCreate replaces this list with the
     * parsed "datas" extra, and it is passed to both adapters after every change.
     */
    private ArrayList<GoodItem> mSelectGoods = new ArrayList<>();

    private ArrayList<GoodsCategory> mCategoryList = new ArrayList<>();
    /**
     * The adapters are built over these list instances, so getCategoryList and getGoodList refill
     * them in place with clear and addAll instead of assigning new lists.
     */
    private GoodsCategoryAdapter mLeftAdapter = new GoodsCategoryAdapter(mCategoryList);

    private ArrayList<GoodItem> mGoodList = new ArrayList<>();
    private RightGoodAdapter mRightAdapter = new RightGoodAdapter(mGoodList);
    /**
     * Index of the highlighted category. It starts at 0 because the first category is selected
     * after loading.
     */
    private int mCurrentSelectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_select_goods);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        String dataJson = getIntent().getStringExtra("datas");
        // With a missing or empty extra, mSelectGoods keeps its empty list and the screen starts
        // with nothing picked.
        if(!TextUtils.isEmpty(dataJson)){
            mSelectGoods = (ArrayList<GoodItem>) JsonParser.jsonToList(dataJson, new TypeToken<List<GoodItem>>() {
            }.getType());
        }

        mRvLeft.setLayoutManager(new LinearLayoutManager(this));
        mLeftAdapter.setSelectList(mSelectGoods);
        mRvLeft.setAdapter(mLeftAdapter);
        mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the category that is already selected is ignored, so the same goods are
                // not loaded again.
                if (mCurrentSelectIndex != position){
                    mCurrentSelectIndex = position;
                    mLeftAdapter.setSelectIndex(position);
                    getGoodList(mCategoryList.get(position).getCategoryId());
                }
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mRightAdapter);
        mRightAdapter.setOnItemClickListener(new HeadAndFooterAdapter.OnItemClickListener() {
            @Override public void onItemClick(int index) {
                // Grid rows carry their id in getId, while picked entries store it in getGoodsId,
                // so the match compares the two different fields.
                String id = mGoodList.get(index).getId();

                boolean isExist = false;
                // The tap adds or removes a good. With picked ids [A, B], tapping B removes it and
                // leaves [A]. Tapping C finds no match and appends a new entry, giving [A, C].
                // Only the first match is removed.
                for (int i = 0; i < mSelectGoods.size(); i++){
                    if (mSelectGoods.get(i).getGoodsId().equals(id)){
                        mSelectGoods.remove(i);
                        isExist = true;
                        break;
                    }
                }

                if (!isExist){
                    // The new entry copies only the id, the name (as the title) and the category
                    // id, and the left adapter and the caller receive this reduced entry.
                    GoodItem goodItem = new GoodItem();
                    goodItem.setGoodsId(mGoodList.get(index).getId());
                    goodItem.setTitle(mGoodList.get(index).getName());
                    goodItem.setCategoryId(mGoodList.get(index).getCategoryId());
                    mSelectGoods.add(goodItem);
                }

                // Both adapters get the list again after every tap so the category markers and
                // grid highlights follow the change.
                mLeftAdapter.setSelectList(mSelectGoods);
                mLeftAdapter.notifyDataSetChanged();
                mRightAdapter.setSelectGoods(mSelectGoods);
            }
        });

        // Categories load last, after both adapters and their listeners are in place.
        getCategoryList();
    }

    /**
     * Requests categories with argument "1" and refills mCategoryList. When at least one category
     * exists, it selects the first and goes on to getGoodList.
     */
    private void getCategoryList() {
        GoodService.INSTANCE.selectCategory("1")
                .compose(ResponseTransformer.<List<GoodsCategory>>transform())
                .compose(this.<List<GoodsCategory>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodsCategory>>() {
                    @Override protected void onSucceed(@Nullable List<GoodsCategory> result) throws Exception {
                        mCategoryList.clear();
                        if (result != null){
                            mCategoryList.addAll(result);
                        }

                        // With an empty result no goods request is made and only the left list is
                        // redrawn, so the grid keeps its earlier rows.
                        if(mCategoryList.size() >= 1){
                            mLeftAdapter.setSelectIndex(0);
                            mCurrentSelectIndex = 0;
                            getGoodList(mCategoryList.get(0).getCategoryId());
                        }else{
                            mLeftAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Loads goods for one category id with an empty second argument, refills mGoodList in place,
     * and passes mSelectGoods again so the grid highlights match the new rows.
     */
    private void getGoodList(String id){
        GoodService.INSTANCE.getGoodList(id, "")
                .compose(ResponseTransformer.<List<GoodItem>>transform())
                .compose(this.<List<GoodItem>>bindUntilDestroy())
                .subscribe(new HttpObserver<List<GoodItem>>() {
                    @Override protected void onSucceed(@Nullable List<GoodItem> result) throws Exception {
                        mGoodList.clear();
                        if (result != null){
                            mGoodList.addAll(result);
                        }
                        mRightAdapter.setSelectGoods(mSelectGoods);
                    }
                });
    }

    @OnClick({
            R.id.tv_confirm
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                Intent intent = new Intent();
                // Returns every pick from all categories, not just the visible one, under the same
                // "datas" key the caller sent.
                intent.putExtra("datas", JSON.toJSONString(mSelectGoods));

                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
