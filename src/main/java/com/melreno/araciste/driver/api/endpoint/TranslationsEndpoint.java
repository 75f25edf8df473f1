/*
 * Gets, for a client version, a map of maps of strings.
 */
package com.melreno.araciste.driver.api.endpoint;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TranslationsEndpoint {

    @GET("Translations/{clientVersion}")
    Call<Map<String, Map<String, String>>> getTranslations(@Path("clientVersion") String clientVersion);

}
