/*
 * Signs a user in by posting a JSON login request. onCreate gets the shared ApiClient, binds the
 * two inputs and the button, and makes the activity the button's listener. Each tap reads the
 * trimmed fields, disables the button and posts the username and password as a login action
 * through the client's OkHttp client. The asynchronous answer goes to a LoginCallback that is
 * given this activity.
 */
package com.lansania.bot.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.LoginCallback;
import app.network.ApiClient;

import com.lansania.bot.R;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * The sign-in screen. The activity is the sign-in button's click listener; LoginResultTask
 * handles the answer.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginButton;
    /**
     * Set once in onCreate; onClick sends through its httpClient, so a tap depends on onCreate
     * having run.
     */
    public ApiClient apiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        apiClient = ApiClient.getInstance(this);
        usernameInput = findViewById(R.id.et_username);
        passwordInput = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString().trim();
        // Both fields are trimmed, so a field of only spaces counts as empty, and a password with
        // leading or trailing spaces is sent without them.
        String password = passwordInput.getText().toString().trim();
        // An empty field sends nothing.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until the answer arrives, so one tap sends one request.
        loginButton.setEnabled(false);
        JSONObject json = new JSONObject();
        try {
            json.put("action", "login");
            json.put("username", username);
            json.put("password", password);
        } catch (Exception e) {
        }
        RequestBody body = RequestBody.create(json.toString(), ApiClient.JSON);
        Request request = new Request.Builder()
                .url("https://api.service.example/api/app_core.php?action=login").post(body).build();
        // enqueue returns at once, and OkHttp delivers the answer to LoginCallback on its own
        // thread rather than the main thread.
        apiClient.httpClient.newCall(request).enqueue(new LoginCallback(this));
    }
}
