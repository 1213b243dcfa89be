/*
 * Builds one shared OkHttp client that pins the API host's certificate, applies 10-second connect
 * and read timeouts, and signs each request through SignatureInterceptor. getInstance creates the
 * client lazily under the class lock, so the first caller's context sets the stored application
 * context and preferences.
 */
package app.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public final class ApiClient {
   public final SecurePreferences preferences;
   public final OkHttpClient httpClient;
   public final Context appContext;
   public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static ApiClient instance;

   public ApiClient(Context context) {
      this.appContext = context.getApplicationContext();
      this.preferences = new SecurePreferences(this.appContext);
       // OkHttp applies this pin only to connections whose host name matches the listed host.
       CertificatePinner certificatePinner = new CertificatePinner.Builder().add("api.service.example", "sha256/xMuGG8tDPHN6+dDdkiRPKYWj6zD+H90zVBNbvJD/YBU=").build();
       OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().certificatePinner(certificatePinner).connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS);
       // Application interceptors run in the order they are added, so the signing headers are set
       // before the optional host rewrite below runs.
       httpClientBuilder.addInterceptor(new SignatureInterceptor(this));
       // The system property app.api.base (e.g. http://127.0.0.1:8090/) sends every request to that
       // scheme, host and port instead, with path and query unchanged.
       String base = System.getProperty("app.api.base");
       if (base != null && !base.isEmpty()) {
           HttpUrl target = HttpUrl.get(base);
           httpClientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                   .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build()));
       }
       this.httpClient = httpClientBuilder.build();
   }

   /**
    * Later calls return the existing client and ignore their context argument.
    */
   public static synchronized ApiClient getInstance(Context context) {
      if (instance == null) {
         instance = new ApiClient(context);
      }
        return instance;
   }
}
