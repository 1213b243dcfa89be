package app.collection;

import androidx.collection.ArrayMap;

// SKELETON
public class CacheMap extends ArrayMap {
}
