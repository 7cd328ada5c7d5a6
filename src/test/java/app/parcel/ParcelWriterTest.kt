/*
 * Writes an object through ParcelWriter, then reads the raw ints back to check the layout. An
 * object header's size is patched in at the end. Small fields pack their size into the header's
 * high 16 bits, while others use 0xFFFF there and follow with a size int. Nullable fields write an
 * empty header or nothing, and a parcelable list writes its count and each sized element.
 */
package app.parcel

import android.os.Bundle
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelWriterTest {
    @Test
    fun writesHeadersAndPatchesSizes() {
        val parcel = Parcel.obtain()
        // The returned position is where finishObjectHeader later writes the object's size.
        val start = ParcelWriter.beginObjectHeader(parcel)
        ParcelWriter.writeInt(parcel, 2, 7)
        ParcelWriter.writeString(parcel, 3, "ab", false)
        ParcelWriter.writeString(parcel, 4, null, true)
        ParcelWriter.writeString(parcel, 5, null, false)
        ParcelWriter.writeParcelableList(parcel, 6, listOf(Bundle(), null), false)
        ParcelWriter.finishObjectHeader(parcel, start)

        parcel.setDataPosition(0)
        assertEquals(0xFFFF0000.toInt() or 20293, parcel.readInt())
        // The size covers everything after the header id and size ints, hence the 8 bytes taken
        // off.
        assertEquals(parcel.dataSize() - 8, parcel.readInt())
        // An int field fits its size inline: field 2 in the low half, size 4 in the high half.
        assertEquals(2 or (4 shl 16), parcel.readInt())
        assertEquals(7, parcel.readInt())
        assertEquals(0xFFFF0003.toInt(), parcel.readInt())
        val stringSize = parcel.readInt()
        val stringStart = parcel.dataPosition()
        assertEquals("ab", parcel.readString())
        // The separate size int equals the bytes the string actually took.
        assertEquals(stringSize, parcel.dataPosition() - stringStart)
        // A null with enabled writes an empty header; without it, nothing.
        assertEquals(4, parcel.readInt())
        // Field 5 wrote nothing, so the next header is field 6.
        assertEquals(0xFFFF0006.toInt(), parcel.readInt())
        val listSize = parcel.readInt()
        val listStart = parcel.dataPosition()
        assertEquals(2, parcel.readInt())
        val bundleSize = parcel.readInt()
        val bundleStart = parcel.dataPosition()
        parcel.readBundle(javaClass.classLoader)
        assertEquals(bundleSize, parcel.dataPosition() - bundleStart)
        // The null list element is written as a size of 0 with no body.
        assertEquals(0, parcel.readInt())
        assertEquals(listSize, parcel.dataPosition() - listStart)
        // Reaching the data size shows that no stray bytes were written.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }
}
