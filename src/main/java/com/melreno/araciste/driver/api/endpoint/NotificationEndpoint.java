/*
 * Reads paged notifications and the list of unread ones.
 */
package com.melreno.araciste.driver.api.endpoint;

import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.model.Notifications;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NotificationEndpoint {

    /**
     * Page and PageSize are sent as query parameters together with a sort string.
     */
    @GET("/Notifications")
    Call<Notifications> getNotifications(@Query("Page") int page,
                                         @Query("PageSize") int pageSize,
                                         @Query("sort") String sort);

    @GET("/Notification/Unreads")
    Call<ArrayList<Notification>> getUnreads();

}
