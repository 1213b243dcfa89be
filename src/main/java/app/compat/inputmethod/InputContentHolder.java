/*
 * Holds the content as a plain Object, so readers must cast impl to InputContentInfoImpl before
 * using it.
 */
package app.compat.inputmethod;

/**
 * Carries an input method's content; impl is an InputContentInfoImpl.
 */
public final class InputContentHolder {
    public final Object impl;

    public InputContentHolder(Object impl) {
        this.impl = impl;
    }
}
