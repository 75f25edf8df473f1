/*
 * Declares the driver's work-order calls: a paged list filtered by a TripWindow, one order by id,
 * start or stop of an order, and cost items in general and per order. It also covers cost updates
 * and messages to passengers. Each order call puts the int id into the {workOrderId} or {tripId}
 * path segment.
 */
package com.melreno.araciste.driver.api.endpoint;

import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.model.DriverMessage;
import com.melreno.araciste.driver.model.OrderStartStop;
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.model.TripList;
import com.melreno.araciste.driver.model.TripWindow;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VendorWorkOrder {

    /**
     * The trailing slash is kept in the request path. driverTripType is a TripWindow turned into
     * query text by Retrofit's string conversion.
     */
    @GET("/VendorWorkOrder/DriverWorkOrders/")
    Call<TripList> listDriverWorkOrders(@Query("driverTripType") TripWindow driverTripType, @Query("Page") int page, @Query("PageSize") int pageSize, @Query("sort") String sort);

    @GET("/VendorWorkOrder/DriverWorkOrder/{tripId}")
    Call<Trip> getDriverWorkOrder(@Path("tripId") int tripId);

    /**
     * Start or stop and updateCost share the OrderStartStop body and reply type but use POST and
     * PATCH on different paths.
     */
    @POST("/VendorWorkOrder/{workOrderId}/DriverStartStop")
    Call<OrderStartStop> orderStartStop(@Path("workOrderId") int orderId, @Body OrderStartStop orderStartStop);

    @GET("/VendorWorkOrder/DriverWorkOrder/CostItems")
    Call<ArrayList<CostItem>> getCostItems();

    @PATCH("/VendorWorkOrder/{workOrderId}/UpdateCost")
    Call<OrderStartStop> updateCost(@Path("workOrderId") int orderId, @Body OrderStartStop orderStartStop);

    @GET("/VendorWorkOrder/DriverWorkOrder/{workOrderId}/CostItems")
    Call<ArrayList<CostItem>> getTripCostItems(@Path("workOrderId") int id);

    /**
     * Returns Void, so success is judged by status code alone.
     */
    @POST("/VendorWorkOrder/{workOrderId}/DriverSendMessagePassengers")
    Call<Void> driverSendMessageToPassengers(@Path("workOrderId") int id, @Body DriverMessage message);
}
