package image;

import android.widget.ImageView;

// SKELETON
public final class ImageLoader {
    public static void load(ImageView view, String url) {}
}
