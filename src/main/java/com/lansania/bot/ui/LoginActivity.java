package com.lansania.bot.ui;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON
public class LoginActivity extends AppCompatActivity {
}
