package app.compat.inputmethod;

// SKELETON
public final class InputContentHolder {
    public Object impl;
}
