package app.compat;

import android.os.Bundle;

import app.compat.inputmethod.InputContentHolder;

// SKELETON
public interface ContentListener {
    boolean commitContent(InputContentHolder inputContentHolder, int flags, Bundle opts);
}
