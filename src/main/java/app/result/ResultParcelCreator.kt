/*
 * Rebuilds a parcelled activity result, an intent-sender request or a versioned parcelable,
 * choosing the format by the id fixed at construction. createFromParcel and newArray branch on the
 * same id, so one instance yields one element type and its matching array type. Any id other than
 * 0 or 1 falls through to ParcelImpl.
 */
package app.result

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.versionedparcelable.ParcelImpl

// One creator shared by several parcelable types, selected by id
class ResultParcelCreator(
    @JvmField
    val id: Int,
) : Parcelable.Creator<Any> {
   override fun createFromParcel(parcel: Parcel): Any = when (id) {
      0 -> {
         val resultCode = parcel.readInt()
         // A non-zero int marker comes before the Intent; zero means no Intent follows, so nothing
         // more is read and data stays null.
         val data: Intent? = if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null
         ActivityResult(resultCode, data)
      }
      1 -> {
         val senderLoader: ClassLoader? = IntentSender::class.java.getClassLoader()
         val sender: IntentSender = parcel.readParcelable<IntentSender>(senderLoader)!!
         val intentLoader: ClassLoader? = Intent::class.java.getClassLoader()
         val fillInIntent = parcel.readParcelable<Intent>(intentLoader)
         // The mask is read before the values, but setFlags takes the values first; swapping
         // either order would turn the mask into the values.
         val flagsMask: Int = parcel.readInt()
         val flagsValues: Int = parcel.readInt()
         IntentSenderRequest.Builder(sender).setFillInIntent(fillInIntent).setFlags(flagsValues, flagsMask).build()
      }
      else -> ParcelImpl.CREATOR.createFromParcel(parcel)
   }

   @Suppress("UNCHECKED_CAST")
   override fun newArray(size: Int): Array<Any?> {
      val array: Array<Any?>
      when (id) {
         0 -> {
            // The array's runtime element type stays ActivityResult even after the cast, so
            // storing another type in it throws ArrayStoreException.
            array = arrayOfNulls<ActivityResult>(size) as Array<Any?>
         }
         1 -> {
            array = arrayOfNulls<IntentSenderRequest>(size) as Array<Any?>
         }
         else -> {
            array = arrayOfNulls<ParcelImpl>(size) as Array<Any?>
         }
      }

      return array
   }
}
