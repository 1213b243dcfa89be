package com.lansania.bot.ui;

import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;

// SKELETON
public class TicketChatActivity extends AppCompatActivity {
    public ProgressBar pbLoading;
    public ApiClient ticketApi;
    public int ticketId;
}
