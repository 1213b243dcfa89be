/*
 * A callback through which content committed by an input method is offered; its return value says
 * whether the content was accepted.
 */
package app.compat;

import android.os.Bundle;

import app.compat.inputmethod.InputContentHolder;

/**
 * Receives content an input method commits; true when it was taken.
 */
public interface ContentListener {
    boolean commitContent(InputContentHolder inputContentHolder, int flags, Bundle opts);
}
