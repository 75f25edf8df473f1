/*
 * Holds one shared proxy per endpoint interface, each built by ApiGenerator.create when this class
 * is first loaded. Every caller therefore goes through the same base URL, interceptors, converters
 * and timeouts. Callers chain calls off these fields, such as Api.ACCOUNT.getToken(...).execute(),
 * rather than building proxies themselves.
 */
package com.melreno.araciste.driver.api;

import com.melreno.araciste.driver.api.endpoint.AccountEndpoint;
import com.melreno.araciste.driver.api.endpoint.NotificationEndpoint;
import com.melreno.araciste.driver.api.endpoint.TranslationsEndpoint;
import com.melreno.araciste.driver.api.endpoint.UserDeviceInfoEndpoint;
import com.melreno.araciste.driver.api.endpoint.VendorEndpoint;
import com.melreno.araciste.driver.api.endpoint.VendorWorkOrder;
import com.melreno.araciste.driver.api.endpoint.VersionCheckEndpoint;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Api {

    /**
     * Date-time text with a literal T between date and time and no zone or milliseconds part; a
     * single instance is shared by all users of this field.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    public static final AccountEndpoint ACCOUNT = ApiGenerator.create(AccountEndpoint.class);

    public static final VendorEndpoint VENDOR = ApiGenerator.create(VendorEndpoint.class);

    public static final VendorWorkOrder VENDOR_WORK_ORDER = ApiGenerator.create(VendorWorkOrder.class);
    
    public static final TranslationsEndpoint TRANSLATIONS = ApiGenerator.create(TranslationsEndpoint.class);

    public static final VersionCheckEndpoint VERSION_CHECK = ApiGenerator.create(VersionCheckEndpoint.class);

    public static final UserDeviceInfoEndpoint USER_DEVICE_INFO = ApiGenerator.create(UserDeviceInfoEndpoint.class);

    public static final NotificationEndpoint NOTIFICATION_ENDPOINT = ApiGenerator.create(NotificationEndpoint.class);

}
