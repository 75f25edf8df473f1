/*
 * Declares the account calls as a Retrofit interface: token grant, profile read and update,
 * password change and reset, and picture upload. Proxies come from ApiGenerator.create.
 */
package com.melreno.araciste.driver.api.endpoint;

import com.melreno.araciste.driver.model.BaseResponse;
import com.melreno.araciste.driver.model.ChangePassword;
import com.melreno.araciste.driver.model.SendResetPasswordMessage;
import com.melreno.araciste.driver.model.TokenResponse;
import com.melreno.araciste.driver.model.User;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountEndpoint {
    String GRANT_TYPE_PASSWORD = "password";
    String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    /**
     * Sent as a form-encoded body rather than JSON, unlike the other account calls.
     */
    @FormUrlEncoded
    @POST("/Token")
    Call<TokenResponse> getToken(@Field("grant_type") String grantType,
                                 @Field("refresh_token") String refreshToken,
                                 @Field("username") String username,
                                 @Field("password") String password
    );

    @GET("/Account")
    Call<User> getUserInfo();

    /**
     * Without a leading slash this path resolves against the base URL's path; with a root base URL
     * it reaches the same place as "/Account".
     */
    @PATCH("Account")
    Call<Object> updateUser(@Body User user);


    @POST("/Account/ChangePassword")
    Call<BaseResponse> changePassword(@Body ChangePassword model);

    @POST("/Account/SendResetPasswordMessage")
    Call<BaseResponse> resetPassword(@Body SendResetPasswordMessage model);

    /**
     * Sends a single multipart part; the caller builds the part, including its name and content
     * type.
     */
    @Multipart
    @POST("Account/ChangePicture")
    Call<User> updateProfilePicture(@Part MultipartBody.Part picture);
}
