// Stands in for the app's backend: the REST API of api/endpoint/* and the SignalR hub of SocketHelper,
// served on 127.0.0.1 by okhttp's MockWebServer, with in-memory state (StubState) seeded from
// stub-seed.json. Tests start it with StubServer.start(); main() starts it alone.
package com.melreno.araciste.driver.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    /** Route templates, matched case-insensitively segment by segment; '*' takes any one segment. */
    private static final List<String> ROUTES = Arrays.asList(
            "token",
            "chat",
            "pictures/*",
            "versioncheck/*",
            "translations/*",
            "userdeviceinfo",
            "account",
            "account/changepassword",
            "account/sendresetpasswordmessage",
            "account/changepicture",
            "notifications",
            "notification/unreads",
            "vendor/driver/passengermessage/textvaluepairs",
            "vendor/driver/faq",
            "vendor/driver/tripproblem/textvaluepairs",
            "vendor/vehiclepool/vehicle/location",
            "vendorworkorder/driverworkorders",
            "vendorworkorder/driverworkorder/costitems",
            "vendorworkorder/driverworkorder/*/costitems",
            "vendorworkorder/driverworkorder/*",
            "vendorworkorder/*/driverstartstop",
            "vendorworkorder/*/updatecost",
            "vendorworkorder/*/driversendmessagepassengers");

    /** Routes open without a bearer token: sign-in, what the splash screen and forgot-password need, files, and the hub (which checks its own token). */
    private static final List<String> ANONYMOUS = Arrays.asList(
            "token", "chat", "pictures/*", "versioncheck/*", "translations/*", "account/sendresetpasswordmessage");

    /** Kept strongly so the level set on it stays. */
    private static final Logger MOCK_WEB_SERVER_LOGGER = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final StubHub hub = new StubHub();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private volatile StubState state;

    private StubServer() {
    }

    /**
     * Starts a server with freshly seeded state on a free port of 127.0.0.1.
     */
    public static StubServer start() throws IOException {
        return start(0);
    }

    /**
     * Starts a server with freshly seeded state on the given port of 127.0.0.1 (0: any free port).
     */
    public static StubServer start(int port) throws IOException {
        MOCK_WEB_SERVER_LOGGER.setLevel(Level.WARNING);
        StubServer stub = new StubServer();
        stub.server.setDispatcher(stub.new Router());
        stub.server.start(InetAddress.getByName("127.0.0.1"), port);
        stub.state = new StubState(stub.url());
        return stub;
    }

    /**
     * Starts the server alone: {@code StubServer [port]} (default 8089), until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StubServer stub = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stub.shutdown();
            }
        }));
        System.out.println("Backend stand-in listening at " + stub.url() + " (hub " + stub.hubUrl() + ")");
        System.out.println("Driver: " + stub.driverEmail() + " / " + stub.password());
        new CountDownLatch(1).await();
    }

    /**
     * The root URL, e.g. "http://127.0.0.1:8089/": the value for the app's server URL setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public String hubUrl() {
        return url() + "chat";
    }

    public void shutdown() {
        hub.reset();
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Back to the seeded state: data, tokens, kept records, hub connections and the request log.
     */
    public void reset() {
        hub.reset();
        requestLog.clear();
        state = new StubState(url());
    }

    // ------------------------------------------------------------------ state for tests

    public String driverEmail() {
        return state.email();
    }

    /** The driver's current password (changes with Account/ChangePassword). */
    public String password() {
        return state.password();
    }

    /** The driver as GET /Account answers it. */
    public JsonObject user() {
        return state.user();
    }

    /** Signs the driver in without the app; the /Token answer (access_token, refresh_token, expires_in, token_type). */
    public JsonObject issueTokens() {
        return state.issueTokens();
    }

    public String lastAccessToken() {
        return state.lastAccessToken();
    }

    public void expireAccessToken(String accessToken) {
        state.expireAccessToken(accessToken);
    }

    /** Every refresh token issued so far is refused from now on. */
    public void revokeRefreshTokens() {
        state.revokeRefreshTokens();
    }

    /** expires_in of tokens issued from now on. */
    public void setTokenLifetimeSeconds(int seconds) {
        state.setTokenLifetimeSeconds(seconds);
    }

    /** A trip in full (with its workOrderId, status, costs, problems, noteOfDriver, totalCost, startDate, endDate), or null. */
    public JsonObject trip(int tripId) {
        return state.trip(tripId);
    }

    /** A trip's driverWorkOrderStatus: Upcoming, Ongoing, Completed or Past. */
    public String tripStatus(int tripId) {
        JsonObject trip = state.trip(tripId);
        return trip == null ? null : trip.get("driverWorkOrderStatus").getAsString();
    }

    public List<JsonObject> trips() {
        return state.trips();
    }

    public List<JsonObject> notifications() {
        return state.allNotifications();
    }

    public int unreadNotificationsCount() {
        return state.unreadCount();
    }

    /** Adds an unread notification about a trip (as the back office would); returns it. */
    public JsonObject addNotification(String subject, String message, String type, int tripId) {
        return state.addNotification(subject, message, type, tripId);
    }

    /** Every UserDeviceInfo post, oldest first, each with "driver" (null when sent signed out) and "date". */
    public List<JsonObject> deviceInfos() {
        return state.deviceHistory();
    }

    /** Every vehicle location posted, oldest first: latitude, longitude, date. */
    public List<JsonObject> vehicleLocations() {
        return state.vehicleLocations();
    }

    /** Messages sent to passengers: workOrderId, tripId, messageId, text, recipients, date. */
    public List<JsonObject> passengerMessages() {
        return state.passengerMessages();
    }

    /** E-mail addresses that were sent a password reset link. */
    public List<String> resetPasswordMails() {
        return state.resetPasswordMails();
    }

    /** The bytes served at a picture URL (absolute, or relative to url()), or null. */
    public byte[] picture(String pictureUrl) {
        String path = pictureUrl.startsWith(url()) ? pictureUrl.substring(url().length()) : pictureUrl.replaceFirst("^/", "");
        StubState.Picture picture = state.picture(path);
        return picture == null ? null : picture.bytes.clone();
    }

    /** The hub's kept "send" invocations, oldest first: target, arguments, invocationId, driver, date. */
    public List<JsonObject> hubInvocations() {
        return hub.invocations();
    }

    /** How many drivers' sockets have completed the hub handshake and are open. */
    public int hubConnectionCount() {
        return hub.connectionCount();
    }

    /** Invokes target on every connected driver with the arguments (JSON elements, strings, or objects Gson turns into JSON). */
    public int push(String target, Object... arguments) {
        return hub.push(target, arguments);
    }

    /** "VERB /path?query STATUS" of every request answered so far. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private class Router extends Dispatcher {

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            MockResponse response;
            try {
                response = route(request);
            } catch (StubState.ApiException e) {
                response = json(e.status, e.body);
            } catch (RuntimeException e) {
                response = json(400, new StubState.ApiException(400, "İstek geçersiz: " + e.getMessage()).body);
            }
            HttpUrl url = request.getRequestUrl();
            String target = url == null ? request.getPath() : url.encodedPath() + (url.encodedQuery() != null ? "?" + url.encodedQuery() : "");
            String status = response.getStatus();
            requestLog.add(request.getMethod() + " " + target + " " + (status.split(" ").length > 1 ? status.split(" ")[1] : status));
            return response;
        }
    }

    private MockResponse route(RecordedRequest request) {
        StubState state = this.state;
        HttpUrl url = request.getRequestUrl();
        List<String> segments = new ArrayList<>();
        for (String segment : url.pathSegments()) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        String route = null;
        List<String> args = new ArrayList<>();
        for (String template : ROUTES) {
            String[] parts = template.split("/");
            if (parts.length != segments.size()) {
                continue;
            }
            List<String> found = new ArrayList<>();
            boolean matches = true;
            for (int i = 0; i < parts.length && matches; i++) {
                if (parts[i].equals("*")) {
                    found.add(segments.get(i));
                } else {
                    matches = parts[i].equalsIgnoreCase(segments.get(i));
                }
            }
            if (matches) {
                route = template;
                args = found;
                break;
            }
        }
        if (route == null) {
            throw new StubState.ApiException(404, url.encodedPath() + " adresinde bir kaynak yok.");
        }

        String driver = null;
        if (route.equals("userdeviceinfo")) {
            // Signed-in devices are bound to the driver; the app also posts here right after log-out.
            if (request.getHeader("Authorization") != null) {
                driver = state.authenticate(request.getHeader("Authorization"));
            }
        } else if (!ANONYMOUS.contains(route)) {
            driver = state.authenticate(request.getHeader("Authorization"));
        }

        String method = request.getMethod().toUpperCase(Locale.ENGLISH);
        switch (method + " " + route) {
            case "POST token":
                return json(200, state.token(form(request)));
            case "GET chat": {
                String token = url.queryParameter("access_token");
                if (!state.isValidAccessToken(token)) {
                    throw new StubState.ApiException(401, "Bu istek için yetki verilmedi.");
                }
                return new MockResponse().withWebSocketUpgrade(hub.newConnection(state.email()));
            }
            case "GET pictures/*": {
                StubState.Picture picture = state.picture("pictures/" + args.get(0));
                if (picture == null) {
                    throw new StubState.ApiException(404, "Resim bulunamadı: " + args.get(0) + ".");
                }
                return new MockResponse().setResponseCode(200)
                        .setHeader("Content-Type", picture.contentType)
                        .setBody(new Buffer().write(picture.bytes));
            }
            case "GET versioncheck/*":
                return json(200, state.versionCheck(args.get(0)));
            case "GET translations/*":
                return json(200, state.translations(args.get(0)));
            case "POST userdeviceinfo":
                return json(200, state.userDevice(body(request), driver));
            case "GET account":
                return json(200, state.user());
            case "PATCH account":
                return json(200, state.updateUser(body(request)));
            case "POST account/changepassword":
                return json(200, state.changePassword(body(request)));
            case "POST account/sendresetpasswordmessage":
                return json(200, state.sendResetPasswordMessage(body(request)));
            case "POST account/changepicture":
                return changePicture(state, request);
            case "GET notifications":
                return json(200, state.notifications(intQuery(url, "Page", 1), intQuery(url, "PageSize", 10), query(url, "sort")));
            case "GET notification/unreads":
                return json(200, state.unreadNotifications());
            case "GET vendor/driver/passengermessage/textvaluepairs":
                return json(200, state.messages());
            case "GET vendor/driver/faq":
                return json(200, state.faqs());
            case "GET vendor/driver/tripproblem/textvaluepairs":
                return json(200, state.problems());
            case "POST vendor/vehiclepool/vehicle/location":
                state.vehicleLocation(body(request));
                return new MockResponse().setResponseCode(200);
            case "GET vendorworkorder/driverworkorders":
                return json(200, state.listTrips(query(url, "driverTripType"), intQuery(url, "Page", 1), intQuery(url, "PageSize", 10), query(url, "sort")));
            case "GET vendorworkorder/driverworkorder/costitems":
                return json(200, state.costItems());
            case "GET vendorworkorder/driverworkorder/*/costitems":
                return json(200, state.tripCostItems(Integer.parseInt(args.get(0))));
            case "GET vendorworkorder/driverworkorder/*":
                return json(200, state.tripDetail(Integer.parseInt(args.get(0))));
            case "POST vendorworkorder/*/driverstartstop":
                return json(200, state.startStop(Integer.parseInt(args.get(0)), body(request)));
            case "PATCH vendorworkorder/*/updatecost":
                return json(200, state.updateCost(Integer.parseInt(args.get(0)), body(request)));
            case "POST vendorworkorder/*/driversendmessagepassengers":
                state.sendMessageToPassengers(Integer.parseInt(args.get(0)), body(request));
                return new MockResponse().setResponseCode(200);
            default:
                throw new StubState.ApiException(405, "Bu kaynak '" + method + "' yöntemini desteklemiyor.");
        }
    }

    private MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private static byte[] bytes(RecordedRequest request) {
        return request.getBody().clone().readByteArray();
    }

    private static JsonObject body(RecordedRequest request) {
        String text = new String(bytes(request), StandardCharsets.UTF_8);
        JsonElement element = text.trim().isEmpty() ? null : new JsonParser().parse(text);
        if (element == null || !element.isJsonObject()) {
            throw new StubState.ApiException(400, "Gövdede bir JSON nesnesi gerekli.");
        }
        return element.getAsJsonObject();
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String text = new String(bytes(request), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    /**
     * Query values by case-insensitive name, as the backend reads them.
     */
    private static String query(HttpUrl url, String name) {
        for (int i = 0; i < url.querySize(); i++) {
            if (url.queryParameterName(i).equalsIgnoreCase(name)) {
                return url.queryParameterValue(i);
            }
        }
        return null;
    }

    private static int intQuery(HttpUrl url, String name, int defaultValue) {
        String value = query(url, name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    /**
     * Reads the multipart part named "file" and stores it as the driver's picture.
     */
    private MockResponse changePicture(StubState state, RecordedRequest request) {
        String contentType = request.getHeader("Content-Type");
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.toLowerCase(Locale.ENGLISH).startsWith("multipart/") || !boundaryMatcher.find()) {
            throw new StubState.ApiException(415, "multipart/form-data gövdesi gerekli.");
        }
        String body = new String(bytes(request), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundaryMatcher.group(1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            if (part.startsWith("--")) {
                break;
            }
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*[; ]name=\"([^\"]*)\"").matcher(headers);
            if (!name.find() || !name.group(1).equals("file")) {
                continue;
            }
            return json(200, state.changePicture(content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        throw new StubState.ApiException(400, "Resim dosyası (\"file\" bölümü) gerekli.");
    }
}
