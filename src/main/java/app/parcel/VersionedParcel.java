/*
 * The base of a field-numbered serializer. readField and writeField position the parcel at a field
 * by its id, and createSubParcel continues from the current position. The three caches come in
 * through the constructor, so a subclass shares them by passing the same maps to each sub-parcel
 * it creates.
 */
package app.parcel;

import androidx.collection.ArrayMap;

/**
 * Reads and writes numbered fields; a subclass decides how a field is framed. The caches are
 * shared with every sub-parcel.
 */
public abstract class VersionedParcel {
    public final ArrayMap readCache;
    public final ArrayMap writeCache;
    public final ArrayMap parcelCache;

    public VersionedParcel(ArrayMap readCache, ArrayMap writeCache, ArrayMap parcelCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelCache = parcelCache;
    }

    /**
     * Moves to the field with this id; false when the parcel holds no such field.
     */
    public abstract boolean readField(int fieldId);

    /**
     * Starts a field with this id; its data is written after it.
     */
    public abstract void writeField(int fieldId);

    /**
     * A parcel over the same data, starting where this one stands.
     */
    public abstract VersionedParcel createSubParcel();
}
