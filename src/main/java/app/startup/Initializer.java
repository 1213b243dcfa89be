package app.startup;

import android.content.Context;

import java.util.List;

// SKELETON
public interface Initializer {
    Object create(Context context);

    List dependencies();
}
