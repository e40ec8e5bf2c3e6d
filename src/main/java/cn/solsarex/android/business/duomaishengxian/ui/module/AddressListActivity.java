/*
 * Lists the shop's addresses in a swipeable list and lets the user add, edit and delete them. Each
 * change goes to UserService and is followed by a full reload through loadData. Adding and editing
 * both use showEditDialog, which stores the item being edited in mEditItem. The area picker's
 * result comes back in onActivityResult and is written into that same item, so mEditItem links the
 * open form to the picker. Saving sends the item through addOrUpdateAddress, and the dialog closes
 * only on success.
 */
package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.entity.AddressItem;
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem;
import cn.solsarex.android.business.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.business.duomaishengxian.service.UserService;
import cn.solsarex.android.business.duomaishengxian.ui.widget.AddressAdapter;
import cn.solsarex.android.business.duomaishengxian.util.DensityUtil;
import cn.solsarex.android.business.duomaishengxian.util.HttpObserver;
import cn.solsarex.android.common.util.ToastUtils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's delivery and warehouse addresses. Swiping a row offers delete; its edit control and
 * the add button open a form whose area is picked in SelectAddressActivity and which is saved
 * through app/address/addOrUpdateReal.
 */
public class AddressListActivity extends FullScreenActivity {
    /**
     * Request code that lets onActivityResult tell the area picker's result apart from any other.
     */
    private static final int REQUEST_AREA = 1;

    @BindView(R.id.status_view)
    View mStatusView;
    @BindView(R.id.swipe_list)
    SwipeMenuListView mListView;

    private final List<DeliveryAddressItem> mDatas = new ArrayList<>();
    private AddressAdapter mAdapter;
    /** The address the open form edits; a new item when adding. */
    private DeliveryAddressItem mEditItem;
    /**
     * The area line of the open form. It is replaced each time a form is built and rewritten by
     * showArea after a pick.
     */
    private TextView mTvArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);

        mAdapter = new AddressAdapter(mDatas, this);
        mAdapter.setListener(new AddressAdapter.Listener() {
            @Override
            public void onEditClick(int position) {
                // The form edits a copy, so a cancelled form leaves the row as it was.
                Parcel parcel = Parcel.obtain();
                mDatas.get(position).writeToParcel(parcel, 0);
                // Rewind before reading; otherwise createFromParcel would start after the written
                // data and not read the copy.
                parcel.setDataPosition(0);
                showEditDialog(DeliveryAddressItem.CREATOR.createFromParcel(parcel));
                // The copy is already built, so the parcel can go back to the pool.
                parcel.recycle();
            }
        });
        mListView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(AddressListActivity.this);
                delete.setBackground(new ColorDrawable(Color.parseColor("#f25643")));
                delete.setWidth(DensityUtil.dip2px(AddressListActivity.this, 80));
                delete.setTitle("删除");
                delete.setTitleColor(Color.WHITE);
                menu.addMenuItem(delete);
            }
        });
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes mDatas, the list the adapter was given.
                deleteAddress(mDatas.get(position));
                // Returning false lets the list close the swipe menu after the tap.
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
        loadData();
    }

    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        // A fresh item for a new address. It goes through the same form and save path as an edited
        // copy.
        showEditDialog(new DeliveryAddressItem());
    }

    private void loadData() {
        UserService.INSTANCE.getAddressList(null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<List<DeliveryAddressItem>>() {
                    @Override
                    protected void onSucceed(@Nullable List<DeliveryAddressItem> datas) throws Exception {
                        // Clear first so a reload after an add, edit or delete replaces the rows;
                        // a null body leaves the list empty.
                        mDatas.clear();
                        if (datas != null) mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void deleteAddress(DeliveryAddressItem item) {
        UserService.INSTANCE.deleteAddress(item.getId())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        // The deleted row is not removed locally; the whole list is fetched again,
                        // so the list matches the server.
                        loadData();
                    }
                });
    }

    /** The form: the area (tap to pick), then contact name, mobile, street address and whether it is the default. */
    private void showEditDialog(final DeliveryAddressItem item) {
        // Kept in a field because the area result arrives later, in onActivityResult, outside this
        // method.
        mEditItem = item;
        View form = LayoutInflater.from(this).inflate(R.layout.dialog_address_edit, null);
        mTvArea = form.findViewById(R.id.tv_area);
        // Must come after mEditItem and mTvArea are set, since showArea reads both.
        showArea();
        mTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressListActivity.this, SelectAddressActivity.class), REQUEST_AREA);
            }
        });
        final EditText etName = form.findViewById(R.id.etv_name);
        final EditText etPhone = form.findViewById(R.id.etv_phone);
        final EditText etAddress = form.findViewById(R.id.etv_address);
        final CheckBox cbDefault = form.findViewById(R.id.cb_default);
        etName.setText(item.getName());
        etPhone.setText(item.getPhone());
        etAddress.setText(item.getAddress());
        // Only "1" checks the box; any other value, including null, leaves it unchecked.
        cbDefault.setChecked("1".equals(item.getIsdefault()));

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(item.getId() == null ? "新增地址" : "编辑地址")
                .setView(form)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null)
                .create();
        dialog.show();
        // Set after show so that an incomplete form keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // The area is read from item, not from a view. The picker writes into mEditItem,
                // which is this same item, so a picked area passes this check.
                if (TextUtils.isEmpty(item.getMemArea()) || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
                    ToastUtils.show("请填写完整地址信息");
                    return;
                }
                item.setName(name);
                item.setPhone(phone);
                item.setAddress(address);
                // Stored as "1" when checked and "2" otherwise, which matches the "1" test used
                // when the form is filled.
                item.setIsdefault(cbDefault.isChecked() ? "1" : "2");
                // The dialog is passed on because dismiss is only called after the save succeeds;
                // until then the form stays open with its entries.
                saveAddress(item, dialog);
            }
        });
    }

    private void showArea() {
        // With no area picked the line is cleared. Otherwise the province, city and area names are
        // joined by single spaces.
        if (TextUtils.isEmpty(mEditItem.getMemArea())) {
            mTvArea.setText(null);
        } else {
            mTvArea.setText(mEditItem.getMemProvinceText() + " " + mEditItem.getMemCityText() + " " + mEditItem.getMemAreaText());
        }
    }

    private void saveAddress(DeliveryAddressItem item, final AlertDialog dialog) {
        UserService.INSTANCE.addOrUpdateAddress(item)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        dialog.dismiss();
                        loadData();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mEditItem null test covers a result that arrives before any form has been opened.
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK && data != null && mEditItem != null) {
            AddressItem province = (AddressItem) data.getSerializableExtra("province");
            AddressItem city = (AddressItem) data.getSerializableExtra("city");
            AddressItem area = (AddressItem) data.getSerializableExtra("area");
            // Each level's id and name are set together, so the saved item and the text from
            // showArea describe the same place.
            mEditItem.setMemProvince(province.getId());
            mEditItem.setMemProvinceText(province.getName());
            mEditItem.setMemCity(city.getId());
            mEditItem.setMemCityText(city.getName());
            mEditItem.setMemArea(area.getId());
            mEditItem.setMemAreaText(area.getName());
            // Refresh the open form's area line. With memArea now set, the save check's area test
            // also passes.
            showArea();
        }
    }
}
