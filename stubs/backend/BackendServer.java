/*
 * Runs an HTTP server on the loopback address, with its state built in a fixed order by the
 * constructor. First every ${url} in the data text is replaced by the server's own address, then
 * the route map is filled, then the data's users and online customers are seeded as accounts and
 * houses, and only after that does it accept requests. handle sends /files/, /img/ and /wxqrcode
 * to serveFile, where a missing /img/ or /wxqrcode path gets a generated picture instead of a 404.
 * Other paths are served by one Api lambda, chosen by exact path or by the
 * /vendor/get/drawingImgs/ prefix, while the server's lock is held, so the in-memory maps change
 * one request at a time. envelope turns a returned value into errorCode 0 with a result, and a
 * thrown Fail into its own code and message. A house created with a known eHouseId gets a plan for
 * each of its type's templates found in planTemplates, and plan prices are recomputed from the
 * survey's rooms.
 */
package backend;

// Stands in for the app's server (not available): a small in-memory replacement on 127.0.0.1 that
// answers every path the app and the SDK stand-in call (api.md), with the envelope
// {errorCode, errorMessage, result}. Read-only content comes from a JSON data file (README);
// accounts, houses, reports, plans and uploads live in memory. It never reports a user as VIP.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private static final String DEFAULT_COMPANY_ID = "0";
    private static final String[] USER_FIELDS = {"name", "email", "career", "corpAbbreviate", "corporation", "experance",
            "corporationInof", "corporationEmail", "corporationAddress", "corporationLogo", "corporationWebsite", "province", "city"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    interface Api {
        Object call(Req r) throws Fail;
    }

    interface Action {
        Object run() throws Fail;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: the whole JSON, its body and the caller. */
    class Req {
        HttpExchange ex;
        JsonObject json, body;

        String s(String k) {
            return BackendServer.s(body, k);
        }

        /** The logged-in user of body.token (or a top-level token / Bearer header); 401 otherwise. */
        JsonObject user() throws Fail {
            String token = s("token");
            if (token.isEmpty()) token = BackendServer.s(json, "token");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (token.isEmpty() && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
            String uid = tokens.get(token);
            if (uid == null || !usersById.containsKey(uid)) throw new Fail(401, "用户令牌无效，请重新登录");
            return usersById.get(uid);
        }

        String uid() throws Fail {
            return BackendServer.s(user(), "id");
        }

        /** A house the user may see: own houses and houses of online customers (no owner). */
        House house(String key) throws Fail {
            String uid = uid();
            House h = houses.get(s(key));
            if (h == null || (h.owner != null && !h.owner.equals(uid))) throw new Fail(404, "房屋不存在");
            return h;
        }
    }

    static class House {
        String owner, eHouseId;
        JsonObject info, survey = new JsonObject(), demand, quotation, quantity;
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Api> api = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new HashMap<>(), usersById = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>(), tokens = new HashMap<>(), smsCodes = new HashMap<>();
    private final Map<String, House> houses = new LinkedHashMap<>();
    private final Map<String, JsonObject> cases = new LinkedHashMap<>();
    private final Map<String, Map<String, Double>> userPrices = new HashMap<>();
    private final Map<String, List<String>> deviceTokens = new HashMap<>(), drawings = new HashMap<>();
    private final Map<String, Integer> stats = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonArray vipApplications = new JsonArray(), feedback = new JsonArray(), bookings = new JsonArray();

    private BackendServer(int port, String dataJsonText) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = JsonParser.parseString(dataJsonText.replace("${url}", getUrl())).getAsJsonObject();
        routes();
        seed();
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, String dataJsonText) {
        try {
            return new BackendServer(port, dataJsonText);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code issued to the phone (what the log shows), for tests. */
    public synchronized String lastSmsCode(String phone) {
        String code = smsCodes.get("reg:" + phone);
        return code != null ? code : smsCodes.get("reset:" + phone);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("usage: BackendServer <data.json> [port]");
            return;
        }
        String text = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        BackendServer b = start(args.length > 1 ? Integer.parseInt(args[1]) : 8090, text);
        System.out.println("backend listening at " + b.getUrl());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") || path.startsWith("/img/") || path.equals("/wxqrcode")) {
                serveFile(ex, path);
                return;
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] in = readAll(ex.getRequestBody());
            String reply;
            synchronized (this) {
                if ("/user/update".equals(path) && ct != null && ct.startsWith("multipart/")) {
                    reply = envelope(() -> upload(ex, ct, in));
                } else {
                    Api a = path.startsWith("/vendor/get/drawingImgs/") ? api.get("/vendor/get/drawingImgs/") : api.get(path);
                    if (a == null) {
                        send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    Req r = new Req();
                    r.ex = ex;
                    String text = new String(in, StandardCharsets.UTF_8).trim();
                    JsonElement j = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    r.json = j.isJsonObject() ? j.getAsJsonObject() : new JsonObject();
                    r.body = r.json.has("body") && r.json.get("body").isJsonObject() ? r.json.getAsJsonObject("body") : new JsonObject();
                    reply = envelope(() -> a.call(r));
                }
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 500);
            o.addProperty("errorMessage", "服务器错误：" + e);
            send(ex, 200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String envelope(Action call) {
        JsonObject o = new JsonObject();
        try {
            Object result = call.run();
            o.addProperty("errorCode", 0);
            o.addProperty("errorMessage", "");
            o.add("result", result instanceof JsonElement ? (JsonElement) result
                    : result == null ? JsonNull.INSTANCE : result instanceof Number ? new JsonPrimitive((Number) result)
                    : result instanceof Boolean ? new JsonPrimitive((Boolean) result) : new JsonPrimitive(result.toString()));
        } catch (Fail f) {
            o.addProperty("errorCode", f.code);
            o.addProperty("errorMessage", f.getMessage());
        }
        return GSON.toJson(o);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(path);
        }
        if (b == null && path.startsWith("/img/")) {
            // placeholder image service: /img/<name>[/<w>/<h>/<bg>/<fg>]
            String[] p = path.split("/");
            int n = p.length;
            boolean sized = n >= 7 && p[n - 4].matches("\\d{1,4}") && p[n - 3].matches("\\d{1,4}")
                    && p[n - 2].matches("[0-9A-Fa-f]{6}") && p[n - 1].matches("[0-9A-Fa-f]{6}");
            b = sized ? Drawings.thumb(Math.max(8, Integer.parseInt(p[n - 4])), Math.max(8, Integer.parseInt(p[n - 3])), p[n - 2], p[n - 1])
                    : Drawings.thumb(480, 360, "DDE7E0", "006E3E");
        }
        if (b == null && path.equals("/wxqrcode")) {
            // the user's mini-program code image (GPValues.WXXCX_QR_CODE_URL): a plain square
            // picture, as no WeChat service makes the real code here
            b = Drawings.thumb(480, 480, "FFFFFF", "000000");
        }
        if (b == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".dxf") ? "application/dxf" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : path.startsWith("/img/") || path.endsWith(".png") || path.equals("/wxqrcode") ? "image/png"
                : "application/octet-stream";
        send(ex, 200, type, b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Multipart /user/update: stores each file part, sets the user's field, echoes the stored URLs. */
    private Object upload(HttpExchange ex, String ct, byte[] in) throws Fail {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String uid = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (uid == null) throw new Fail(401, "用户令牌无效，请重新登录");
        JsonObject user = usersById.get(uid);
        String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String raw = new String(in, StandardCharsets.ISO_8859_1);
        int stored = 0;
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (!headers.contains("filename=") || !(name.equals("avatar") || name.equals("photo") || name.equals("corporationLogo"))) continue;
            String body = part.substring(head + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            String file = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
            String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')).toLowerCase() : ".jpg";
            String path = "/files/user/" + uid + "_" + name + "_" + newId().substring(0, 8) + ext;
            files.put(path, body.getBytes(StandardCharsets.ISO_8859_1));
            user.addProperty(name.equals("avatar") ? "avatarUrl" : name, getUrl() + path);
            stored++;
        }
        if (stored == 0) throw new Fail(400, "没有收到文件");
        JsonObject o = new JsonObject();
        o.addProperty("avatar", s(user, "avatarUrl"));
        o.addProperty("photo", s(user, "photo"));
        o.addProperty("corporationLogo", s(user, "corporationLogo"));
        return o;
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        for (JsonElement e : arr(data, "users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            JsonArray hs = arr(u, "houses");
            u.remove("houses");
            passwords.put(s(u, "id"), s(u, "password"));
            u.remove("password");
            u.remove("vip");
            addUser(u);
            for (JsonElement h : hs) newHouse(s(u, "id"), h.getAsJsonObject(), null);
        }
        for (JsonElement e : arr(data, "onlineCustomers")) {
            for (JsonElement h : arr(e.getAsJsonObject(), "houses")) {
                JsonObject info = h.getAsJsonObject().deepCopy();
                info.addProperty("_id", s(info, "houseId"));
                info.addProperty("ownerName", s(e.getAsJsonObject(), "name"));
                newHouse(null, info, null);
            }
        }
    }

    private void addUser(JsonObject u) {
        for (String k : USER_FIELDS) if (!u.has(k)) u.addProperty(k, "");
        for (String k : new String[]{"avatarUrl", "photo", "companySharedDesc", "companySharedImgSrc", "isNeedSync", "from", "company"})
            if (!u.has(k)) u.addProperty(k, "");
        if (!u.has("companyID")) u.addProperty("companyID", DEFAULT_COMPANY_ID);
        if (!u.has("skillStyle")) u.add("skillStyle", new JsonArray());
        usersById.put(s(u, "id"), u);
        usersByPhone.put(s(u, "phone"), u);
    }

    /** Creates a house; with eHouseId of a known house type it takes the type's rooms and ready plans. */
    private House newHouse(String owner, JsonObject in, JsonObject user) {
        House h = new House();
        h.owner = owner;
        JsonObject info = new JsonObject();
        String now = now();
        info.addProperty("_id", s(in, "_id").isEmpty() ? newId() : s(in, "_id"));
        for (String k : new String[]{"ownerName", "ownerPhone", "village", "buildingNo", "bookingTime", "avatar", "openId", "thumbUrl"})
            info.addProperty(k, s(in, k));
        for (String k : new String[]{"beddingRooms", "livingRooms", "washingRooms", "ownerSex", "measureState", "schemeState"})
            info.addProperty(k, i(in, k));
        for (String k : new String[]{"hasDemandR", "hasQuotationR", "hasDemandQuantityR"}) info.addProperty(k, b(in, k));
        info.addProperty("createdAt", now);
        info.addProperty("updatedAt", now);
        info.addProperty("createdTime", System.currentTimeMillis());
        if (user != null) {
            info.addProperty("userName", s(user, "name"));
            info.addProperty("userPhone", s(user, "phone"));
            JsonObject from = new JsonObject();
            from.addProperty("userName", s(user, "name"));
            from.addProperty("userPhone", s(user, "phone"));
            from.addProperty("createdAt", now);
            info.add("from", from);
        }
        h.info = info;
        h.survey.addProperty("version", 0);
        if (in.has("areaList")) h.survey.add("areaList", in.get("areaList").deepCopy());
        JsonObject type = houseType(s(in, "eHouseId"));
        if (type != null) {
            h.eHouseId = s(type, "id");
            if (s(info, "thumbUrl").isEmpty()) info.addProperty("thumbUrl", s(type, "thumbUrl"));
            if (!h.survey.has("areaList")) h.survey.add("areaList", arr(type, "areaList").deepCopy());
            info.addProperty("measureState", 2);
        }
        houses.put(s(info, "_id"), h);
        if (type != null) {
            for (JsonElement t : arr(type, "schemes")) {
                JsonObject tpl = find(arr(data, "planTemplates"), "id", t.getAsString());
                if (tpl != null) newCase(h, tpl);
            }
        }
        return h;
    }

    private JsonObject houseType(String id) {
        if (id.isEmpty()) return null;
        for (JsonElement v : arr(data, "villages")) {
            JsonObject t = find(arr(v.getAsJsonObject(), "houses"), "id", id);
            if (t != null) return t;
        }
        return null;
    }

    // ---------------------------------------------------------------- plans (cases)

    private void newCase(House h, JsonObject tpl) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s(h.info, "_id") + "_" + s(tpl, "id"));
        c.addProperty("houseId", s(h.info, "_id"));
        c.addProperty("templateId", s(tpl, "id"));
        c.addProperty("state", 0);
        cases.put(s(c, "id"), c);
        recalculate(c);
    }

    /** Rebuilds the plan's rooms from its template and the house's current rooms; resets edits and discounts. */
    private void recalculate(JsonObject c) {
        House h = houses.get(s(c, "houseId"));
        JsonObject tpl = find(arr(data, "planTemplates"), "id", s(c, "templateId"));
        JsonArray rooms = new JsonArray();
        for (JsonElement e : arr(tpl, "rooms")) {
            JsonObject tr = e.getAsJsonObject();
            JsonObject area = null;
            for (JsonObject a : Drawings.rooms(h.survey)) if (i(a, "seqNo") == i(tr, "seqNo")) area = a;
            if (area == null) continue;
            JsonObject room = tr.deepCopy();
            room.addProperty("roomName", s(area, "name"));
            room.addProperty("area", d(area, "area"));
            for (JsonElement x : arr(room, "construction")) {
                JsonObject o = x.getAsJsonObject();
                o.addProperty("roomSeqNo", i(tr, "seqNo"));
                o.addProperty("amount", amountFor(area, s(o, "position")));
                o.addProperty("totalPrice", round(d(o, "unitPrice") * d(o, "amount")));
            }
            for (JsonElement x : arr(room, "materials")) {
                JsonObject o = x.getAsJsonObject();
                if (!s(o, "position").isEmpty()) o.addProperty("amount", amountFor(area, s(o, "position")));
                o.addProperty("totalPrice", round(d(o, "sellPrice") * d(o, "amount")));
            }
            for (JsonElement x : arr(room, "softOutfit")) {
                JsonObject o = x.getAsJsonObject();
                o.addProperty("totalPrice", round(d(o, "sellPrice") * d(o, "amount")));
            }
            roomTotal(room);
            rooms.add(room);
        }
        c.add("rooms", rooms);
        c.add("otherCItems", new JsonArray());
        for (String k : new String[]{"materialPreferential", "softOutfitPreferential", "constructionPreferential", "hydroelectricPreferential"})
            c.addProperty(k, "0.0");
    }

    private static double amountFor(JsonObject area, String position) {
        return round("墙面".equals(position) ? d(area, "wallfaceArea") : d(area, "area"));
    }

    private static void roomTotal(JsonObject room) {
        double t = 0;
        for (JsonElement x : arr(room, "materials")) t += d(x.getAsJsonObject(), "totalPrice");
        for (JsonElement x : arr(room, "softOutfit")) t += d(x.getAsJsonObject(), "totalPrice");
        for (JsonElement x : arr(room, "construction"))
            if (b(x.getAsJsonObject(), "joinCalculate")) t += d(x.getAsJsonObject(), "totalPrice");
        room.addProperty("totalPrice", round(t));
    }

    private JsonObject priceJson(JsonObject c) {
        JsonObject tpl = find(arr(data, "planTemplates"), "id", s(c, "templateId"));
        House h = houses.get(s(c, "houseId"));
        JsonObject p = new JsonObject();
        p.addProperty("schemeName", s(tpl, "schemeName"));
        p.addProperty("schemeThumb", s(tpl, "schemeThumb"));
        p.addProperty("schemeId", s(tpl, "id"));
        p.addProperty("hydroelectric", d(tpl, "hydroelectric"));
        p.addProperty("isReadyScheme", h.eHouseId != null);
        p.addProperty("state", i(c, "state"));
        for (String k : new String[]{"materialPreferential", "softOutfitPreferential", "constructionPreferential", "hydroelectricPreferential"})
            p.addProperty(k, s(c, k));
        JsonObject type = houseType(h.eHouseId == null ? "" : h.eHouseId);
        JsonObject hi = new JsonObject();
        double area = 0;
        for (JsonObject a : Drawings.rooms(h.survey)) area += d(a, "area");
        hi.addProperty("area", round(area));
        hi.addProperty("windowNum", type == null ? 0 : i(type, "windowNum"));
        hi.addProperty("doorNum", type == null ? 0 : i(type, "doorNum"));
        hi.addProperty("thumbUrl", s(h.info, "thumbUrl"));
        p.add("houseInfo", hi);
        p.add("rooms", c.get("rooms").deepCopy());
        p.add("otherCItems", c.get("otherCItems").deepCopy());
        return p;
    }

    /** Plan total as the app shows it: rooms + other items + hydroelectric − discounts. */
    private double casePrice(JsonObject c) {
        JsonObject p = priceJson(c);
        double t = d(p, "hydroelectric");
        for (JsonElement r : arr(p, "rooms")) t += d(r.getAsJsonObject(), "totalPrice");
        for (JsonElement o : arr(p, "otherCItems")) t += d(o.getAsJsonObject(), "totalPrice");
        for (String k : new String[]{"materialPreferential", "softOutfitPreferential", "constructionPreferential", "hydroelectricPreferential"})
            t -= d(p, k);
        return round(t);
    }

    private JsonArray casesOf(String houseId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cases.values()) {
            if (!s(c, "houseId").equals(houseId)) continue;
            JsonObject tpl = find(arr(data, "planTemplates"), "id", s(c, "templateId"));
            JsonObject o = new JsonObject();
            o.addProperty("id", s(c, "id"));
            o.addProperty("schemeName", s(tpl, "schemeName"));
            o.addProperty("thumbUrl", s(tpl, "schemeThumb"));
            o.addProperty("price", casePrice(c));
            o.addProperty("style", s(tpl, "style"));
            o.addProperty("color", s(tpl, "color"));
            JsonArray ids = new JsonArray();
            ids.add(s(tpl, "id"));
            o.add("schemeIds", ids);
            out.add(o);
        }
        return out;
    }

    private JsonObject caseFor(Req r, String key) throws Fail {
        JsonObject c = cases.get(r.s(key));
        if (c == null) throw new Fail(404, "方案不存在");
        return c;
    }

    private Object saveCase(Req r) throws Fail {
        JsonObject c = caseFor(r, "id");
        if (i(c, "state") == 3) throw new Fail(403, "客户已下单，方案不能再修改");
        if (r.body.has("cItemsJson") && !r.body.get("cItemsJson").isJsonNull()) {
            // the editor sends only the other items added in this edit: they join the plan's own
            JsonArray others = arr(c, "otherCItems");
            for (JsonElement e : arr(r.body, "cItemsJson")) {
                JsonObject it = e.getAsJsonObject();
                it.addProperty("totalPrice", round(d(it, "unitPrice") * d(it, "amount")));
                if ("other".equals(s(it, "type"))) {
                    others.add(it);
                    continue;
                }
                for (JsonElement re : arr(c, "rooms")) {
                    JsonObject room = re.getAsJsonObject();
                    if (i(room, "seqNo") != i(it, "roomSeqNo")) continue;
                    JsonObject row = null;
                    for (JsonElement x : arr(room, "construction")) {
                        JsonObject o = x.getAsJsonObject();
                        if (s(o, "id").equals(s(it, "id")) && s(o, "position").equals(s(it, "position"))) row = o;
                    }
                    if (row == null) {
                        row = new JsonObject();
                        if (!room.has("construction")) room.add("construction", new JsonArray());
                        room.getAsJsonArray("construction").add(row);
                    }
                    for (Map.Entry<String, JsonElement> f : it.entrySet()) row.add(f.getKey(), f.getValue());
                    roomTotal(room);
                }
            }
            c.add("otherCItems", others);
        } else if (i(r.body, "state") != 0) {
            c.addProperty("state", i(r.body, "state"));
        } else {
            for (String k : new String[]{"materialPreferential", "softOutfitPreferential", "constructionPreferential", "hydroelectricPreferential"})
                c.addProperty(k, String.valueOf(d(r.body, k)));
        }
        return "ok";
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts
        api.put("/user/sendSms", r -> sms("reg:", r.s("phone")));
        api.put("/user/resetPwd/sendSms", r -> {
            if (!usersByPhone.containsKey(r.s("phone"))) throw new Fail(404, "该手机号尚未注册");
            return sms("reset:", r.s("phone"));
        });
        api.put("/user/registe", r -> {
            String phone = r.s("phone");
            if (phone.isEmpty() || r.s("password").isEmpty()) throw new Fail(400, "请填写手机号和密码");
            if (usersByPhone.containsKey(phone)) throw new Fail(409, "该手机号已注册");
            checkCode("reg:" + phone, r.s("smsCode"));
            JsonObject u = new JsonObject();
            u.addProperty("id", newId());
            u.addProperty("phone", phone);
            u.addProperty("company", r.s("company"));
            addUser(u);
            passwords.put(s(u, "id"), r.s("password"));
            return s(u, "id");
        });
        api.put("/user/resetPwd", r -> {
            JsonObject u = usersByPhone.get(r.s("phone"));
            if (u == null) throw new Fail(404, "该手机号尚未注册");
            if (r.s("password").isEmpty()) throw new Fail(400, "请填写新密码");
            checkCode("reset:" + r.s("phone"), r.s("smsCode"));
            passwords.put(s(u, "id"), r.s("password"));
            return "ok";
        });
        api.put("/sdk/login", r -> {
            JsonObject u = usersByPhone.get(r.s("phone"));
            if (u == null || !passwords.get(s(u, "id")).equals(r.s("password"))) throw new Fail(1001, "用户名或密码错误");
            String token = newId() + newId();
            tokens.put(token, s(u, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return o;
        });
        api.put("/user/get", r -> {
            JsonObject u = r.user().deepCopy();
            u.addProperty("token", r.s("token"));
            return u;
        });
        api.put("/user/update", r -> {
            JsonObject u = r.user();
            for (String k : USER_FIELDS) if (r.body.has(k) && !r.body.get(k).isJsonNull()) u.addProperty(k, r.s(k));
            if (r.body.has("avatar") && !r.body.get("avatar").isJsonNull()) u.addProperty("avatarUrl", r.s("avatar"));
            if (r.body.has("skillStyle") && r.body.get("skillStyle").isJsonArray()) u.add("skillStyle", r.body.get("skillStyle").deepCopy());
            if (r.body.has("cases") && r.body.get("cases").isJsonArray()) u.add("cases", r.body.get("cases").deepCopy());
            return "ok";
        });
        api.put("/user/device/save", r -> {
            List<String> l = deviceTokens.computeIfAbsent(r.uid(), k -> new ArrayList<>());
            if (!r.s("device_token").isEmpty() && !l.contains(r.s("device_token"))) l.add(r.s("device_token"));
            return l.size();
        });
        api.put("/user/device/delete", r -> {
            if (!usersById.containsKey(tokens.get(r.s("token")))) {
                // an expired token still signs its device out, wherever the device is registered
                for (List<String> l : deviceTokens.values()) l.remove(r.s("device_token"));
                return 0;
            }
            List<String> l = deviceTokens.computeIfAbsent(r.uid(), k -> new ArrayList<>());
            l.remove(r.s("device_token"));
            return l.size();
        });
        api.put("/user/feedback", r -> {
            if (r.s("content").trim().isEmpty()) throw new Fail(400, "请填写反馈内容");
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.uid());
            f.addProperty("content", r.s("content"));
            f.addProperty("createdAt", now());
            feedback.add(f);
            return feedback.size();
        });
        api.put("/user/message/query", r -> page(forUser(arr(data, "messages"), "to", r.uid()), r));
        // VIP: applications are only recorded; payments are never reported as paid
        api.put("/vip/apply", r -> {
            int type = i(r.body, "vipType");
            if (type < 1 || type > 3) throw new Fail(400, "会员类型错误");
            JsonObject a = new JsonObject();
            a.addProperty("userId", r.uid());
            a.addProperty("vipType", type);
            a.addProperty("createdAt", now());
            vipApplications.add(a);
            return "ok";
        });
        api.put("/pay/goodLists", r -> {
            r.user();
            return arr(data, "goods");
        });
        api.put("/pay/queryPayResult", r -> {
            r.user();
            JsonObject o = new JsonObject();
            o.addProperty("out_trade_no", r.s("out_trade_no"));
            o.addProperty("transaction_id", r.s("transaction_id"));
            o.addProperty("isPay", false);
            return o;
        });
        api.put("/app/version", r -> {
            JsonObject v = data.has("version") ? data.getAsJsonObject("version") : null;
            if (v == null || compareVersions(s(v, "versionNo"), r.s("currentVersion")) <= 0
                    || !s(v, "packageName").isEmpty() && !s(v, "packageName").equals(r.s("packageName"))) throw new Fail(404, "已是最新版本");
            return v;
        });
        // content
        api.put("/app/advert", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(data, "banners"))
                if (r.s("type").isEmpty() || r.s("type").equals(s(e.getAsJsonObject(), "type"))) out.add(e);
            return out;
        });
        api.put("/scheme/list", r -> {
            r.user();
            JsonObject schemes = data.has("schemes") ? data.getAsJsonObject("schemes") : new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(schemes, "data")) {
                String c = s(e.getAsJsonObject(), "companyId");
                if (c.isEmpty() || c.equals(r.s("companyId"))) list.add(e);
            }
            JsonObject o = new JsonObject();
            o.add("data", page(list, r));
            JsonObject com = new JsonObject();
            com.addProperty("imgurl", s(schemes, "imgurl"));
            o.add("comParam", com);
            return o;
        });
        api.put("/backend/article/query", r -> {
            r.user();
            return page(arr(data, "articles"), r);
        });
        api.put("/article/detail", r -> {
            r.user();
            JsonObject a = find(arr(data, "articles"), "id", r.s("articleId"));
            if (a == null) throw new Fail(404, "文章不存在");
            a.addProperty("clickNum", i(a, "clickNum") + 1);
            return a;
        });
        api.put("/company/culture", r -> {
            JsonObject c = find(arr(data, "companyCulture"), "designerId", r.s("designerId"));
            JsonObject o = new JsonObject();
            o.add("culture", c == null ? new JsonArray() : arr(c, "culture"));
            o.add("cases", c == null ? new JsonArray() : arr(c, "cases"));
            return o;
        });
        api.put("/designer/cases", r -> {
            JsonObject c = find(arr(data, "companyCulture"), "designerId", r.s("designerId"));
            return page(c == null ? new JsonArray() : arr(c, "cases"), r);
        });
        api.put("/backend/company/query", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(data, "companies")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                int n = 0;
                for (JsonObject u : usersById.values()) if (s(u, "companyID").equals(s(c, "id"))) n++;
                c.addProperty("userNum", n);
                out.add(c);
            }
            return out;
        });
        api.put("/doStat", r -> {
            String key = r.s("userId") + ":" + r.s("statItem");
            stats.merge(key, 1, Integer::sum);
            JsonObject a = find(arr(data, "articles"), "id", r.s("articleId"));
            if (a != null) a.addProperty("sharedNum", i(a, "sharedNum") + 1);
            return stats.get(key);
        });
        api.put("/app/myStat", r -> {
            String uid = r.uid();
            int orders = 0;
            for (JsonElement e : bookings) if (s(e.getAsJsonObject(), "designerId").equals(uid)) orders++;
            JsonObject o = new JsonObject();
            o.addProperty("visitNum", forUser(arr(data, "visitors"), "designerId", uid).size());
            o.addProperty("fansNum", forUser(arr(data, "onlineCustomers"), "designerId", uid).size());
            o.addProperty("orderNum", orders);
            return o;
        });
        api.put("/app/myStat/detail", r -> page(forUser(arr(data, "visitors"), "designerId", r.uid()), r));
        api.put("/poster/labels", r -> {
            r.user();
            return arr(data, "posterLabels");
        });
        api.put("/poster/list", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(data, "posters"))
                if (r.s("labelId").isEmpty() || r.s("labelId").equals(s(e.getAsJsonObject(), "labelId"))) out.add(e);
            return page(out, r);
        });
        // villages and house types
        api.put("/warehouse/villages", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(data, "villages")) {
                JsonObject o = new JsonObject();
                o.addProperty("village", s(e.getAsJsonObject(), "village"));
                o.addProperty("num", arr(e.getAsJsonObject(), "houses").size());
                out.add(o);
            }
            return out;
        });
        api.put("/village/list", r -> {
            JsonArray out = new JsonArray();
            JsonObject v = find(arr(data, "villages"), "village", r.s("village"));
            if (v != null) {
                JsonObject o = new JsonObject();
                o.addProperty("village", s(v, "village"));
                JsonArray hs = new JsonArray();
                for (JsonElement e : arr(v, "houses")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    t.remove("areaList");
                    t.remove("schemes");
                    hs.add(t);
                }
                o.add("houses", hs);
                out.add(o);
            }
            return out;
        });
        // houses
        api.put("/house/create", r -> {
            JsonObject u = r.user();
            if (r.s("village").isEmpty() || r.s("buildingNo").isEmpty()) throw new Fail(400, "请填写小区和楼栋号");
            JsonObject in = r.body.deepCopy();
            in.remove("_id");
            return s(newHouse(s(u, "id"), in, u).info, "_id");
        });
        api.put("/sdk/house/create", r -> {
            JsonObject u = r.user();
            JsonObject in = r.body.has("info") ? r.body.getAsJsonObject("info").deepCopy() : new JsonObject();
            in.remove("_id");
            return s(newHouse(s(u, "id"), in, u).info, "_id");
        });
        api.put("/house/delete", r -> {
            House h = r.house("houseId");
            if (h.owner == null) throw new Fail(403, "不能删除线上客户的房屋");
            houses.remove(s(h.info, "_id"));
            cases.values().removeIf(c -> s(c, "houseId").equals(s(h.info, "_id")));
            return "ok";
        });
        api.put("/house/list", r -> page(myHouses(r.uid()), r));
        api.put("/sdk/house/list", r -> myHouses(r.uid()));
        api.put("/sdk/house/get", r -> {
            House h = r.house("houseId");
            JsonObject o = new JsonObject();
            o.add("info", h.info);
            o.add("survey", h.survey);
            return o;
        });
        api.put("/sdk/house/modify", r -> {
            House h = r.house("houseId");
            JsonObject d = r.body.has("data") && r.body.get("data").isJsonObject() ? r.body.getAsJsonObject("data") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                if (e.getKey().equals("_id")) continue;
                // flags may come as 0/1; MJHouseBean keeps them as booleans
                if (e.getKey().startsWith("has")) h.info.addProperty(e.getKey(), b(d, e.getKey()));
                else h.info.add(e.getKey(), e.getValue());
            }
            h.info.addProperty("updatedAt", now());
            return h.info;
        });
        api.put("/sdk/house/survey/save", r -> {
            House h = r.house("houseId");
            if (!r.body.has("survey") || !r.body.get("survey").isJsonObject()) throw new Fail(400, "缺少量房数据");
            h.survey = r.body.getAsJsonObject("survey").deepCopy();
            h.info.addProperty("updatedAt", now());
            return "ok";
        });
        api.put("/house/checkVersion", r -> {
            House h = r.house("houseId");
            JsonObject o = new JsonObject();
            o.addProperty("version", i(h.survey, "version"));
            o.addProperty("needSync", i(r.body, "version") != i(h.survey, "version"));
            return o;
        });
        api.put("/sdk/cad/url", r -> {
            House h = r.house("houseId");
            String design = r.s("designId").isEmpty() ? "null" : r.s("designId");
            String path = "/files/cad/" + s(h.info, "_id") + "_" + design + "_" + r.s("cadType") + ".dxf";
            files.put(path, Drawings.dxf(Drawings.rooms(h.survey), r.s("cadType")));
            JsonObject o = new JsonObject();
            o.addProperty("url", path);
            return o;
        });
        api.put("/vendor/export/drawingImgs", r -> {
            House h = r.house("houseId");
            String design = r.s("fileId").isEmpty() ? "null" : r.s("fileId"), type = r.s("type");
            int width = Math.min(1920, Math.max(64, i(r.body, "width") == 0 ? 1920 : i(r.body, "width")));
            int height = Math.min(1080, Math.max(64, i(r.body, "height") == 0 ? 1080 : i(r.body, "height")));
            List<JsonObject> rooms = Drawings.rooms(h.survey);
            String base = "/files/drawings/" + s(h.info, "_id") + "/" + design + "/" + type + "/v" + i(h.survey, "version") + "/";
            Map<String, byte[]> made = new LinkedHashMap<>();
            if ("makecorrection".equals(type)) {
                made.put(base + "拆改前/plan.png", Drawings.plan(rooms, type, false, width, height));
                made.put(base + "拆改后/plan.png", Drawings.plan(rooms, type, true, width, height));
            } else {
                made.put(base + "plan.png", Drawings.plan(rooms, type, false, width, height));
            }
            if ("structure".equals(type) || "furniture".equals(type))
                for (JsonObject room : rooms) made.put(base + "vertical_" + s(room, "name") + "/wall.png", Drawings.elevation(room, width, height));
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> e : made.entrySet()) {
                files.put(e.getKey(), e.getValue());
                urls.add(getUrl() + e.getKey());
            }
            drawings.put(s(h.info, "_id") + "/" + design + "/" + type, urls);
            return urls.size();
        });
        api.put("/vendor/get/drawingImgs/", r -> {
            String[] p = r.ex.getRequestURI().getPath().substring("/vendor/get/drawingImgs/".length()).split("/");
            if (p.length != 3) throw new Fail(400, "路径错误");
            r.body.addProperty("houseId", p[0]);
            House h = r.house("houseId");
            JsonArray out = new JsonArray();
            for (String u : drawings.getOrDefault(s(h.info, "_id") + "/" + p[1] + "/" + p[2], new ArrayList<>())) out.add(u);
            return out;
        });
        // online customers
        api.put("/net/client", r -> page(forUser(arr(data, "onlineCustomers"), "designerId", r.uid()), r));
        api.put("/net/client/detail", r -> {
            JsonObject c = find(forUser(arr(data, "onlineCustomers"), "designerId", r.uid()), "id", r.s("ownerId"));
            if (c == null) throw new Fail(404, "客户不存在");
            JsonObject o = c.deepCopy();
            for (JsonElement e : arr(o, "houses")) {
                JsonObject h = e.getAsJsonObject();
                h.add("cases", casesOf(s(h, "houseId")));
            }
            return o;
        });
        // need reports, quotations, templates
        api.put("/budget/getMaterialList", r -> arr(data, "materials"));
        api.put("/budget/getPersonalNeeds", r -> arr(data, "personalNeeds"));
        api.put("/budget/getRelateElement", r -> arr(data, "roomElements"));
        api.put("/budget/saveDemandReport", r -> {
            House h = r.house("houseId");
            h.demand = report(r);
            h.info.addProperty("hasDemandR", true);
            return "ok";
        });
        api.put("/budget/saveQuotation", r -> {
            House h = r.house("houseId");
            h.quotation = report(r);
            h.info.addProperty("hasQuotationR", true);
            return "ok";
        });
        api.put("/budget/saveDemandQuantity", r -> {
            House h = r.house("houseId");
            h.quantity = report(r);
            h.info.addProperty("hasDemandQuantityR", true);
            return "ok";
        });
        api.put("/budget/getReport", r -> {
            House h = r.house("houseId");
            JsonObject rep = "quotation".equals(r.s("reportType")) ? h.quotation : "budget".equals(r.s("reportType")) ? h.demand : null;
            if (rep == null) throw new Fail(404, "quotation".equals(r.s("reportType")) ? "该房屋还没有报价" : "该房屋还没有需求报告");
            return rep;
        });
        api.put("/budget/getDemandQuantity", r -> {
            House h = r.house("houseId");
            if (h.quantity != null) return h.quantity;
            if (h.demand == null) throw new Fail(404, "该房屋还没有需求报告");
            // Worked out from the need report: each chosen work item over its position's area
            // (㎡) or perimeter (m), or one piece.
            JsonArray out = new JsonArray();
            for (JsonElement re : arr(h.demand, "roomArray")) {
                JsonObject room = re.getAsJsonObject(), row = new JsonObject();
                JsonArray materials = new JsonArray();
                String[][] positions = {{"floorArray", "roomArea", "roomFloorRound"},
                        {"wallArray", "roomWallfaceArea", "roomFloorRound"}, {"roofArray", "roomCeillingArea", "roomCeillingRound"}};
                for (String[] pos : positions)
                    for (JsonElement me : arr(room, pos[0]))
                        for (JsonElement be : arr(me.getAsJsonObject(), "basicMaterialArray")) {
                            JsonObject b = be.getAsJsonObject(), item = new JsonObject();
                            String units = s(b, "units");
                            item.addProperty("materialName", s(me.getAsJsonObject(), "materialName"));
                            item.addProperty("specification", s(b, "name"));
                            item.addProperty("unit", units);
                            item.addProperty("amount", units.contains("㎡") ? d(room, pos[1]) : "m".equals(units) ? d(room, pos[2]) : 1);
                            materials.add(item);
                        }
                row.addProperty("roomName", s(room, "name"));
                row.add("materials", materials);
                out.add(row);
            }
            return out;
        });
        api.put("/budget/userQuotationList", r -> {
            Map<String, Double> prices = userPrices.getOrDefault(r.uid(), new HashMap<>());
            JsonArray out = arr(data, "quotationTemplates").deepCopy();
            for (JsonElement g : out)
                for (JsonElement q : arr(g.getAsJsonObject(), "quotations")) {
                    Double p = prices.get(s(q.getAsJsonObject(), "id"));
                    if (p != null) q.getAsJsonObject().addProperty("price", p);
                }
            return out;
        });
        api.put("/budget/saveUserQuotations", r -> {
            Map<String, Double> prices = userPrices.computeIfAbsent(r.uid(), k -> new HashMap<>());
            int n = 0;
            for (JsonElement e : arr(r.body, "userQuotations")) {
                String id = s(e.getAsJsonObject(), "id");
                for (JsonElement g : arr(data, "quotationTemplates"))
                    if (find(arr(g.getAsJsonObject(), "quotations"), "id", id) != null) {
                        prices.put(id, d(e.getAsJsonObject(), "price"));
                        n++;
                    }
            }
            return n;
        });
        api.put("/budget/basicmaterialdesc", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonElement id : arr(r.body, "ids")) {
                JsonObject d = find(arr(data, "basicMaterialDesc"), "id", id.getAsString());
                if (d != null) out.add(d);
            }
            return out;
        });
        // plans
        api.put("/house/cases", r -> page(casesOf(s(r.house("houseId").info, "_id")), r));
        api.put("/case/detail", r -> {
            JsonObject c = caseFor(r, "caseId");
            r.body.addProperty("houseId", s(c, "houseId"));
            r.house("houseId");
            JsonObject o = new JsonObject();
            JsonObject house = new JsonObject();
            house.addProperty("id", s(c, "houseId"));
            o.add("house", house);
            o.add("priceJson", priceJson(c));
            return o;
        });
        api.put("/case/save", this::saveCase);
        api.put("/case/price/againCalculate", r -> {
            JsonObject c = caseFor(r, "id");
            r.body.addProperty("houseId", s(c, "houseId"));
            r.house("houseId");
            if (i(c, "state") == 3) throw new Fail(403, "客户已下单，方案不能再修改");
            recalculate(c);
            return casePrice(c);
        });
        api.put("/booking/hall", r -> {
            caseFor(r, "caseId");
            if (!usersById.containsKey(r.s("designerId"))) throw new Fail(404, "设计师不存在");
            if (r.s("contact").isEmpty() || r.s("contactPhone").isEmpty() || r.s("time").isEmpty()) throw new Fail(400, "请填写预约信息");
            JsonObject b = r.body.deepCopy();
            b.addProperty("createdAt", now());
            bookings.add(b);
            return bookings.size();
        });
    }

    private Object sms(String kind, String phone) throws Fail {
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(kind + phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return "ok";
    }

    private void checkCode(String key, String code) throws Fail {
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) throw new Fail(400, "验证码错误");
        smsCodes.remove(key);
    }

    private JsonArray myHouses(String uid) {
        JsonArray out = new JsonArray();
        for (House h : houses.values()) if (uid.equals(h.owner)) out.add(h.info);
        return out;
    }

    /** The `report` field is JSON text (or an object); it is stored and returned as an object. */
    private static JsonObject report(Req r) throws Fail {
        JsonElement e = r.body.get("report");
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException x) {
            e = null;
        }
        if (e == null || !e.isJsonObject()) throw new Fail(400, "报告格式错误");
        return e.getAsJsonObject();
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try {
            return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k);
        return v.equals("true") || v.equals("1");
    }

    /** An array field; a string field holding JSON array text is parsed. */
    static JsonArray arr(JsonObject o, String k) {
        if (o == null || !o.has(k)) return new JsonArray();
        JsonElement e = o.get(k);
        if (e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException x) {
                return new JsonArray();
            }
        }
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (e.isJsonObject() && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** Items whose `key` is empty (for everyone) or equals the user id. */
    private static JsonArray forUser(JsonArray a, String key, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).isEmpty() || s(e.getAsJsonObject(), key).equals(uid)) out.add(e);
        return out;
    }

    /** Page `page` (1-based; 0 counts as 1) of `limit` items (0 = 20). */
    private static JsonArray page(JsonArray a, Req r) {
        int page = Math.max(1, i(r.body, "page")), limit = i(r.body, "limit") <= 0 ? 20 : i(r.body, "limit");
        JsonArray out = new JsonArray();
        for (int k = (page - 1) * limit; k < a.size() && k < page * limit; k++) out.add(a.get(k));
        return out;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String newId() {
        StringBuilder sb = new StringBuilder(Long.toHexString(System.currentTimeMillis() / 1000));
        while (sb.length() < 24) sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
