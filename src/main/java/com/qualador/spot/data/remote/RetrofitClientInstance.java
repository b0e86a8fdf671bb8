package com.qualador.spot.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.qualador.spot.data.model.eventbus.InvalidSignatureEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClientInstance {

    /**
     * JWT of the logged in user, "" while nobody is logged in.
     */
    public static String authToken = "";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /**
     * The server's base URL, from the system property "spot.server".
     */
    private static String getBaseUrl() {
        return System.getProperty("spot.server", "http://localhost:8080/");
    }

    public static synchronized Retrofit getRetrofitInstance() {
        String baseUrl = getBaseUrl();

        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Response response = chain.proceed(chain.request());

                        // the session expired: a call that carried a token was refused
                        if (response.code() == 401 && chain.request().header("Authorization") != null) {
                            EventBus.getDefault().post(new InvalidSignatureEvent());
                        }

                        return response;
                    })
                    .build();

            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // the token is read when a call is made, not later when it runs
                    .callFactory(request -> client.newCall(authToken == null || authToken.equals("") ? request
                            : request.newBuilder().header("Authorization", "JWT " + authToken).build()))
                    // answers are handled on the main thread, as Retrofit does on a device
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            retrofitBaseUrl = baseUrl;
        }

        return retrofit;
    }
}
