package androidx.activity;

import android.widget.Toast;

import app.billing.ResponseCallback;

/**
 * A UI-thread task. Kind 9 runs when a switch could not be sent (ResponseCallback mode 4 failure);
 * target is that ResponseCallback.
 */
public final class e_2 implements Runnable {
    public final int kind;
    public final Object target;

    public e_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                Toast.makeText(((ResponseCallback) target).activity, "网络错误: 开关设置未保存", Toast.LENGTH_SHORT).show();
                return;
            default:
        }
    }
}
