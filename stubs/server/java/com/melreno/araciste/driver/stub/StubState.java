// Stands in for the backend's data store and rules (the driver's account and tokens, work orders and
// trips, notifications, catalogues, device and vehicle records) behind StubServer. In-memory, seeded
// from stub-seed.json on the class path.
package com.melreno.araciste.driver.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the seed resource once per instance. Strings of the form "now+N" or "now-N", with unit m,
 * h or d, become dates relative to the current minute, and picture paths without "://" become URLs
 * on baseUrl. The account, tokens, trips, notifications, catalogues and kept records then live in
 * fields that the synchronized methods share. Failures leave as ApiException, which StubServer
 * turns into a status and a JSON body. Trips move from Upcoming to Ongoing to Completed through
 * startStop, and applyForm checks a whole cost, problem and note form before it changes the trip.
 * Most readers hand back deep copies of the stored JSON.
 */
class StubState {

    static final String SEED_RESOURCE = "/stub-seed.json";

    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private static final Pattern RELATIVE_DATE = Pattern.compile("^now([+-])(\\d+)([mhd])$");

    /**
     * An answer other than 200: the status and the JSON body that goes with it.
     */
    static class ApiException extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiException(int status, String description) {
            super(description);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("message", description);
            body.addProperty("description", description);
        }

        /**
         * The OAuth form of an error, as /Token answers it.
         */
        static ApiException tokenError(String error, String description) {
            ApiException e = new ApiException(400, description);
            e.body.addProperty("error", error);
            e.body.addProperty("error_description", description);
            return e;
        }
    }

    /**
     * A stored file: bytes and media type.
     */
    static class Picture {
        final byte[] bytes;
        final String contentType;

        Picture(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private final SecureRandom random = new SecureRandom();

    private final String baseUrl;

    private JsonObject driver;
    private String password;
    private int tokenLifetimeSeconds;
    /** access token -> expiry (epoch millis) */
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Set<String> refreshTokens = new LinkedHashSet<>();
    private String lastAccessToken;

    private JsonObject version;
    private JsonObject translations;
    private final List<JsonObject> trips = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private JsonArray costItems;
    private JsonArray problems;
    private JsonArray messages;
    private JsonArray faqs;
    private final Map<String, Picture> pictures = new HashMap<>();

    private final List<JsonObject> deviceHistory = new ArrayList<>();
    private final List<JsonObject> vehicleLocations = new ArrayList<>();
    private final List<JsonObject> passengerMessages = new ArrayList<>();
    private final List<String> resetPasswordMails = new ArrayList<>();

    /**
     * @param baseUrl the server's root URL, ending with '/'; relative picture paths are made absolute on it
     */
    StubState(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    // ------------------------------------------------------------------ seeding

    private void seed() {
        JsonObject seed;
        try (InputStream in = StubState.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException(SEED_RESOURCE + " is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            seed = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SEED_RESOURCE, e);
        }

        Calendar base = Calendar.getInstance();
        base.set(Calendar.SECOND, 0);
        base.set(Calendar.MILLISECOND, 0);
        resolve(seed, base);

        driver = seed.getAsJsonObject("driver");
        password = driver.remove("password").getAsString();
        tokenLifetimeSeconds = seed.get("tokenLifetimeSeconds").getAsInt();
        version = seed.getAsJsonObject("version");
        translations = seed.getAsJsonObject("translations");
        for (JsonElement e : seed.getAsJsonArray("trips")) {
            trips.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            notifications.add(e.getAsJsonObject());
        }
        costItems = seed.getAsJsonArray("costItems");
        problems = seed.getAsJsonArray("problems");
        messages = seed.getAsJsonArray("messages");
        faqs = seed.getAsJsonArray("faqs");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pictures").entrySet()) {
            pictures.put("pictures/" + e.getKey(), new Picture(Base64.getDecoder().decode(e.getValue().getAsString()), "image/png"));
        }
        for (JsonObject trip : trips) {
            trip.addProperty("totalCost", totalCost(trip.getAsJsonArray("additionalCostDetails")));
        }
    }

    /**
     * Turns "now+2h" style values into dates and relative picture paths into absolute URLs.
     */
    private void resolve(JsonElement element, Calendar base) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                resolve(e, base);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                JsonElement value = e.getValue();
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    String s = value.getAsString();
                    Matcher m = RELATIVE_DATE.matcher(s);
                    if (m.matches()) {
                        Calendar c = (Calendar) base.clone();
                        int amount = Integer.parseInt(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
                        int field = m.group(3).equals("m") ? Calendar.MINUTE : m.group(3).equals("h") ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH;
                        c.add(field, amount);
                        e.setValue(new JsonPrimitive(format(c.getTimeInMillis())));
                    } else if ((e.getKey().equals("picturePath") || e.getKey().equals("profilePicture")) && !s.contains("://")) {
                        e.setValue(new JsonPrimitive(baseUrl + s));
                    }
                } else {
                    resolve(value, base);
                }
            }
        }
    }

    static String format(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH).format(new java.util.Date(millis));
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ tokens

    /**
     * The app sends the password grant or the refresh_token grant.
     */
    synchronized JsonObject token(Map<String, String> form) {
        if ("password".equals(form.get("grant_type"))) {
            String username = form.get("username");
            if (username == null || !username.trim().equalsIgnoreCase(email()) || !password.equals(form.get("password"))) {
                throw ApiException.tokenError("invalid_grant", "Kullanıcı adı veya şifre hatalı.");
            }
            return issueTokens();
        }
        String refreshToken = form.get("refresh_token");
        if (refreshToken == null || !refreshTokens.remove(refreshToken)) {
            throw ApiException.tokenError("invalid_grant", "Yenileme anahtarı geçersiz ya da süresi dolmuş.");
        }
        return issueTokens();
    }

    synchronized JsonObject issueTokens() {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L);
        refreshTokens.add(refresh);
        lastAccessToken = access;
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", tokenLifetimeSeconds);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    synchronized boolean isValidAccessToken(String token) {
        Long expiry = token == null ? null : accessTokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /**
     * Checks an Authorization header; returns the driver's e-mail or throws 401.
     */
    synchronized String authenticate(String authorization) {
        String token = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            token = authorization.substring(7).trim();
        }
        if (!isValidAccessToken(token)) {
            throw new ApiException(401, "Bu istek için yetki verilmedi.");
        }
        return email();
    }

    synchronized void expireAccessToken(String token) {
        if (accessTokens.containsKey(token)) {
            accessTokens.put(token, 0L);
        }
    }

    synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    synchronized void setTokenLifetimeSeconds(int seconds) {
        tokenLifetimeSeconds = seconds;
    }

    synchronized String lastAccessToken() {
        return lastAccessToken;
    }

    // ------------------------------------------------------------------ account

    synchronized String email() {
        return driver.get("email").getAsString();
    }

    synchronized String password() {
        return password;
    }

    synchronized JsonObject user() {
        JsonObject u = driver.deepCopy();
        u.addProperty("unreadNotificationsCount", unreadCount());
        return u;
    }

    synchronized JsonObject updateUser(JsonObject body) {
        String name = string(body, "name");
        String lastName = string(body, "lastName");
        if (name != null) {
            driver.addProperty("name", name.trim());
        }
        if (lastName != null) {
            driver.addProperty("lastName", lastName.trim());
        }
        return user();
    }

    synchronized JsonObject changePassword(JsonObject body) {
        String current = string(body, "currentPassword");
        if (current == null || !current.equals(password)) {
            throw new ApiException(400, "Mevcut şifre hatalı.");
        }
        password = string(body, "password");
        return description("Şifreniz değiştirildi.");
    }

    synchronized JsonObject sendResetPasswordMessage(JsonObject body) {
        String mail = string(body, "email");
        if (mail == null || !mail.trim().equalsIgnoreCase(email())) {
            throw new ApiException(400, "Bu e-posta adresiyle kayıtlı bir hesap bulunamadı.");
        }
        resetPasswordMails.add(mail.trim());
        return description("Şifre sıfırlama bağlantısı " + mail.trim() + " adresine gönderildi.");
    }

    /**
     * The app uploads the picture as a JPEG (ImageUploadHelper).
     */
    synchronized JsonObject changePicture(byte[] bytes) {
        if (bytes.length == 0) {
            throw new ApiException(400, "Resim dosyası gerekli.");
        }
        String path = "pictures/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        pictures.put(path, new Picture(bytes, "image/jpeg"));
        driver.addProperty("picturePath", baseUrl + path);
        return user();
    }

    synchronized Picture picture(String path) {
        return pictures.get(path);
    }

    // ------------------------------------------------------------------ notifications

    synchronized int unreadCount() {
        int n = 0;
        for (JsonObject o : notifications) {
            if (!o.get("isRead").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    synchronized JsonObject notifications(int page, int pageSize, String sort) {
        JsonObject o = new JsonObject();
        o.add("data", copy(page(sorted(notifications, sort), page, pageSize)));
        return o;
    }

    synchronized JsonArray unreadNotifications() {
        List<JsonObject> unread = new ArrayList<>();
        for (JsonObject o : notifications) {
            if (!o.get("isRead").getAsBoolean()) {
                unread.add(o);
            }
        }
        return copy(sorted(unread, "date-desc"));
    }

    synchronized List<JsonObject> allNotifications() {
        return toList(copy(notifications));
    }

    /**
     * Adds a notification about a trip, as the back office does when it assigns or changes one.
     */
    synchronized JsonObject addNotification(String subject, String message, String type, int contentId) {
        int id = 0;
        for (JsonObject o : notifications) {
            id = Math.max(id, o.get("id").getAsInt());
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", id + 1);
        n.addProperty("date", now());
        n.addProperty("subject", subject);
        n.addProperty("message", message);
        n.addProperty("type", type);
        n.addProperty("contentId", contentId);
        n.addProperty("contentType", "Trip");
        n.addProperty("iconType", "Trip");
        n.addProperty("isRead", false);
        notifications.add(n);
        return n.deepCopy();
    }

    // ------------------------------------------------------------------ app set-up

    synchronized JsonObject versionCheck(String asked) {
        double askedValue = versionValue(asked);
        String type = askedValue < versionValue(version.get("minimumVersion").getAsString()) ? "Forced"
                : askedValue < versionValue(version.get("latestVersion").getAsString()) ? "Recommended" : "None";
        JsonObject o = new JsonObject();
        o.addProperty("latestVersion", version.get("latestVersion").getAsString());
        o.addProperty("latestVersionNotes", version.get("latestVersionNotes").getAsString());
        o.addProperty("storeUrl", version.get("storeUrl").getAsString());
        o.addProperty("latestTranlationsVersion", translationsVersion());
        o.addProperty("type", type);
        return o;
    }

    /**
     * Same weighting as the app's VersionComparator; a part's trailing non-digits ("0-debug") are ignored.
     */
    private static double versionValue(String versionName) {
        if (versionName == null || versionName.trim().isEmpty()) {
            throw new ApiException(400, "Sürüm gerekli.");
        }
        double value = 0;
        double multiplier = 1d;
        for (String part : versionName.trim().split("\\.")) {
            Matcher m = Pattern.compile("^(\\d+)").matcher(part);
            if (!m.find()) {
                throw new ApiException(400, "'" + versionName + "' geçerli bir sürüm değil.");
            }
            value += Integer.parseInt(m.group(1)) * multiplier;
            multiplier = multiplier / 1000d;
        }
        return value;
    }

    /**
     * The texts of the version the version check names; another version is not kept (404).
     */
    synchronized JsonObject translations(String version) {
        if (!translationsVersion().equals(version)) {
            throw new ApiException(404, "Çeviri sürümü " + version + " bulunamadı.");
        }
        return translations.getAsJsonObject("pages").deepCopy();
    }

    synchronized String translationsVersion() {
        return translations.get("version").getAsString();
    }

    /**
     * Keeps the device record (with the driver it belongs to, or none after a log-out) and echoes it.
     */
    synchronized JsonObject userDevice(JsonObject body, String driverEmail) {
        JsonObject record = body.deepCopy();
        record.add("driver", driverEmail == null ? JsonNull.INSTANCE : new JsonPrimitive(driverEmail));
        record.addProperty("date", now());
        deviceHistory.add(record);
        return body.deepCopy();
    }

    synchronized List<JsonObject> deviceHistory() {
        return toList(copy(deviceHistory));
    }

    synchronized void vehicleLocation(JsonObject body) {
        JsonObject location = body.has("location") && body.get("location").isJsonObject() ? body.getAsJsonObject("location") : null;
        if (location == null || !isNumber(location, "latitude") || !isNumber(location, "longitude")) {
            throw new ApiException(400, "Enlem ve boylamı olan bir konum gerekli.");
        }
        double lat = location.get("latitude").getAsDouble();
        double lng = location.get("longitude").getAsDouble();
        JsonObject record = new JsonObject();
        record.addProperty("latitude", lat);
        record.addProperty("longitude", lng);
        record.addProperty("date", now());
        vehicleLocations.add(record);
    }

    synchronized List<JsonObject> vehicleLocations() {
        return toList(copy(vehicleLocations));
    }

    synchronized JsonArray messages() {
        return messages.deepCopy();
    }

    synchronized JsonArray faqs() {
        return faqs.deepCopy();
    }

    synchronized JsonArray problems() {
        return problems.deepCopy();
    }

    synchronized JsonArray costItems() {
        return costItems.deepCopy();
    }

    synchronized List<String> resetPasswordMails() {
        return new ArrayList<>(resetPasswordMails);
    }

    // ------------------------------------------------------------------ trips

    synchronized JsonObject listTrips(String window, int page, int pageSize, String sort) {
        List<String> statuses;
        if ("Active".equalsIgnoreCase(window)) {
            statuses = java.util.Arrays.asList("Upcoming", "Ongoing");
        } else if ("Past".equalsIgnoreCase(window)) {
            statuses = java.util.Arrays.asList("Completed", "Past");
        } else {
            throw new ApiException(400, "driverTripType Active ya da Past olmalı.");
        }
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject trip : trips) {
            if (statuses.contains(trip.get("driverWorkOrderStatus").getAsString())) {
                selected.add(trip);
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject trip : page(sorted(selected, sort), page, pageSize)) {
            data.add(summary(trip));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("total", selected.size());
        return o;
    }

    private static JsonObject summary(JsonObject trip) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"id", "workOrderId", "departureDate", "returnDate", "driverWorkOrderStatus", "type", "passenger"}) {
            s.add(key, trip.has(key) ? trip.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        s.add("routes", trip.getAsJsonObject("route").get("points").deepCopy());
        return s;
    }

    /**
     * The trip in full; opening it marks the driver's unread notifications about it as read.
     */
    synchronized JsonObject tripDetail(int tripId) {
        JsonObject trip = tripById(tripId);
        if (trip == null) {
            throw new ApiException(404, "Yolculuk " + tripId + " bulunamadı.");
        }
        for (JsonObject n : notifications) {
            if (n.has("contentId") && !n.get("contentId").isJsonNull() && n.get("contentId").getAsInt() == tripId) {
                n.addProperty("isRead", true);
            }
        }
        return trip.deepCopy();
    }

    synchronized JsonObject startStop(int workOrderId, JsonObject body) {
        JsonObject trip = requireWorkOrder(workOrderId);
        String status = string(body, "status");
        String current = trip.get("driverWorkOrderStatus").getAsString();
        if ("Start".equalsIgnoreCase(status)) {
            if (!current.equals("Upcoming")) {
                throw new ApiException(400, "Yalnızca yaklaşan bir yolculuk başlatılabilir (iş emri " + workOrderId + ": " + current + ").");
            }
            trip.addProperty("driverWorkOrderStatus", "Ongoing");
            trip.addProperty("startDate", now());
        } else if ("Stop".equalsIgnoreCase(status)) {
            if (!current.equals("Ongoing")) {
                throw new ApiException(400, "Yalnızca devam eden bir yolculuk bitirilebilir (iş emri " + workOrderId + ": " + current + ").");
            }
            applyForm(trip, body);
            trip.addProperty("driverWorkOrderStatus", "Completed");
            trip.addProperty("endDate", now());
        } else {
            throw new ApiException(400, "Durum Start ya da Stop olmalı.");
        }
        return formAnswer(trip);
    }

    synchronized JsonObject updateCost(int workOrderId, JsonObject body) {
        JsonObject trip = requireWorkOrder(workOrderId);
        String current = trip.get("driverWorkOrderStatus").getAsString();
        if (!current.equals("Ongoing") && !current.equals("Completed")) {
            throw new ApiException(400, "Masraflar yalnızca devam eden ya da tamamlanmış bir yolculukta değiştirilebilir (iş emri " + workOrderId + ": " + current + ").");
        }
        applyForm(trip, body);
        return formAnswer(trip);
    }

    /**
     * Costs replace the trip's list (the form sends them all), problems are added to those already
     * reported, and a non-empty note replaces the driver's note. Everything is checked first.
     */
    private void applyForm(JsonObject trip, JsonObject body) {
        JsonArray costs = null;
        if (body.has("costs") && body.get("costs").isJsonArray()) {
            costs = new JsonArray();
            for (JsonElement e : body.getAsJsonArray("costs")) {
                JsonObject c = e.getAsJsonObject();
                String name = string(c, "name");
                JsonElement price = c.has("price") ? c.get("price") : c.get("cost");
                if (name == null || name.trim().isEmpty()) {
                    throw new ApiException(400, "Her masrafın bir adı olmalı.");
                }
                if (price == null || price.isJsonNull() || price.getAsDouble() <= 0) {
                    throw new ApiException(400, "\"" + name + "\" masrafının tutarı 0'dan büyük olmalı.");
                }
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.addProperty("price", price.getAsDouble());
                item.addProperty("costType", string(c, "costType"));
                costs.add(item);
            }
        }
        List<String> problemTexts = new ArrayList<>();
        if (body.has("problems") && body.get("problems").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("problems")) {
                String text = problemText(e.getAsInt());
                if (text == null) {
                    throw new ApiException(400, "Bilinmeyen yolculuk sorunu: " + e.getAsInt() + ".");
                }
                problemTexts.add(text);
            }
        }

        if (costs != null) {
            trip.add("additionalCostDetails", costs);
            trip.addProperty("totalCost", totalCost(costs));
        }
        if (!problemTexts.isEmpty()) {
            JsonArray existing = trip.has("tripProblems") && trip.get("tripProblems").isJsonArray() ? trip.getAsJsonArray("tripProblems") : new JsonArray();
            for (String text : problemTexts) {
                if (!existing.contains(new JsonPrimitive(text))) {
                    existing.add(text);
                }
            }
            trip.add("tripProblems", existing);
        }
        String note = string(body, "noteOfDriver");
        if (note != null && !note.trim().isEmpty()) {
            trip.addProperty("noteOfDriver", note.trim());
        }
    }

    private String problemText(int value) {
        for (JsonElement e : problems) {
            if (e.getAsJsonObject().get("value").getAsInt() == value) {
                return e.getAsJsonObject().get("text").getAsString();
            }
        }
        return null;
    }

    private static double totalCost(JsonArray costs) {
        double total = 0;
        if (costs != null) {
            for (JsonElement e : costs) {
                total += e.getAsJsonObject().get("price").getAsDouble();
            }
        }
        return Math.round(total * 100) / 100d;
    }

    private JsonObject formAnswer(JsonObject trip) {
        JsonObject o = new JsonObject();
        o.add("status", trip.get("driverWorkOrderStatus").deepCopy());
        o.add("costs", trip.get("additionalCostDetails").deepCopy());
        JsonArray problemIds = new JsonArray();
        for (JsonElement text : trip.getAsJsonArray("tripProblems")) {
            for (JsonElement p : problems) {
                if (p.getAsJsonObject().get("text").equals(text)) {
                    problemIds.add(p.getAsJsonObject().get("value").getAsInt());
                }
            }
        }
        o.add("problems", problemIds);
        o.add("noteOfDriver", trip.has("noteOfDriver") ? trip.get("noteOfDriver").deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    synchronized JsonArray tripCostItems(int workOrderId) {
        return requireWorkOrder(workOrderId).getAsJsonArray("additionalCostDetails").deepCopy();
    }

    synchronized void sendMessageToPassengers(int workOrderId, JsonObject body) {
        JsonObject trip = requireWorkOrder(workOrderId);
        if (!body.has("messageId") || !body.get("messageId").isJsonPrimitive()) {
            throw new ApiException(400, "messageId gerekli.");
        }
        int messageId = body.get("messageId").getAsInt();
        String text = null;
        for (JsonElement e : messages) {
            if (e.getAsJsonObject().get("value").getAsInt() == messageId) {
                text = e.getAsJsonObject().get("text").getAsString();
            }
        }
        if (text == null) {
            throw new ApiException(400, "Bilinmeyen mesaj: " + messageId + ".");
        }
        String status = trip.get("driverWorkOrderStatus").getAsString();
        if (!status.equals("Upcoming") && !status.equals("Ongoing")) {
            throw new ApiException(400, "Bu yolculuğun yolcularına mesaj gönderilemez (durum: " + status + ").");
        }
        JsonArray recipients = new JsonArray();
        for (JsonElement p : trip.getAsJsonArray("passengers")) {
            recipients.add(p.getAsJsonObject().get("phone").deepCopy());
        }
        JsonObject record = new JsonObject();
        record.addProperty("workOrderId", workOrderId);
        record.addProperty("tripId", trip.get("id").getAsInt());
        record.addProperty("messageId", messageId);
        record.addProperty("text", text);
        record.add("recipients", recipients);
        record.addProperty("date", now());
        passengerMessages.add(record);
    }

    synchronized List<JsonObject> passengerMessages() {
        return toList(copy(passengerMessages));
    }

    synchronized JsonObject trip(int tripId) {
        JsonObject trip = tripById(tripId);
        return trip == null ? null : trip.deepCopy();
    }

    synchronized List<JsonObject> trips() {
        return toList(copy(trips));
    }

    private JsonObject tripById(int tripId) {
        for (JsonObject trip : trips) {
            if (trip.get("id").getAsInt() == tripId) {
                return trip;
            }
        }
        return null;
    }

    private JsonObject requireWorkOrder(int workOrderId) {
        for (JsonObject trip : trips) {
            if (trip.get("workOrderId").getAsInt() == workOrderId) {
                return trip;
            }
        }
        throw new ApiException(404, "İş emri " + workOrderId + " bulunamadı.");
    }

    // ------------------------------------------------------------------ sorting and paging

    /**
     * Sorts by a sort expression such as "departureDate-desc", "startDate-desc~departureDate-asc"
     * or "[isRead-asc,date-desc]": fields of the items' JSON, each ascending unless "-desc";
     * missing/null values come first ascending and last descending. Stable.
     */
    static List<JsonObject> sorted(List<JsonObject> items, String sort) {
        List<JsonObject> list = new ArrayList<>(items);
        if (sort == null || sort.trim().isEmpty()) {
            return list;
        }
        String expression = sort.trim();
        if (expression.startsWith("[") && expression.endsWith("]")) {
            expression = expression.substring(1, expression.length() - 1);
        }
        Comparator<JsonObject> comparator = null;
        for (String term : expression.split("[~,;]")) {
            term = term.trim();
            if (term.isEmpty()) {
                continue;
            }
            String field = term;
            boolean descending = false;
            int dash = term.lastIndexOf('-');
            if (dash > 0) {
                descending = term.substring(dash + 1).equalsIgnoreCase("desc");
                field = term.substring(0, dash);
            }
            final String key = field;
            Comparator<JsonObject> c = new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return compareValues(a.get(key), b.get(key));
                }
            };
            if (descending) {
                c = Collections.reverseOrder(c);
            }
            comparator = comparator == null ? c : thenComparing(comparator, c);
        }
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    private static Comparator<JsonObject> thenComparing(final Comparator<JsonObject> first, final Comparator<JsonObject> second) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int r = first.compare(a, b);
                return r != 0 ? r : second.compare(a, b);
            }
        };
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : aNull ? -1 : 1;
        }
        if (!a.isJsonPrimitive() || !b.isJsonPrimitive()) {
            return 0;
        }
        JsonPrimitive pa = a.getAsJsonPrimitive();
        JsonPrimitive pb = b.getAsJsonPrimitive();
        if (pa.isNumber() && pb.isNumber()) {
            return Double.compare(pa.getAsDouble(), pb.getAsDouble());
        }
        if (pa.isBoolean() && pb.isBoolean()) {
            return Boolean.compare(pa.getAsBoolean(), pb.getAsBoolean());
        }
        return pa.getAsString().compareToIgnoreCase(pb.getAsString());
    }

    /**
     * Page numbers start at 1.
     */
    static List<JsonObject> page(List<JsonObject> items, int page, int pageSize) {
        long from = (long) (page - 1) * pageSize;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + pageSize)));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject description(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("description", text);
        return o;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isNumber(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    private static JsonArray copy(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o.deepCopy());
        }
        return a;
    }

    private static List<JsonObject> toList(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
