// Stand-in for the Spot backend server (the REST API of data/remote/Endpoints and AuthenticationEndpoints) and for Google's reCAPTCHA siteverify.
package spotserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class SpotServer {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    private static final int MEDIA_SIZE = 48;

    private static HttpServer server;
    private static String baseUrl;
    private static SpotState state;

    private SpotServer() {
    }

    /** Starts the server once per JVM on a free loopback port; returns its base URL "http://127.0.0.1:<port>/". */
    public static synchronized String start() {
        if (server == null) {
            if (state == null) {
                state = SpotState.load(GSON);
            }
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", SpotServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    /** Drops all changes: the state is reseeded from seed.json. */
    public static synchronized void reset() {
        state = SpotState.load(GSON);
    }

    public static synchronized SpotState state() {
        if (state == null) {
            state = SpotState.load(GSON);
        }
        return state;
    }

    /** A new captcha token that siteverify accepts once (what the SafetyNet stand-in hands to the app). */
    public static synchronized String issueCaptchaToken() {
        String token = "captcha-" + UUID.randomUUID();
        state().captchaTokens.add(token);
        return token;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String body = read(exchange.getRequestBody());
            if (path.startsWith("media/")) {
                int media;
                synchronized (SpotServer.class) {
                    media = state().mediaIndex(path);
                }
                status = media >= 0 ? 200 : 404;
                out = media >= 0 ? mediaPlaceholder(media) : new byte[0];
                type = "image/png";
            } else {
                Reply reply;
                synchronized (SpotServer.class) {
                    reply = route(path, exchange, body);
                }
                status = reply.status;
                out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The media that the data names are placeholders: one solid disc on a clear ground, in a colour of its own. */
    private static byte[] mediaPlaceholder(int index) throws IOException {
        BufferedImage image = new BufferedImage(MEDIA_SIZE, MEDIA_SIZE, BufferedImage.TYPE_INT_ARGB);
        int colour = Color.HSBtoRGB(index * 0.618034f, 0.65f, 0.8f);
        float radius = MEDIA_SIZE / 2f;
        for (int y = 0; y < MEDIA_SIZE; y++) {
            for (int x = 0; x < MEDIA_SIZE; x++) {
                float dx = x + 0.5f - radius;
                float dy = y + 0.5f - radius;
                if (dx * dx + dy * dy <= radius * radius) {
                    image.setRGB(x, y, colour);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Reply route(String path, HttpExchange exchange, String body) {
        SpotState s = state();
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        SpotState.User user = auth != null && auth.startsWith("JWT ") ? s.userByToken(auth.substring(4).trim()) : null;

        switch (path) {
            case "authenticate":
                return authenticate(s, params(body));
            case "user/create_user":
                return createUser(s, json(body));
            case "recaptcha/api/siteverify":
                JsonObject verify = new JsonObject();
                // Only the "response" form field is checked, and a token issued by
                // issueCaptchaToken passes exactly once, then stays spent until reset reseeds the
                // state; the "secret" field is ignored and the reply carries only "success".
                // Google's siteverify, by contrast, also requires a valid secret key, rejects
                // tokens older than about two minutes, and returns challenge_ts, hostname and
                // error-codes alongside "success".
                verify.addProperty("success", s.captchaTokens.remove(params(body).get("response")));
                return new Reply(200, verify);
            case "discounts":
                return new Reply(200, ok(discounts(s, query, user)));
            case "get_product_types":
                JsonObject types = new JsonObject();
                types.add("product_types", productTypes(s, user));
                return new Reply(200, types);
            case "add_statistic_sums":
                addStatistics(s, json(body));
                return new Reply(200, okObject("", JsonNull.INSTANCE));
        }
        if (path.startsWith("oauth/login/")) {
            return socialLogin(s, path.substring("oauth/login/".length()), json(body));
        }
        if (path.startsWith("user/")) {
            if (user == null) {
                return new Reply(401, fail("Invalid token."));
            }
            return new Reply(200, userCall(s, path.substring("user/".length()), user, json(body), query));
        }
        return new Reply(404, fail("Not found."));
    }

    private static Reply authenticate(SpotState s, Map<String, String> form) {
        SpotState.User user = s.user(form.get("username"));
        if (user == null || user.password == null || !user.password.equals(form.get("password"))) {
            return new Reply(400, fail("Unable to log in with provided credentials."));
        }
        return new Reply(200, loginResponse(user));
    }

    private static Reply createUser(SpotState s, JsonObject body) {
        String email = str(body, "email");
        if (email.isEmpty()) {
            email = str(body, "username");
        }
        String password = str(body, "password");
        if (email.isEmpty() || password.isEmpty()) {
            return new Reply(200, fail("email and password are required"));
        }
        if (s.user(email) != null) {
            return new Reply(200, fail("A user with this email already exists."));
        }
        SpotState.User user = s.addUser(email, password);
        user.firstName = str(body, "first_name");
        user.lastName = str(body, "last_name");
        user.birthday = str(body, "birthday");
        String gender = str(body, "gender");
        user.gender = gender.equals("Girl") ? "women" : gender.equals("Guy") ? "men" : "all";

        String name = (user.firstName + " " + user.lastName).trim();
        JsonObject view = new JsonObject();
        view.addProperty("display_name", name.isEmpty() ? email : name);
        view.addProperty("user_id", String.valueOf(user.id));
        return new Reply(200, okObject("User created.", view));
    }

    private static Reply socialLogin(SpotState s, String provider, JsonObject body) {
        String accessToken = str(body, "access_token");
        if (!(provider.equals("facebook") || provider.equals("google") || provider.equals("instagram")) || accessToken.isEmpty()) {
            return new Reply(400, fail("Invalid provider or access token."));
        }
        String key = provider + ":" + accessToken;
        for (SpotState.User user : s.users.values()) {
            if (key.equals(user.socialKey)) {
                return new Reply(200, loginResponse(user));
            }
        }
        SpotState.User user = s.addUser(provider + "-user-" + s.nextUserId + "@" + provider + ".spot.test", null);
        user.socialKey = key;
        return new Reply(200, loginResponse(user));
    }

    private static JsonObject loginResponse(SpotState.User user) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject claims = new JsonObject();
        claims.addProperty("user_id", user.id);
        claims.addProperty("email", user.email);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        String token = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        user.tokens.add(token);

        JsonObject response = new JsonObject();
        response.addProperty("token", token);
        response.addProperty("user_id", user.id);
        return response;
    }

    private static JsonElement userCall(SpotState s, String call, SpotState.User user, JsonObject body, Map<String, String> query) {
        switch (call) {
            case "get_user":
                JsonObject info = new JsonObject();
                info.addProperty("id", user.id);
                info.addProperty("email", user.email);
                info.addProperty("city", user.city);
                info.addProperty("gender", user.gender);
                return info;
            case "set_city":
                user.city = str(body, "city");
                return ok(list(user.city));
            case "change_notification_gender":
                user.gender = str(body, "gender");
                return okObject("", JsonNull.INSTANCE);
            case "change_password":
                if (user.password == null || !user.password.equals(str(body, "old_password"))) {
                    return failObject("Wrong password.");
                }
                if (!str(body, "new_password").equals(str(body, "new_password_check"))) {
                    return failObject("Passwords do not match.");
                }
                user.password = str(body, "new_password");
                return okObject("Password changed successfully.", JsonNull.INSTANCE);
            case "change_customer_email":
                String newEmail = str(body, "new_email");
                if (user.password == null || !user.password.equals(str(body, "password"))) {
                    return failObject("Incorrect password.");
                }
                if (s.user(newEmail) != null) {
                    return failObject("Email already in use.");
                }
                s.users.remove(user.email);
                user.email = newEmail;
                s.users.put(newEmail, user);
                return okObject("Email changed successfully.", JsonNull.INSTANCE);
            case "send_feedback":
                user.feedback.add(str(body, "feedback"));
                return okObject("Thank you for your feedback.", JsonNull.INSTANCE);
            case "toggle_wishlist_favourites_only":
                user.wishlistFavouritesOnly = !user.wishlistFavouritesOnly;
                return okObject("", JsonNull.INSTANCE);
            case "get_saved_offers":
                return ok(GSON.toJsonTree(user.savedOffers).getAsJsonArray());
            case "save_offer":
                JsonArray saved = new JsonArray();
                for (JsonElement id : array(body, "products")) {
                    user.savedOffers.add(id.getAsInt());
                    saved.add(id.getAsInt());
                }
                return ok(saved);
            case "remove_saved_offer":
                for (JsonElement id : array(body, "favourites")) {
                    user.savedOffers.remove(Integer.valueOf(id.getAsString()));
                }
                return okObject("", JsonNull.INSTANCE);
            case "add_to_notifications":
                return ok(change(user.notifications, array(body, "favourites"), true));
            case "remove_from_notifications":
                return ok(change(user.notifications, array(body, "favourites"), false));
            case "add_to_favourites":
                return ok(change(user.favourites, array(body, "favourites"), true));
            case "remove_from_favourites":
                return ok(change(user.favourites, array(body, "favourites"), false));
            case "add_to_wishlist":
                return ok(change(user.wishlist, array(body, "favourites"), true));
            case "remove_from_wishlist":
                return ok(change(user.wishlist, array(body, "favourites"), false));
            case "device":
                String registrationId = str(body, "registration_id");
                boolean active = body.has("active") && body.get("active").getAsBoolean();
                user.devices.put(registrationId, active);
                JsonObject device = new JsonObject();
                device.addProperty("registration_id", registrationId);
                device.addProperty("active", active);
                return device;
            case "get_favourites":
                return ok(brands(s, user, true));
            case "get_all_clients":
                return ok(brands(s, user, false));
            case "get_wishlist":
                return wishlist(s, user, query.containsKey("lang") ? query.get("lang") : "ENG");
        }
        return fail("Unknown call.");
    }

    /** The discounts of the given city; without a city, of the user's saved city (all cities without a user or city). */
    private static JsonArray discounts(SpotState s, Map<String, String> query, SpotState.User user) {
        String city = query.get("city");
        Date from = null;
        if (query.get("filter_create_from") != null && !query.get("filter_create_from").isEmpty()) {
            try {
                from = new SimpleDateFormat(DATE_FORMAT).parse(query.get("filter_create_from"));
            } catch (ParseException e) {
                throw new IllegalArgumentException("filter_create_from: " + e.getMessage());
            }
        }
        boolean strict = "true".equalsIgnoreCase(query.get("updated_at_strict"));

        JsonArray result = new JsonArray();
        for (SpotState.Discount d : s.discounts) {
            if (city != null && !city.isEmpty() ? !city.equalsIgnoreCase(d.city) : !inCity(user, d)) {
                continue;
            }
            if (from != null && !d.updated_at.after(from) && (strict || !d.created_at.after(from))) {
                continue;
            }
            result.add(GSON.toJsonTree(d));
        }
        return result;
    }

    private static JsonArray productTypes(SpotState s, SpotState.User user) {
        JsonArray result = new JsonArray();
        for (SpotState.ProductType type : s.productTypes) {
            JsonObject json = GSON.toJsonTree(type).getAsJsonObject();
            json.addProperty("receiveNotifications", user != null && user.notifications.contains(type.name));
            JsonArray products = new JsonArray();
            for (SpotState.Product product : type.products) {
                JsonObject p = GSON.toJsonTree(product).getAsJsonObject();
                p.addProperty("product_type", type.name);
                p.addProperty("number_of_active_offers", activeOffers(s, user, product.name, false));
                products.add(p);
            }
            json.add("products", products);
            result.add(json);
        }
        return result;
    }

    /** Active offers of a product in the user's city (all cities without a user or city), optionally only of favourite brands. */
    private static int activeOffers(SpotState s, SpotState.User user, String productName, boolean favouritesOnly) {
        Set<Integer> offers = new LinkedHashSet<>();
        Date now = new Date();
        for (SpotState.Discount d : s.discounts) {
            if (d.productName.equalsIgnoreCase(productName) && d.isActive(now) && inCity(user, d)
                    && (!favouritesOnly || user.favourites.contains(d.owner))) {
                offers.add(d.offerId);
            }
        }
        return offers.size();
    }

    private static boolean inCity(SpotState.User user, SpotState.Discount d) {
        return user == null || user.city == null || user.city.isEmpty() || user.city.equalsIgnoreCase(d.city);
    }

    private static JsonArray brands(SpotState s, SpotState.User user, boolean favouritesOnly) {
        JsonArray result = new JsonArray();
        Date now = new Date();
        for (SpotState.Client client : s.clients) {
            if (favouritesOnly && !user.favourites.contains(client.name)) {
                continue;
            }
            Set<Integer> offers = new LinkedHashSet<>();
            for (SpotState.Discount d : s.discounts) {
                if (d.owner.equals(client.name) && d.isActive(now) && inCity(user, d)) {
                    offers.add(d.offerId);
                }
            }
            JsonObject brand = GSON.toJsonTree(client).getAsJsonObject();
            brand.addProperty("number_of_discounts", offers.size());
            result.add(brand);
        }
        return result;
    }

    /** "data" maps each ENG product type name to the user's wishlist products of that type. */
    private static JsonObject wishlist(SpotState s, SpotState.User user, String lang) {
        JsonObject data = new JsonObject();
        for (SpotState.ProductType type : s.productTypes) {
            JsonArray products = new JsonArray();
            for (SpotState.Product product : type.products) {
                if (!user.wishlist.contains(product.name)) {
                    continue;
                }
                String translated = product.alternateNames.get(lang);
                JsonObject p = new JsonObject();
                p.addProperty("name", product.name);
                p.addProperty("translated_name", translated != null ? translated : product.name);
                p.addProperty("product_type", type.name);
                p.addProperty("img", product.img);
                p.addProperty("number_of_active_offers", activeOffers(s, user, product.name, user.wishlistFavouritesOnly));
                products.add(p);
            }
            if (products.size() > 0) {
                data.add(type.name, products);
            }
        }
        return okObject("", data);
    }

    private static void addStatistics(SpotState s, JsonObject body) {
        for (JsonElement offer : array(body, "offers")) {
            int offerId = offer.getAsJsonObject().get("offer_id").getAsInt();
            Map<String, Integer> sums = s.statistics.computeIfAbsent(offerId, k -> new HashMap<>());
            JsonObject values = offer.getAsJsonObject().getAsJsonObject("statistic_sums");
            for (String key : values.keySet()) {
                sums.merge(key, values.get(key).getAsInt(), Integer::sum);
            }
        }
    }

    private static JsonArray change(Set<String> set, JsonArray names, boolean add) {
        for (JsonElement name : names) {
            if (add) {
                set.add(name.getAsString());
            } else {
                set.remove(name.getAsString());
            }
        }
        return names;
    }

    private static JsonObject ok(JsonArray data) {
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.addProperty("message", "");
        response.add("data", data);
        return response;
    }

    private static JsonObject okObject(String message, JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.addProperty("message", message);
        response.add("data", data);
        return response;
    }

    private static JsonObject fail(String message) {
        JsonObject response = new JsonObject();
        response.addProperty("success", false);
        response.addProperty("message", message);
        return response;
    }

    private static JsonObject failObject(String message) {
        JsonObject response = fail(message);
        response.add("data", JsonNull.INSTANCE);
        return response;
    }

    private static JsonArray list(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /** The request body as JSON: raw JSON text, or a JSON string holding JSON text. */
    private static JsonObject json(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(body);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            element = JsonParser.parseString(element.getAsString());
        }
        return element.getAsJsonObject();
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return result;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
