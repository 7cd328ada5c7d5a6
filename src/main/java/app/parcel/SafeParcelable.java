/*
 * A Parcelable subtype whose only addition is a public string constant named NULL.
 */
package app.parcel;

import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

public interface SafeParcelable extends Parcelable {
	@RecentlyNonNull
	public final static String NULL = "SAFE_PARCELABLE_NULL_STRING";
}
