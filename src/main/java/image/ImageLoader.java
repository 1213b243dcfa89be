/*
 * Loads an image from a URL into a view and clears the view when that fails. A single instance
 * runs twice. On a new background thread it fetches and decodes the image into bitmap; it then
 * posts itself to the view, so the second run happens on the UI thread and sets the bitmap there.
 * When the bitmap stays null, a separate runnable clears the view instead.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from its URL on a plain background thread and sets it on the UI thread. A fetch
 * or decode that fails clears the view, so that it keeps no earlier robot's picture.
 */
public final class ImageLoader implements Runnable {
    public final ImageView view;
    public final String url;
    /**
     * Written on the worker thread and read by the posted second run; a non-null value is what
     * marks a run as the UI-thread one.
     */
    public Bitmap bitmap;

    public ImageLoader(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    public static void load(ImageView view, String url) {
        // Each call starts its own thread; nothing here pools or cancels the loads.
        new Thread(new ImageLoader(view, url)).start();
    }

    @Override
    public void run() {
        // The second run, posted to the view once the bitmap is decoded, sets it.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // An empty or malformed URL makes new URL throw, and the catch below turns that into a
        // null bitmap.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        // decodeStream also returns null for bytes it cannot decode, so a bad body clears the view
        // just as a network error does.
        if (bitmap != null) {
            view.post(this);
        } else {
            view.post(() -> view.setImageDrawable(null));
        }
    }
}
