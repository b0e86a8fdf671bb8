/*
 * Declares the Retrofit calls that obtain credentials: password login, sign-in through a social
 * provider, and account creation.
 */
package com.qualador.spot.data.remote;

import com.qualador.spot.data.model.LoginResponse;
import com.qualador.spot.data.model.RemoteResponseObject;
import com.qualador.spot.ui.login.LoggedInUserView;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthenticationEndpoints {
    @FormUrlEncoded
    @POST("authenticate/")
    Call<LoginResponse> login(@Field("username") String username, @Field("password") String password);

    /**
     * socialNetwork fills the {provider} path segment.
     */
    @POST("oauth/login/{provider}")
    Call<LoginResponse> getJwtForAccessToken(@Path("provider") String socialNetwork, @Body String body);

    @POST("user/create_user/")
    Call<RemoteResponseObject<LoggedInUserView>> register(@Body String registerRequest);

}
