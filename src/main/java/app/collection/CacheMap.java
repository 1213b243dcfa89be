package app.collection;

import androidx.collection.ArrayMap;

/**
 * The served androidx ArrayMap under the name the parcel code uses.
 */
public class CacheMap extends ArrayMap {
}
