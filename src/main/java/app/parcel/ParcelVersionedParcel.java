/*
 * Reads and writes the fields of a VersionedParcel as framed records in an Android Parcel, each
 * record being a size int, a field id int and the payload. writeField back-patches the previous
 * record's size when the next one starts, and readField uses those sizes to hop from header to
 * header inside the frame bounds. createSubParcel opens a nested frame over the same Parcel and
 * shares the caches.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

public final class ParcelVersionedParcel extends VersionedParcel {
    public final int frameStart;
    public final int frameEnd;
    public int currentFieldId;
    public final Parcel parcel;
    public final String prefix;
    /**
     * Maps each written field id to the position of its size slot.
     */
    public final SparseIntArray offsets;
    public int currentField;
    public int position;

   @Override
   public final boolean readField(int fieldId) {
      while(this.position < this.frameEnd) {
          if (this.currentFieldId == fieldId) {
              return true;
          } else if (String.valueOf(this.currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
              return false;
          } else {
              // After these two reads the Parcel sits at this record's payload, which is where the
              // caller reads once the next pass matches the id.
              this.parcel.setDataPosition(this.position);
              int readSize = this.parcel.readInt();
              this.currentFieldId = this.parcel.readInt();
              // Skips the whole framed field, header included. The last field's size is never
              // patched and stays 0: that field runs to the frame's end.
              this.position += readSize > 0 ? readSize : this.frameEnd - this.position;
          }
      }

      return this.currentFieldId == fieldId;
   }

   @Override
   public final void writeField(int fieldId) {
      if (this.currentField >= 0) {
          int offset = this.offsets.get(this.currentField);
          int position = this.parcel.dataPosition();
          this.parcel.setDataPosition(offset);
          // The size includes the 8-byte header: a field started at 0 with 12 payload bytes is
          // patched to 20 when the next field begins at 20.
          this.parcel.writeInt(position - offset);
          this.parcel.setDataPosition(position);
      }

      this.currentField = fieldId;
      this.offsets.put(fieldId, this.parcel.dataPosition());
      this.parcel.writeInt(0);
      this.parcel.writeInt(fieldId);
   }

   @Override
   public final ParcelVersionedParcel createSubParcel() {
      int dataPosition = this.parcel.dataPosition();
      int end;
      // If position still equals frameStart, no record was read and the sub-frame runs to the
      // parent's end; otherwise it ends where the record just read ends.
      if (this.position == this.frameStart) {
          end = this.frameEnd;
      } else {
          end = this.position;
       }

      String subPrefix = this.prefix + "  ";
      return new ParcelVersionedParcel(this.parcel, dataPosition, end, subPrefix, this.readCache, this.writeCache, this.parcelCache);
   }

   public ParcelVersionedParcel(Parcel parcel, int frameStart, int frameEnd, String prefix, ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelCache) {
      super(readCache, writeCache, parcelCache);
      this.offsets = new SparseIntArray();
      // A value of -1 means no field is open, so the first writeField patches nothing.
      this.currentField = -1;
      this.currentFieldId = -1;
      this.parcel = parcel;
      this.frameStart = frameStart;
      this.frameEnd = frameEnd;
      this.position = this.frameStart;
      this.prefix = prefix;
   }

   public ParcelVersionedParcel(Parcel parcel) {
      this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap(), new ArrayMap(), new ArrayMap());
   }
}
