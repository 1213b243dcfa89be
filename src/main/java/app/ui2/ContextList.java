/*
 * Pairs a Context with a raw ArrayList of items and makes the pair iterable by handing out that
 * list's iterator.
 */
package app.ui2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public final class ContextList implements Iterable {

    public final Context context;
    public final ArrayList items = new ArrayList<>();

    public ContextList(Context context) {
        this.context = context;
    }

    @Override
    public final Iterator iterator() {
        return items.iterator();
    }
}
