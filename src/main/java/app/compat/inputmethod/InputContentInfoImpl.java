/*
 * A thin adapter over the platform InputContentInfo: each getter reads straight from the wrapped
 * object, and nothing is cached or copied here.
 */
package app.compat.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Hands each call on to the platform InputContentInfo it wraps.
 */
public final class InputContentInfoImpl {
    public final InputContentInfo inputContentInfo;

    public InputContentInfoImpl(InputContentInfo inputContentInfo) {
        this.inputContentInfo = inputContentInfo;
    }

    public Uri getContentUri() {
        return inputContentInfo.getContentUri();
    }

    public ClipDescription getDescription() {
        return inputContentInfo.getDescription();
    }

    public Uri getLinkUri() {
        return inputContentInfo.getLinkUri();
    }

    /**
     * The wrapped InputContentInfo, typed Object so callers cast it.
     */
    public Object getInputContentInfo() {
        // Returns the very instance held in the field.
        return inputContentInfo;
    }

    /**
     * Asks for read access to the content URI.
     */
    public void requestPermission() {
        // The request goes straight to the wrapped platform object.
        inputContentInfo.requestPermission();
    }
}
