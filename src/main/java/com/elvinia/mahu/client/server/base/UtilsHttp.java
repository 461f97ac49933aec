/*
 * Performs blocking HTTP POSTs wrapped in Observables over one shared, certificate-pinned
 * OkHttpClient. One overload posts a JSON string to ApiPaths.BASE_URL with the app token as a CSRF
 * header; the other posts a form to a given path with a timestamp and a signature computed by
 * HttpUtils over that timestamp and the form body. Both emit the response body as a string, or an
 * empty string when there is none, and then complete. A separate helper builds a TLS socket
 * factory from the platform's default trust store.
 */
package com.elvinia.mahu.client.server.base;

import android.util.Log;

import io.reactivex.Observable;

import com.elvinia.mahu.client.server.extend.HttpUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import common.ApiPaths;
import com.ab.pvia.AppContextHolder;

public class UtilsHttp {

    final static String TAG = UtilsHttp.class.getSimpleName();

    /**
     * Shared by both post overloads; connections to the two pinned hosts succeed only if a
     * certificate in the server chain matches the given SHA-256 pin. Connecting waits up to 5 s
     * and each read up to 10 s.
     */
    public static OkHttpClient mClient = new OkHttpClient.Builder().
            certificatePinner(new CertificatePinner.Builder()
                    .add("172.31.1.88","sha256/LbRztulVp4gwp6gVypZqvqVM/xiViQ5N7r6xg9c8XOI=")
                    .add("api.server.example","sha256/LbRztulVp4gwp6gVypZqvqVM/xiViQ5N7r6xg9c8XOI=")
                    .build())
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            Log.e(TAG, "getSSLSocketFactory: ", e);
        }
        // Returns null when any step fails, so callers must check for it.
        return null;

    }

    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public static Observable post(String jsonString) {
        // execute() blocks the subscribing thread, so subscribe on a background scheduler; an
        // exception thrown inside, such as a timeout or pin mismatch, reaches the subscriber as
        // onError.
        return Observable.create(emitter -> {
            //Media type construction, it is a JSON format
            //构造媒体类型，它是一个Json格式
            MediaType JSON = MediaType.parse("application/json;"
                    + " charset=utf-8");

            //Build a request with the JSON body and the CSRF token header
            //调用客户端接口，生成一个请求
            Request mRequest = new Request.Builder().url(ApiPaths.BASE_URL)
                    .post(RequestBody.create(JSON, jsonString))
                    .header("X-CSRF-TOKEN", AppContextHolder.getToken()).build();

            //The response
            //获取到响应
            Response response = mClient.newCall(mRequest).execute();

            //Read from the response to the string
            //从响应中读取到字符串
            emitter.onNext(response.body() != null ? response.body().string() : "");
            // Completes after exactly one value; the body is emitted whatever the HTTP status, so
            // error responses arrive as ordinary text.
            emitter.onComplete();
        });
    }

    public static Observable post(String path, Map<String, String> head, Map<String, String> param) {
        return Observable.create(e -> {
            //调用客户端接口，生成一个请求
            final long time = System.currentTimeMillis();
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : param.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            FormBody body = builder.build();
            // The timestamp captured above goes into both the signature and the time header, so
            // the two carry the same value.
            String sign = HttpUtils.Companion.getSign(time, body);

            Request.Builder builder1 = new Request.Builder().addHeader("platform", "ANDROID")
                    .addHeader("time", String.valueOf(time))
                    .addHeader("sign", sign)
                    .url(path)
                    .post(body);

            // Caller headers are added after the fixed ones with addHeader, which appends, so a
            // caller key matching platform, time or sign adds a second value rather than replacing
            // it.
            for (Map.Entry<String, String> entry : head.entrySet()) {
                builder1.addHeader(entry.getKey(), entry.getValue());
            }

            Request mRequest = builder1.build();

            //获取到响应
            Response response = mClient.newCall(mRequest).execute();

            //从响应中读取到字符串
            e.onNext(response.body() != null ? response.body().string() : "");
            e.onComplete();
        });
    }

}
