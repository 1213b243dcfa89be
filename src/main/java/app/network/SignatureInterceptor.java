/*
 * Adds timestamp, signature and token headers to each outgoing request, reading the robot id and
 * the token from the client's SecurePreferences. Instead of proceeding, a request fails with
 * IOException when EnvironmentCheck reports the app context as unsafe or when a JVM HTTP proxy
 * property is set.
 */
package app.network;

import app.reflect.EnvironmentCheck;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class SignatureInterceptor implements Interceptor {
   public final ApiClient client;

   @Override
   public Response intercept(Chain chain) throws IOException {
       if (EnvironmentCheck.isEnvironmentUnsafe(this.client.appContext)) {
           throw new IOException("检测到系统已开启代理、VPN 或抓包工具（如黄鸟等）。为保护账户数据安全，已拦截请求，请关闭后重试！");
       } else {
           String proxyHost = System.getProperty("http.proxyHost");
           String proxyPort = System.getProperty("http.proxyPort");
           // Proceeds only when http.proxyHost and http.proxyPort are both null or empty; if
           // either is set, the IOException below is thrown.
           if ((proxyHost == null || proxyHost.isEmpty()) && (proxyPort == null || proxyPort.isEmpty())) {
               Request originalRequest = chain.request();
               // Whole Unix seconds, e.g. 1234567 ms becomes 1234; the same value is sent in
               // X-MCAS-TIMESTAMP and hashed into the signature.
               long timestamp = System.currentTimeMillis() / 1000;
               SecurePreferences prefs = this.client.preferences;
               // The signed text is the current robot id (empty if unset), then the seconds, then
               // a constant suffix.
               String rawString = prefs.prefs.getString("key_current_robot", "") + timestamp + "REPLACE_WITH_SIGNING_SECRET";
               String signature = "";

               try {
                   byte[] digest = MessageDigest.getInstance("MD5").digest(rawString.getBytes(StandardCharsets.UTF_8));
                   StringBuilder sb = new StringBuilder();
                  for (byte b : digest) {
                      // Masking with 255 turns a negative byte such as -1 into 255, printed as
                      // "ff"; the 16-byte MD5 digest yields 32 lowercase hex characters.
                      sb.append(String.format("%02x", b & 255));
                   }

                   signature = sb.toString();
               } catch (Exception e) {
                   // The signature header is sent empty when hashing fails.
               }

               String authToken = prefs.prefs.getString("key_token", "");
               Request.Builder requestBuilder = originalRequest.newBuilder().header("User-Agent", "Example-Bot-Client/1.0.4 (Android Native)").header("X-MCAS-TIMESTAMP", String.valueOf(timestamp)).header("X-MCAS-SIGNATURE", signature);
               // With no stored token, the request carries neither Authorization nor X-App-Token;
               // header() replaces any value already present.
               if (!authToken.isEmpty()) {
                   requestBuilder.header("Authorization", "Bearer " + authToken);
                   requestBuilder.header("X-App-Token", authToken);
               }

               Request request = requestBuilder.build();
               return chain.proceed(request);
           } else {
               throw new IOException("检测到系统已开启代理、VPN 或抓包工具（如黄鸟等）。为保护账户数据安全，已拦截请求，请关闭后重试！");
           }
       }
   }

   public SignatureInterceptor(ApiClient client) {
      this.client = client;
   }
}
