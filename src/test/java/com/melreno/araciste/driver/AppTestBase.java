package com.melreno.araciste.driver;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.melreno.araciste.driver.api.AuthManager;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.ApiGenerator;
import com.melreno.araciste.driver.helper.DeviceStorage;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.model.TokenResponse;
import com.melreno.araciste.driver.model.User;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;
import com.melreno.araciste.driver.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.paperdb.Paper;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the backend stand-in: one server for the whole run (the
 * app's Retrofit instance is built once), re-seeded before each test, with the app's cached
 * storage cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server;

    static {
        try {
            server = StubServer.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void resetAppState() throws Exception {
        System.setProperty(ApiGenerator.SERVER_URL_PROPERTY, server.url());
        server.reset();
        Paper.book().destroy();
        clearStatic(UserStorage.class, "userStorage");
        clearStatic(DeviceStorage.class, null);
        clearStatic(MultiLanguageHelper.class, null);
        AuthManager.isRefreshingTokens = false;
        setStatic(LocationReceiverService.class, "isEnabled", false);
        setStatic(LocationReceiverService.class, "lastLocationUpdateTime", 0L);
        LocationReceiverService.setMode(LocationReceiverService.Mode.LAZY);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Sets the named static field (or every static field of the class's own type) to null. */
    protected static void clearStatic(Class<?> type, String name) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            boolean match = name != null ? field.getName().equals(name) : field.getType() == type;
            if (match && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Signs the seeded driver in as the login screen would: tokens and user stored. */
    protected void signIn() throws Exception {
        TokenResponse tokens = Api.ACCOUNT.getToken("password", null, server.driverEmail(), server.password()).execute().body();
        AuthManager.saveTokens(tokens);
        User user = Api.ACCOUNT.getUserInfo().execute().body();
        UserStorage.getInstance().setUser(user).save();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs delayed UI-thread work (the refresh on resume, the badge, the unread count) and waits
     * until no request is in flight and the condition holds.
     */
    protected static void settle(String what, Callable<Boolean> condition) {
        OkHttpClient client = (OkHttpClient) ((Retrofit) ReflectionHelpers.getStaticField(ApiGenerator.class, "retrofit")).callFactory();
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean quiet = client.dispatcher().runningCallsCount() == 0;
            idle();
            return quiet && condition.call();
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the app's dialog on screen, or null when none shows. */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : null;
    }

    /** How many requests the server has logged that start with the prefix ("METHOD /path..."). */
    protected static int count(String requestPrefix) {
        return (int) server.requestLog().stream().filter(line -> line.startsWith(requestPrefix)).count();
    }

    /** Pull to refresh, as the swipe layout hands it to its listener. */
    protected static void pullToRefresh(View swipeRefreshLayout) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipeRefreshLayout, "mListener").onRefresh();
    }

    protected static ShadowApplication app() {
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
