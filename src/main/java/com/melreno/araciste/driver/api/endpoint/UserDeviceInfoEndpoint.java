/*
 * Posts a UserDevice as the request body and reads one back.
 */
package com.melreno.araciste.driver.api.endpoint;

import com.melreno.araciste.driver.model.UserDevice;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserDeviceInfoEndpoint {

    @POST("UserDeviceInfo")
    Call<UserDevice> userDeviceInfo(@Body UserDevice userDevice);
}
