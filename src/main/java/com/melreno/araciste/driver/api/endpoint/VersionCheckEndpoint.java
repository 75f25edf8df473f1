/*
 * Asks the server for a VersionConfig for the given version string.
 */
package com.melreno.araciste.driver.api.endpoint;

import com.melreno.araciste.driver.model.VersionConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface VersionCheckEndpoint {

    @GET("VersionCheck/{version}")
    Call<VersionConfig> versionCheck(@Path("version") String version);

}
