/*
 * Writes framed fields and a sub-parcel into one Parcel through ParcelVersionedParcel, rewinds it,
 * and reads them back. The raw writeInt and readInt calls on the same Parcel sit between the
 * frames. They show that the writer, the sub-parcel and the plain Parcel calls all share one data
 * stream.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    @Test
    public void readsBackFramedFieldsAndSubParcels() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel writer = new ParcelVersionedParcel(parcel);
        writer.writeField(1);
        // The sub-parcel writes its field into the same Parcel, and the raw 50 written right after
        // it is read back after sub.readField(5).
        writer.createSubParcel().writeField(5);
        parcel.writeInt(50);
        writer.writeField(3);
        parcel.writeInt(30);

        // Rewinds the shared Parcel so that a fresh wrapper reads from the first field.
        parcel.setDataPosition(0);
        ParcelVersionedParcel reader = new ParcelVersionedParcel(parcel);
        assertTrue(reader.readField(1));
        ParcelVersionedParcel sub = reader.createSubParcel();
        assertTrue(sub.readField(5));
        assertEquals(50, parcel.readInt());
        // Field 2 was never written, so this returns false. The next assertion shows that the
        // reader can still find field 3 afterwards.
        assertFalse(reader.readField(2));
        assertTrue(reader.readField(3));
        assertEquals(30, parcel.readInt());
        // The last field's size is never patched: an absent id after it ends the search.
        assertFalse(reader.readField(4));
    }
}
