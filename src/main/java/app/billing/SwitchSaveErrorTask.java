/*
 * Shows on the UI thread the toast for a switch setting that failed to save, using the activity
 * held by the given ResponseCallback.
 */
package app.billing;

import android.widget.Toast;

/**
 * A UI-thread task. Kind 9 runs when a switch could not be sent (ResponseCallback mode 4 failure);
 * target is that ResponseCallback.
 */
public final class SwitchSaveErrorTask implements Runnable {
    public final int kind;
    public final ResponseCallback target;

    public SwitchSaveErrorTask(int kind, ResponseCallback target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                Toast.makeText(target.activity, "网络错误: 开关设置未保存", Toast.LENGTH_SHORT).show();
                return;
            // Any other kind does nothing.
            default:
        }
    }
}
