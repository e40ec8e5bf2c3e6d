/*
 * A plain BaseAdapter for a list of delivery addresses. Each row shows name, phone, the joined
 * address and a default badge, and its edit control reports the row position to the Listener
 * registered through setListener. The list passed in is kept by reference, not copied, so getCount
 * and getItem read whatever that list holds at call time.
 */
package cn.solsarex.android.business.duomaishengxian.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.solsarex.android.business.duomaishengxian.R
import cn.solsarex.android.business.duomaishengxian.entity.DeliveryAddressItem

class AddressAdapter(datas: List<DeliveryAddressItem>, context: Context) : BaseAdapter() {

    private var mListener: Listener? = null
    private val mDatas: List<DeliveryAddressItem> = datas
    private var mLayoutInflater: LayoutInflater? = null
    private val mContext: Context

    interface Listener {
        fun onEditClick(position: Int)
    }

    init {
        mContext = context
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    fun setListener(listener: Listener) {
        mListener = listener
    }

    override fun getItem(position: Int): Any {
        return mDatas[position]
    }

    override fun getItemId(position: Int): Long {
        // Uses the item id converted with toLong. A null id maps to 0, so several rows can report
        // the same id.
        return mDatas[position].id?.toLong() ?: 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Every call inflates a fresh row and ignores convertView, so the views and the click
        // handler below are always bound to this position.
        val view = mLayoutInflater!!.inflate(R.layout.item_address, null)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvPhone = view.findViewById<TextView>(R.id.tv_phone)
        val tvAddress = view.findViewById<TextView>(R.id.tv_address)
        val imgEdit = view.findViewById<View>(R.id.edit)
        val tvDefault = view.findViewById<TextView>(R.id.tv_default)
        val item = mDatas[position]
        tvName.text = item.name
        tvPhone.text = item.phone
        // The parts are joined with single spaces in the order province, city, area, street.
        tvAddress.text = item.memProvinceText + " " + item.memCityText + " " + item.memAreaText + " " + item.address

        // Only the exact string "1" shows the default badge. Null or any other value hides it.
        if ("1" == item.isdefault) {
            tvDefault.visibility = View.VISIBLE
        } else {
            tvDefault.visibility = View.GONE
        }

        // The listener is read when the click happens, not when the row is built. A listener set
        // later still receives clicks, and if none is set the click does nothing.
        imgEdit.setOnClickListener {
            val listener = mListener
            if (listener != null) {
                listener.onEditClick(position)
            }
        }
        return view
    }

    override fun getCount(): Int {
        return mDatas.size
    }
}
