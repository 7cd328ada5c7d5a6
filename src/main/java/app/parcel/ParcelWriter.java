/*
 * Writes fields into a Parcel as tagged records, each starting with a 32-bit header that holds the
 * field index in its low 16 bits. Fixed-size values put their byte size in the header's high 16
 * bits. Variable-size values set those bits to 0xFFFF and follow the header with a separate length
 * word, written as 0 and filled in once the payload is done. Objects are framed the same way under
 * a fixed tag, so beginObjectHeader must be paired with finishObjectHeader given the position it
 * returned. Each nullable writer writes nothing for null, or a zero-size header when enabled is
 * true.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public class ParcelWriter {
	
	/**
	 * The returned position marks where the object's contents start; fields written before
	 * finishObjectHeader are counted in its length.
	 */
	public static int beginObjectHeader(@RecentlyNonNull Parcel parcel) {
		return beginVariableHeader(parcel, 20293);
	}
	
	public static void finishObjectHeader(@RecentlyNonNull Parcel parcel, int start) {
		finishVariableHeader(parcel, start);
	}
	
	/**
	 * Stored as a four-byte int, 1 for true and 0 for false.
	 */
	public static void writeBoolean(@RecentlyNonNull Parcel parcel, int index, boolean value) {
		writeHeader(parcel, index, 4);
		parcel.writeInt(value ? 1 : 0);
	}
	
	public static void writeBundle(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull Bundle bundle, boolean enabled) {
		if (bundle == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		parcel.writeBundle(bundle);
		finishVariableHeader(parcel, value);
	}
	
	public static void writeByteArray(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull byte[] bytes, boolean enabled) {
		if (bytes == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		parcel.writeByteArray(bytes);
		finishVariableHeader(parcel, value);
	}
	
	public static void writeFloat(@RecentlyNonNull Parcel parcel, int index, float value) {
		writeHeader(parcel, index, 4);
		parcel.writeFloat(value);
	}
	
	public static void writeBinder(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull IBinder binder, boolean enabled) {
		if (binder == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		parcel.writeStrongBinder(binder);
		finishVariableHeader(parcel, value);
	}
	
	/**
	 * For index 3 and value 7 the header is 3 | (4 << 16) = 0x00040003, followed by the int 7.
	 */
	public static void writeInt(@RecentlyNonNull Parcel parcel, int index, int value) {
		writeHeader(parcel, index, 4);
		parcel.writeInt(value);
	}
	
	public static void writeIntArray(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull int[] values, boolean enabled) {
		if (values == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		parcel.writeIntArray(values);
		finishVariableHeader(parcel, value);
	}
	
	public static void writeIntegerList(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull List<Integer> values, boolean enabled) {
		if (values == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		// Length comes first, then each element unboxed into an int, so every element must be
		// non-null.
		int size = values.size();
		parcel.writeInt(size);
		for (int i = 0; i < size; ++i) {
			parcel.writeInt(values.get(i));
		}
		finishVariableHeader(parcel, value);
	}
	
	/**
	 * The header carries size 8, matching the long written after it.
	 */
	public static void writeLong(@RecentlyNonNull Parcel parcel, int index, long value) {
		writeHeader(parcel, index, 8);
		parcel.writeLong(value);
	}
	
	public static void writeParcelable(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull Parcelable value, int flags, boolean enabled) {
		if (value == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int size = beginVariableHeader(parcel, index);
		value.writeToParcel(parcel, flags);
		finishVariableHeader(parcel, size);
	}
	
	public static void writeString(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull String value, boolean enabled) {
		if (value == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int data = beginVariableHeader(parcel, index);
		parcel.writeString(value);
		finishVariableHeader(parcel, data);
	}
	
	public static void writeStringArray(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull String[] values, boolean enabled) {
		if (values == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int data = beginVariableHeader(parcel, index);
		parcel.writeStringArray(values);
		finishVariableHeader(parcel, data);
	}
	
	public static void writeStringList(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull List<String> values, boolean enabled) {
		if (values == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		parcel.writeStringList(values);
		finishVariableHeader(parcel, value);
	}
	
	public static <T extends Parcelable> void writeParcelableArray(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull T[] values, int flags, boolean enabled) {
		if (values == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		// The element count is written inside the record, ahead of the elements.
		final int size = values.length;
		parcel.writeInt(size);
		for (int i = 0; i < size; ++i) {
			final T param = values[i];
			// A null element is written as a bare length of 0 with no payload.
			if (param == null) {
				parcel.writeInt(0);
			} else {
				writeSizedParcelable(parcel, param, flags);
			}
		}
		finishVariableHeader(parcel, value);
	}
	
	public static <T extends Parcelable> void writeParcelableList(@RecentlyNonNull Parcel parcel, int index, @RecentlyNonNull List<T> list, boolean enabled) {
		if (list == null) {
			if (enabled) {
				writeHeader(parcel, index, 0);
			}
			return;
		}
		final int value = beginVariableHeader(parcel, index);
		final int size = list.size();
		parcel.writeInt(size);
		for (int i = 0; i < size; ++i) {
			final T param = list.get(i);
			if (param == null) {
				parcel.writeInt(0);
			} else {
				// Elements are always written with flags 0, unlike writeParcelableArray, which
				// passes its flags through.
				writeSizedParcelable(parcel, param, 0);
			}
		}
		finishVariableHeader(parcel, value);
	}
	
	// Header word: field index in the low 16 bits, fixed payload size in the high 16 bits.
	private static void writeHeader(Parcel parcel, int index, int size) {
		// index must fit in 16 bits and size must be below 65536; otherwise the two fields overlap
		// or size bits are shifted out.
		parcel.writeInt(index | (size << 16));
	}
	
	// Writes a header with a size placeholder and returns the position where the payload starts.
	private static int beginVariableHeader(Parcel parcel, int index) {
		// The high 16 bits set to 0xFFFF mark a variable-size record whose real length sits in the
		// next int.
		parcel.writeInt(0xFFFF0000 | index);
		parcel.writeInt(0);
		return parcel.dataPosition();
	}
	
	// Goes back and fills in the payload size written as a placeholder by beginVariableHeader.
	private static void finishVariableHeader(Parcel parcel, int start) {
		final int end = parcel.dataPosition();
		// start - 4 is the placeholder written just before start. Example: a payload from position
		// 40 to 52 writes 12 at position 36, then the position returns to 52 so later writes
		// append.
		parcel.setDataPosition(start - 4);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}
	
	private static <T extends Parcelable> void writeSizedParcelable(Parcel parcel, T parcelable, int flags) {
		final int lengthPosition = parcel.dataPosition();
		// Placeholder for the element's byte length, overwritten below once writeToParcel has
		// finished.
		parcel.writeInt(1);
		final int start = parcel.dataPosition();
		parcelable.writeToParcel(parcel, flags);
		final int end = parcel.dataPosition();
		parcel.setDataPosition(lengthPosition);
		parcel.writeInt(end - start);
		parcel.setDataPosition(end);
	}
}
