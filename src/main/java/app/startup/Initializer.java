package app.startup;

import android.content.Context;

import java.util.List;

/**
 * Creates one startup component; dependencies() lists the Initializer classes to create first.
 */
public interface Initializer {
    Object create(Context context);

    List dependencies();
}
