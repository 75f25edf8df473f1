/*
 * Persists the signed-in session with Paper under the class's simple name: the access and refresh
 * tokens, their expiry time, a registration token and the User. getInstance loads the stored copy
 * once and caches it, or starts with an empty instance. The setters chain and change only memory
 * until save writes the object and makes it the cached instance. delete resets the cache first and
 * then removes the stored copy.
 */
package com.melreno.araciste.driver.helper;

import com.melreno.araciste.driver.model.User;

import io.paperdb.Paper;

public class UserStorage {

    private static final long TEN_MINUTES_IN_MILLIS = 10 * Const.MINUTES_IN_MILLIS;

    private static final String KEY = UserStorage.class.getSimpleName();

    private static UserStorage userStorage;

    private String accessToken;

    private String refreshToken;
    private String registrationToken = "";

    /**
     * This value is compared with System.currentTimeMillis, so it must be in epoch milliseconds.
     */
    private long expiryDate;

    private User user;

    public static UserStorage getInstance() {

        if (userStorage == null) {
            userStorage = load();
        }

        if (userStorage == null) {
            userStorage = new UserStorage();
        }

        return userStorage;

    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserStorage setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public UserStorage setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public UserStorage setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
        return this;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public UserStorage setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
        return this;
    }

    public User getUser() {
        return user;
    }

    public UserStorage setUser(User user) {
        this.user = user;
        return this;
    }

    /**
     * Returns true once the expiry is less than ten minutes away or already past. For example,
     * with now at 1,000,000 and expiryDate at 1,500,000, the sum is 1,600,000, which is greater
     * than 1,500,000, so the result is true. An unset expiry of 0 always gives true.
     */
    public boolean shouldRefreshTokens() {
        return System.currentTimeMillis() + TEN_MINUTES_IN_MILLIS > expiryDate;
    }

    private static UserStorage load() {
        return Paper.book().read(KEY);
    }

    public void save() {

        userStorage = this;

        Paper.book().write(KEY, this);

    }

    public void delete() {

        userStorage = new UserStorage();

        Paper.book().delete(KEY);

    }

}
