/*
 * Tests token refresh on the account API: when a stored token counts as due, that a near-expiry
 * token is replaced before a request is sent, that concurrent requests share one refresh, and that
 * a refused refresh fails the waiting calls and opens login. Each test signs in, moves the stored
 * expiry and changes what the server accepts, then reads the server's request log and the stored
 * tokens.
 */
package com.melreno.araciste.driver.api;

import android.content.Intent;

import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.helper.Const;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.User;
import com.melreno.araciste.driver.ui.auth.LoginActivity_;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AuthInterceptorTest extends AppTestBase {

    @Test
    public void refreshIsDueFromTenMinutesBeforeExpiry() {
        UserStorage storage = UserStorage.getInstance();
        // Storage fresh from the base class's reset has no expiry, and that counts as due.
        assertTrue("never stored", storage.shouldRefreshTokens());
        storage.setExpiryDate(System.currentTimeMillis() - 1000);
        assertTrue("expired", storage.shouldRefreshTokens());
        // Nine and eleven minutes bracket the ten-minute mark from both sides; the exact cut-off
        // between them is not checked.
        storage.setExpiryDate(System.currentTimeMillis() + 9 * Const.MINUTES_IN_MILLIS);
        assertTrue("9 minutes left", storage.shouldRefreshTokens());
        storage.setExpiryDate(System.currentTimeMillis() + 11 * Const.MINUTES_IN_MILLIS);
        assertFalse("11 minutes left", storage.shouldRefreshTokens());
    }

    @Test
    public void freshTokenIsSentAsItIsAndANearExpiryOneIsRefreshedFirst() throws Exception {
        signIn();
        String signedIn = UserStorage.getInstance().getAccessToken();
        assertTrue(Api.ACCOUNT.getUserInfo().execute().isSuccessful());
        // One token request so far, from signIn: a token with its full lifetime left is sent
        // without a refresh.
        assertEquals(1, count("POST /Token"));

        // Five minutes left, and the server no longer takes the old token: only a new bearer passes.
        UserStorage.getInstance().setExpiryDate(System.currentTimeMillis() + 5 * Const.MINUTES_IN_MILLIS).save();
        // The server now refuses the first token, so success below shows the request carried a
        // refreshed one.
        server.expireAccessToken(signedIn);
        Response<User> response = Api.ACCOUNT.getUserInfo().execute();

        assertTrue(response.isSuccessful());
        assertEquals(server.driverEmail(), response.body().getEmail());
        // Two token requests: sign-in plus exactly one refresh.
        assertEquals(2, count("POST /Token"));
        String refreshed = UserStorage.getInstance().getAccessToken();
        assertNotEquals(signedIn, refreshed);
        assertEquals(server.lastAccessToken(), refreshed);
        // The refresh also stored an expiry far enough ahead that no further refresh is due.
        assertFalse(UserStorage.getInstance().shouldRefreshTokens());
        assertFalse(AuthManager.isRefreshingTokens);
    }

    @Test
    public void requestsSentTogetherWhileARefreshIsDueRefreshOnceAndAllCarryTheNewToken() throws Exception {
        signIn();
        UserStorage.getInstance().setExpiryDate(System.currentTimeMillis() + Const.MINUTES_IN_MILLIS).save();
        server.expireAccessToken(UserStorage.getInstance().getAccessToken());

        AtomicInteger succeeded = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        for (int i = 0; i < 4; i++) {
            Api.ACCOUNT.getUserInfo().enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    (response.isSuccessful() ? succeeded : failed).incrementAndGet();
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    failed.incrementAndGet();
                }
            });
        }
        // Counters are atomic, and waitFor keeps idling the main looper until all four callbacks
        // have reported, success or failure.
        waitFor("all answered", () -> succeeded.get() + failed.get() == 4);

        assertEquals(4, succeeded.get());
        // Still two token requests: the four concurrent calls shared one refresh instead of each
        // running its own.
        assertEquals(2, count("POST /Token"));
        assertEquals(server.lastAccessToken(), UserStorage.getInstance().getAccessToken());
        // No activity was started, so a successful refresh does not send the driver to login.
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void refusedRefreshFailsEveryWaitingRequestAndLeavesOneLoginScreen() throws Exception {
        signIn();
        UserStorage.getInstance().setExpiryDate(System.currentTimeMillis() + Const.MINUTES_IN_MILLIS).save();
        server.revokeRefreshTokens();

        // Several requests at once, as the main screen sends them; callers learn of it as failed calls.
        AtomicInteger failed = new AtomicInteger();
        for (int i = 0; i < 3; i++) {
            Api.ACCOUNT.getUserInfo().enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    fail("the request went through");
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    failed.incrementAndGet();
                }
            });
        }
        // All three must end in onFailure; onResponse fails the test even for an error response.
        waitFor("failed calls", () -> failed.get() == 3);

        // Each failed refresh opens the login screen in place of the whole task, so one stays.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        Intent next = app().getNextStartedActivity();
        assertNotNull(next);
        // More than one login intent may be recorded; each is checked for the login activity and
        // both task flags.
        for (; next != null; next = app().getNextStartedActivity()) {
            assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
            assertEquals(flags, next.getFlags() & flags);
        }
        // The refresh flag must be cleared after a refused refresh as well as after a successful
        // one.
        assertFalse(AuthManager.isRefreshingTokens);
        // Only one logged request starting with GET /Account is allowed in the whole test, sign-in
        // included.
        assertEquals(1, count("GET /Account"));
    }
}
