package com.lansania.bot.ui;

import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON
public class SplashTerminalActivity extends AppCompatActivity {
    public static int DEFAULT_VALUE;
    public ProgressBar pbUpdate;

    public void appendLine(String line) {}

    public void scheduleNext(long delayMs) {}
}
