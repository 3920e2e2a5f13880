// Stand-in for the shop's REST server, which can't be had: a small working server on the JDK's
// com.sun.net.httpserver that answers the calls the app makes, the way base/HTTP.java sends them
// (always POST, the real verb in X-HTTP-Method-Override, a form body, access-token in the query).
// Its state is in memory, seeded from shop.json beside it; product images come from images/.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ShopServer {
    public static final File DIR = new File(System.getProperty("user.dir"), "stubs/server");

    /** Shop-wide settings from the data file (list_item_count, app_version, delivery, invite texts). */
    public final JSONObject settings;
    /** Every call answered, as "VERB model/action", for what a test needs to see was sent. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Calls ("VERB model/action") that the server refuses while they are in here, as when it is down. */
    public final java.util.Set<String> refused = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    private final HttpServer http;
    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> products = new ArrayList<>();
    private final Map<Integer, JSONObject> pages = new HashMap<>();
    private final Map<String, User> usersBySerial = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, JSONObject> questions = new HashMap<>();
    private int nextId = 1000;

    private static class User {
        int id;
        boolean inviteAnswered;
        final List<JSONObject> favorites = new ArrayList<>();
        final List<JSONObject> cart = new ArrayList<>();
        final List<JSONObject> orders = new ArrayList<>();
        final List<JSONObject> questions = new ArrayList<>();
    }

    /** An answer other than 200. */
    private static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public ShopServer() throws IOException, JSONException {
        JSONObject data = json(new String(Files.readAllBytes(new File(DIR, "shop.json").toPath()), StandardCharsets.UTF_8));
        settings = data.getJSONObject("settings");
        JSONArray array = data.getJSONArray("categories");
        for (int i = 0; i < array.length(); i++) categories.add(array.getJSONObject(i));
        array = data.getJSONArray("products");
        for (int i = 0; i < array.length(); i++) products.add(array.getJSONObject(i));
        array = data.getJSONArray("pages");
        for (int i = 0; i < array.length(); i++) pages.put(array.getJSONObject(i).getInt("id"), array.getJSONObject(i));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The base that C.API takes. */
    public String api() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** The base that C.IMAGE takes. */
    public String images() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/images/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- the shop's side, as its staff works it ----

    /** The administrator answers in a thread: the message is unseen by the user until read. */
    public synchronized JSONObject adminReply(int questionId, String text) throws JSONException {
        JSONObject question = questions.get(questionId);
        JSONObject message = message(question, text, false);
        question.put("user_seen", 0);
        return message;
    }

    public synchronized JSONObject question(int id) throws JSONException {
        return json(questions.get(id).toString());
    }

    /** The question thread of an order. */
    public synchronized JSONObject orderQuestion(int orderId) throws JSONException {
        return question(orderId(orderId).getInt("question_id"));
    }

    /** Sets the TTN and status of an order, as the shop does when it ships it. */
    public synchronized void ship(int orderId, String ttn, String status) throws JSONException {
        orderId(orderId).put("ttn", ttn).put("statusStr", status);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File file = new File(new File(DIR, "images"), path.substring("/images/".length()));
                if (path.contains("..") || !file.isFile()) throw new Refused(404, "no image");
                body = Files.readAllBytes(file.toPath());
                type = "image/png";
            } else {
                if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/api/")) {
                    throw new Refused(405, "every call is a POST on /api/");
                }
                String verb = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
                String route = verb + " " + path.substring("/api/".length());
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                User user = null;
                if (query.containsKey("access-token")) {
                    user = usersByToken.get(query.get("access-token"));
                    if (user == null) throw new Refused(401, "unknown token");
                } else if (!route.equals("POST session/login")) {
                    throw new Refused(401, "no token");
                }
                if (refused.contains(route)) throw new Refused(503, "unavailable");
                body = answer(route, user, query, form).toString().getBytes(StandardCharsets.UTF_8);
                calls.add(route);
            }
        } catch (Refused refused) {
            status = refused.status;
            body = ("{\"error_mes\":\"" + refused.getMessage() + "\",\"error_code\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            body = ("{\"error_mes\":\"bad request\",\"error_code\":400}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String route, User user, Map<String, String> query, Map<String, String> form) throws JSONException {
        switch (route) {
            case "POST session/login": {
                String serial = value(form, "serial");
                User found = usersBySerial.get(serial);
                if (found == null) {
                    found = new User();
                    found.id = ++nextId;
                    usersBySerial.put(serial, found);
                }
                String token = UUID.randomUUID().toString();
                usersByToken.put(token, found);
                return new JSONObject().put("id", ++nextId).put("user_id", found.id).put("token", token)
                        .put("country", value(form, "country")).put("settings", sessionSettings(found));
            }
            case "GET category/index": {
                JSONArray list = new JSONArray();
                for (JSONObject category : categories) {
                    if (category.getInt("parent") == 0) list.put(category(category));
                }
                return list;
            }
            case "GET product/index":
                return productPage(user, query);
            case "GET favorite/index":
                return favorites(user);
            case "POST favorite/create": {
                JSONObject product = product(number(query, "product_id"));
                for (JSONObject favorite : user.favorites) {
                    if (favorite.getInt("product_id") == product.getInt("id")) return favorite(user, favorite);
                }
                JSONObject favorite = new JSONObject().put("id", ++nextId).put("product_id", product.getInt("id"));
                user.favorites.add(favorite);
                return favorite(user, favorite);
            }
            case "DELETE favorite/delete": {
                JSONObject favorite = remove(user.favorites, number(query, "favorite_id"));
                return favorite(user, favorite);
            }
            case "GET cart/viewcart":
                return cart(user);
            case "POST cart/create": {
                JSONObject product = product(number(form, "product_id"));
                String parametr = value(form, "parametr");
                if (product.getInt("parametr") != -1 && parametr.isEmpty()) throw new Refused(400, "size needed");
                JSONObject item = new JSONObject().put("id", ++nextId).put("product_id", product.getInt("id"))
                        .put("parametr", parametr);
                user.cart.add(item);
                return cartItem(user, item);
            }
            case "DELETE cart/delete":
                remove(user.cart, number(query, "cart_item_id"));
                return cart(user);
            case "POST cart/createorder":
                return createOrder(user, form);
            case "GET order/myorder": {
                JSONArray list = new JSONArray();
                for (JSONObject order : user.orders) list.put(order(user, order));
                return list;
            }
            case "GET page/view": {
                JSONObject page = pages.get(number(query, "id"));
                if (page == null) throw new Refused(404, "no page");
                return page;
            }
            case "GET question/index":
                return questionList(user);
            case "POST question/create": {
                String title = value(form, "question"), name = value(form, "user_name"), text = value(form, "text");
                if (title.isEmpty() || name.isEmpty() || text.isEmpty()) throw new Refused(400, "empty field");
                JSONObject question = newQuestion(user, title, JSONObject.NULL).put("user_name", name);
                message(question, text, true);
                return question;
            }
            case "POST question/seen": {
                JSONObject question = ownQuestion(user, number(query, "id"));
                read(question);
                return question;
            }
            case "GET message/index":
                return read(ownQuestion(user, number(query, "question_id")));
            case "GET message/ordermess":
                return read(ownQuestion(user, orderOf(user, number(query, "order_id")).getInt("question_id")));
            case "POST message/create": {
                JSONObject question = ownQuestion(user, number(form, "question_id"));
                String text = value(form, "text");
                for (String attachment : new String[]{"image", "file"}) {
                    if (!value(form, attachment).isEmpty()) {
                        int size = Base64.getMimeDecoder().decode(value(form, attachment)).length;
                        text = (text + " [" + attachment + ", " + size + " bytes]").trim();
                    }
                }
                if (text.isEmpty()) throw new Refused(400, "empty message");
                return message(question, text, true);
            }
            case "POST message/createorder": {
                String text = value(form, "text");
                if (text.isEmpty()) throw new Refused(400, "empty message");
                return message(ownQuestion(user, orderOf(user, number(form, "order_id")).getInt("question_id")), text, true);
            }
            case "POST invite/invite":
            case "POST invite/invite_close":
                user.inviteAnswered = true;
                return new JSONObject();
            default:
                throw new Refused(404, "no such call: " + route);
        }
    }

    // ---- state to JSON ----

    private JSONObject sessionSettings(User user) throws JSONException {
        JSONArray orders = new JSONArray();
        for (JSONObject order : user.orders) orders.put(order(user, order));
        return new JSONObject()
                .put("cart_count", user.cart.size())
                .put("list_item_count", settings.getInt("list_item_count"))
                .put("favorite_count", user.favorites.size())
                .put("questions", questionList(user))
                .put("orders", orders)
                .put("news_time", pages.get(3).getInt("updated_at"))
                .put("app_version", settings.getInt("app_version"))
                .put("showInviteDialog", settings.getBoolean("showInviteDialog") && !user.inviteAnswered)
                .put("inviteLink", settings.getString("inviteLink"))
                .put("inviteMessage", settings.getString("inviteMessage"))
                .put("invitePositive", settings.getString("invitePositive"))
                .put("inviteNegative", settings.getString("inviteNegative"))
                .put("inviteComplete", settings.getString("inviteComplete"))
                .put("inviteNegativeRepeat", settings.getString("inviteNegativeRepeat"));
    }

    private JSONObject category(JSONObject category) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject child : categories) {
            if (child.getInt("parent") == category.getInt("id")) items.put(category(child));
        }
        return new JSONObject().put("id", category.getInt("id")).put("category_id", category.getInt("parent"))
                .put("name", category.getString("name")).put("image", category.getString("image")).put("items", items);
    }

    private JSONArray productPage(User user, Map<String, String> query) throws JSONException {
        int category = number(query, "category");
        String search = value(query, "search").toLowerCase(Locale.ROOT);
        boolean sale = number(query, "type") == 1 && number(query, "link") == 0;
        if (number(query, "type") == 1 && number(query, "link") != 0) throw new Refused(404, "no such link");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject product : products) {
            if (category != -1 && !inCategory(product.getInt("category_id"), category)) continue;
            if (!search.isEmpty() && !product.getString("name").toLowerCase(Locale.ROOT).contains(search)) continue;
            if (sale && product.getDouble("new_price") <= 0) continue;
            found.add(product);
        }
        int size = settings.getInt("list_item_count");
        int from = number(query, "page") * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) page.put(product(user, found.get(i)));
        return page;
    }

    private boolean inCategory(int categoryId, int wanted) throws JSONException {
        for (int id = categoryId; id != 0; ) {
            if (id == wanted) return true;
            int parent = 0;
            for (JSONObject category : categories) {
                if (category.getInt("id") == id) parent = category.getInt("parent");
            }
            id = parent;
        }
        return false;
    }

    private JSONObject product(User user, JSONObject product) throws JSONException {
        boolean favorite = false;
        for (JSONObject item : user.favorites) favorite |= item.getInt("product_id") == product.getInt("id");
        String categoryName = "";
        for (JSONObject category : categories) {
            if (category.getInt("id") == product.getInt("category_id")) categoryName = category.getString("name");
        }
        JSONArray images = new JSONArray();
        JSONArray paths = product.getJSONArray("images");
        for (int i = 0; i < paths.length(); i++) {
            images.put(new JSONObject().put("id", product.getInt("id") * 10 + i).put("path", paths.getString(i)));
        }
        return new JSONObject().put("id", product.getInt("id")).put("name", product.getString("name"))
                .put("description", product.getString("description")).put("category_name", categoryName)
                .put("category_id", product.getInt("category_id")).put("auto_price", product.getDouble("price"))
                .put("auto_new_price", product.getDouble("new_price")).put("parametr", product.getInt("parametr"))
                .put("favorite", favorite).put("new", product.getBoolean("new")).put("images", images);
    }

    private JSONObject product(int id) throws JSONException {
        for (JSONObject product : products) {
            if (product.getInt("id") == id) return product;
        }
        throw new Refused(404, "no product " + id);
    }

    private static double price(JSONObject product) throws JSONException {
        return product.getDouble("new_price") > 0 ? product.getDouble("new_price") : product.getDouble("price");
    }

    private JSONArray favorites(User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject favorite : user.favorites) list.put(favorite(user, favorite));
        return list;
    }

    private JSONObject favorite(User user, JSONObject favorite) throws JSONException {
        return new JSONObject().put("id", favorite.getInt("id")).put("product", product(user, product(favorite.getInt("product_id"))));
    }

    private JSONObject cart(User user) throws JSONException {
        JSONArray items = new JSONArray();
        double total = 0;
        for (JSONObject item : user.cart) {
            items.put(cartItem(user, item));
            total += price(product(item.getInt("product_id")));
        }
        return new JSONObject().put("price", total).put("delivery", settings.getInt("delivery")).put("items", items);
    }

    private JSONObject cartItem(User user, JSONObject item) throws JSONException {
        JSONObject product = product(item.getInt("product_id"));
        return new JSONObject().put("id", item.getInt("id")).put("product_id", product.getInt("id"))
                .put("parametr_str", parametrText(product.getInt("parametr"), item.getString("parametr")))
                .put("item", product(user, product));
    }

    /** The size as the shop shows it: height and weight on two lines, or the one measure. */
    private static String parametrText(int type, String parametr) {
        switch (type) {
            case 0:
                String[] parts = parametr.split("-");
                return "Рост: " + parts[0] + " см<br>Вес: " + parts[1] + " кг";
            case 1:
                return "Обхват: " + parametr + " см";
            case 2:
                return "Стопа: " + parametr + " см";
            default:
                return "";
        }
    }

    private JSONObject createOrder(User user, Map<String, String> form) throws JSONException {
        for (String field : new String[]{"user_fname", "user_sname", "user_mname", "user_phone", "city", "warehouse", "state"}) {
            if (value(form, field).isEmpty()) throw new Refused(400, "empty " + field);
        }
        if (user.cart.isEmpty()) throw new Refused(400, "empty cart");
        int id = ++nextId;
        JSONArray items = new JSONArray();
        double total = 0;
        for (JSONObject item : user.cart) {
            JSONObject product = product(item.getInt("product_id"));
            items.put(new JSONObject().put("id", item.getInt("id")).put("variant_id", product.getInt("id"))
                    .put("parametr_str", parametrText(product.getInt("parametr"), item.getString("parametr"))));
            total += price(product);
        }
        JSONObject question = newQuestion(user, "Заказ №" + id, id);
        user.orders.add(0, new JSONObject().put("id", id).put("created_at", System.currentTimeMillis() / 1000)
                .put("shipping_day", "").put("price", total).put("delivery", settings.getInt("delivery"))
                .put("statusStr", "Новый").put("ttn", "").put("question_id", question.getInt("id")).put("items", items));
        user.cart.clear();
        return cart(user);
    }

    private JSONObject order(User user, JSONObject order) throws JSONException {
        JSONObject copy = json(order.toString());
        JSONArray items = copy.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            item.put("item", product(user, product(item.getInt("variant_id"))));
        }
        return copy.put("question", questions.get(order.getInt("question_id")));
    }

    private JSONObject orderId(int id) throws JSONException {
        for (User user : usersBySerial.values()) {
            for (JSONObject order : user.orders) {
                if (order.getInt("id") == id) return order;
            }
        }
        throw new Refused(404, "no order " + id);
    }

    private JSONObject orderOf(User user, int id) throws JSONException {
        for (JSONObject order : user.orders) {
            if (order.getInt("id") == id) return order;
        }
        throw new Refused(404, "no order " + id);
    }

    private JSONArray questionList(User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject question : user.questions) {
            if (question.isNull("order_id")) list.put(question);
        }
        return list;
    }

    private JSONObject newQuestion(User user, String title, Object orderId) throws JSONException {
        JSONObject question = new JSONObject().put("id", ++nextId).put("user_id", user.id).put("order_id", orderId)
                .put("question", title).put("user_seen", 1).put("messages", new JSONArray());
        questions.put(question.getInt("id"), question);
        user.questions.add(0, question);
        return question;
    }

    private JSONObject ownQuestion(User user, int id) throws JSONException {
        JSONObject question = questions.get(id);
        if (question == null || question.getInt("user_id") != user.id) throw new Refused(404, "no question " + id);
        return question;
    }

    /** The user reads a thread: it and its messages are seen from now on; returns them as they were. */
    private static JSONArray read(JSONObject question) throws JSONException {
        JSONArray messages = question.getJSONArray("messages"), before = new JSONArray(messages.toString());
        question.put("user_seen", 1);
        for (int i = 0; i < messages.length(); i++) messages.getJSONObject(i).put("user_seen", 1);
        return before;
    }

    private JSONObject message(JSONObject question, String text, boolean mine) throws JSONException {
        JSONObject message = new JSONObject().put("id", ++nextId).put("question_id", question.getInt("id"))
                .put("text", text).put("my_mes", mine).put("user_seen", mine ? 1 : 0)
                .put("user_id", question.getInt("user_id")).put("create_at", System.currentTimeMillis() / 1000);
        question.getJSONArray("messages").put(message);
        return message;
    }

    // ---- helpers ----

    private static JSONObject remove(List<JSONObject> list, int id) throws JSONException {
        for (JSONObject item : list) {
            if (item.getInt("id") == id) {
                list.remove(item);
                return item;
            }
        }
        throw new Refused(404, "nothing with id " + id);
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static int number(Map<String, String> params, String key) {
        try {
            return Integer.parseInt(value(params, key));
        } catch (NumberFormatException e) {
            throw new Refused(400, key + " is not a number");
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
