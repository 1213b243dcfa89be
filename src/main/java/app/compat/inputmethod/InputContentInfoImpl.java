package app.compat.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;

// SKELETON
public final class InputContentInfoImpl {
    public Uri getContentUri() { return null; }
    public ClipDescription getDescription() { return null; }
    public Uri getLinkUri() { return null; }
    public Object getInputContentInfo() { return null; }
    public void requestPermission() {}
}
