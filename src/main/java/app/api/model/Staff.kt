/*
 * Gson model of a staff member that also implements Parcelable by hand. Several JSON keys accept
 * alternate spellings, so differently cased responses map to the same field. writeToParcel and
 * StaffCreator must write and read the same fields in the same order. The nullable id and
 * isAssistant are each preceded by a presence flag.
 */
package app.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Staff(
    @SerializedName("Id", alternate = ["ID", "id"])
    val id: Long? = null,
    @SerializedName("FirstName", alternate = ["firstName"])
    val firstName: String? = null,
    @SerializedName("LastName", alternate = ["lastName"])
    val lastName: String? = null,
    @SerializedName("ImageUrl", alternate = ["ImageURL", "imageUrl"])
    val imageUrl: String? = null,
    @SerializedName("Bio", alternate = ["bio"])
    val bio: String? = null,
    @SerializedName("Email")
    val email: String? = null,
    @SerializedName("Phone")
    val phone: String? = null,
    @SerializedName("Gender")
    val gender: String? = null,
    @SerializedName("isAssistant")
    val isAssistant: Boolean? = false
) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<Staff> = StaffCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A 0 flag marks a null id; otherwise 1 is followed by the value, and createFromParcel
        // checks the flag before reading the long.
        if (id == null) writeInt(0)
        else {
            writeInt(1)
            writeLong(id)
        }
        writeString(firstName)
        writeString(lastName)
        writeString(imageUrl)
        writeString(bio)
        writeString(email)
        writeString(phone)
        writeString(gender)
        // isAssistant takes two ints: a presence flag, then 1 for true or 0 for false. For
        // example, false writes 1 then 0, and null writes only 0.
        if(isAssistant == null) writeInt(0)
        else {
            writeInt(1)
            writeInt(if (isAssistant) 1 else 0)
        }
    }

    class StaffCreator : Parcelable.Creator<Staff> {
        override fun createFromParcel(parcel: Parcel) = Staff(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<Staff?> {
            return arrayOfNulls(size)
        }
    }
}
