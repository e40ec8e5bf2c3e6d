/*
 * Delivery address entity that is both decoded from JSON and passed between Android components as
 * a Parcelable. A Parcel carries no field names, so the Parcel constructor and writeToParcel must
 * read and write the same fifteen strings in the same order. Any new field has to be added at the
 * same position in both methods, or every value after it is shifted into the wrong property.
 */
package cn.solsarex.android.business.duomaishengxian.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DeliveryAddressItem() : Parcelable{

    var id: String? = null
    /**
     * With Gson, name and phone are read from and written to memName and memMobile, so the JSON
     * keys differ from the property names.
     */
    @SerializedName(value = "memName")
    var name: String? = null
    @SerializedName(value = "memMobile")
    var phone: String? = null
    var memProvinceText: String? = null
    var memCityText: String? = null
    var memAreaText: String? = null
    var memProvince: String? = null
    var memCity: String? = null
    var memArea: String? = null
    var address: String? = null
    /**
     * A newly built item starts with isdefault "2"; a parcel or JSON value replaces it, and a null
     * written to a parcel is read back as null.
     */
    var isdefault: String? = "2"
    var label: String? = null
    var distance:String?=null
    var latitude:String?=null
    var longitude:String?=null

    /**
     * Calls the no-arg constructor first so the defaults are set, then overwrites each field in
     * writeToParcel order. For example, the eleventh string read becomes isdefault because
     * isdefault was the eleventh string written.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        phone = parcel.readString()
        memProvinceText = parcel.readString()
        memCityText = parcel.readString()
        memAreaText = parcel.readString()
        memProvince = parcel.readString()
        memCity = parcel.readString()
        memArea = parcel.readString()
        address = parcel.readString()
        isdefault = parcel.readString()
        label = parcel.readString()
        distance = parcel.readString()
        latitude = parcel.readString()
        longitude = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(memProvinceText)
        parcel.writeString(memCityText)
        parcel.writeString(memAreaText)
        parcel.writeString(memProvince)
        parcel.writeString(memCity)
        parcel.writeString(memArea)
        parcel.writeString(address)
        parcel.writeString(isdefault)
        parcel.writeString(label)
        parcel.writeString(distance)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
    }

    /**
     * Returns 0 because the item holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds the static field Parcelable requires; newArray returns
     * an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryAddressItem> {
        override fun createFromParcel(parcel: Parcel): DeliveryAddressItem {
            return DeliveryAddressItem(parcel)
        }

        override fun newArray(size: Int): Array<DeliveryAddressItem?> {
            return arrayOfNulls(size)
        }
    }
}
