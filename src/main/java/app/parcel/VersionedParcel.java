package app.parcel;

import app.collection.CacheMap;

/**
 * Reads and writes numbered fields; a subclass decides how a field is framed. The caches are
 * shared with every sub-parcel.
 */
public abstract class VersionedParcel {
    public final CacheMap readCache;
    public final CacheMap writeCache;
    public final CacheMap parcelCache;

    public VersionedParcel(CacheMap readCache, CacheMap writeCache, CacheMap parcelCache) {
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
