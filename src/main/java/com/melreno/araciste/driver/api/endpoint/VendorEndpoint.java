/*
 * Declares driver reference lists: passenger messages, FAQ entries and trip problems. It also
 * declares a call that uploads a vehicle location.
 */
package com.melreno.araciste.driver.api.endpoint;

import com.melreno.araciste.driver.model.Faq;
import com.melreno.araciste.driver.model.Message;
import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.model.VehicleLocation;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface VendorEndpoint {
    @GET("/Vendor/Driver/PassengerMessage/TextValuePairs")
    Call<ArrayList<Message>> getMessages();

    @GET("/Vendor/Driver/Faq")
    Call<ArrayList<Faq>> getFaq();

    @GET("/Vendor/Driver/TripProblem/TextValuePairs")
    Call<ArrayList<TextValuePairs>> getProblems();

    /**
     * Void means only the status code matters; the response body is discarded.
     */
    @POST("/Vendor/VehiclePool/Vehicle/Location")
    Call<Void> sendVehicleLocation(@Body VehicleLocation loc);
}
