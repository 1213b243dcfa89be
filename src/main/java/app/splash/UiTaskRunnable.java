package app.splash;

import app.billing.ResponseCallback;

// SKELETON
public final class UiTaskRunnable implements Runnable {
    public final int tag;
    public final ResponseCallback callback;
    public final Object arg;

    public UiTaskRunnable(int tag, ResponseCallback callback, Object arg) {
        this.tag = tag;
        this.callback = callback;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (tag) {
            case 11:
            case 12:
                // SHOP: tags 11/12 are written under the shop issue.
                return;
            default:
        }
    }
}
