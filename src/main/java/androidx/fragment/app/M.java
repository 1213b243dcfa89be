package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

// SKELETON
public final class M extends OnBackPressedCallback {
    public final Object owner;
    public final int kind;

    public M(Object owner, boolean enabled, int kind) {
        super(enabled);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {}
}
