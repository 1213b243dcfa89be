package androidx.emoji2.text;

import android.view.View;

import java.io.IOException;

// SKELETON
public final class m_2 implements Runnable {
    public m_2(Object callback, View view, IOException e, int kind) {}

    @Override
    public void run() {}
}
