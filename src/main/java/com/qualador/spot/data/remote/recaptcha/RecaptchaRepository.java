/*
 * Sends a token check to the siteverify endpoint through the shared Retrofit instance and reports
 * the answer as LiveData. The request runs asynchronously. The returned LiveData therefore starts
 * without a value and receives exactly one value when the request ends.
 */
package com.qualador.spot.data.remote.recaptcha;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.qualador.spot.data.remote.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Checks a reCAPTCHA user token with the siteverify call; the LiveData gets null when the call fails.
 */
public class RecaptchaRepository {

    /**
     * A form-encoded POST whose three fields are named secret, response and remoteip. Note that
     * verify takes them in that order, which differs from the order of doRecaptchaValidation's
     * parameters.
     */
    interface RecaptchaEndpoints {
        @FormUrlEncoded
        @POST("recaptcha/api/siteverify")
        Call<RecaptchaVerifyResponse> verify(@Field("secret") String secret, @Field("response") String response,
                                             @Field("remoteip") String remoteIp);
    }

    public LiveData<RecaptchaVerifyResponse> doRecaptchaValidation(String remoteIp, String response, String secret) {
        MutableLiveData<RecaptchaVerifyResponse> result = new MutableLiveData<>();
        RetrofitClientInstance.getRetrofitInstance().create(RecaptchaEndpoints.class)
                .verify(secret, response, remoteIp)
                .enqueue(new Callback<RecaptchaVerifyResponse>() {
                    @Override
                    public void onResponse(Call<RecaptchaVerifyResponse> call, Response<RecaptchaVerifyResponse> r) {
                        // A non-2xx HTTP status also arrives here, and body() is then null, so
                        // callers receive null in that case as well.
                        result.postValue(r.body());
                    }

                    @Override
                    public void onFailure(Call<RecaptchaVerifyResponse> call, Throwable t) {
                        result.postValue(null);
                    }
                });
        return result;
    }
}
