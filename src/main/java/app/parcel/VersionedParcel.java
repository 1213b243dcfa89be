package app.parcel;

import app.collection.CacheMap;

// SKELETON
public abstract class VersionedParcel {
    public final CacheMap readCache;
    public final CacheMap writeCache;
    public final CacheMap parcelCache;

    public VersionedParcel(CacheMap readCache, CacheMap writeCache, CacheMap parcelCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelCache = parcelCache;
    }

    public abstract boolean readField(int fieldId);

    public abstract void writeField(int fieldId);

    public abstract VersionedParcel createSubParcel();
}
