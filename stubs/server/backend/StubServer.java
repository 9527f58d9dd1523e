/* Stand-in for the app's server (which cannot be had): a small replacement on loopback that serves
 * the REST calls of api/caller/* under /alofa (users by login token, profiles and their updates,
 * location, matching and votes with a daily limit, matches and blocking, media, messages, offers and
 * orders, a charge that answers unpaid, version info, token check, welcome and terms pages) and the
 * socket.io namespace /alofa (verify_yourself / verify / verify_response / new_message). All work
 * is done in memory on a Store loaded from the seed files in stubs/server/data. */
package backend;

import backend.Store.Image;
import backend.Store.Match;
import backend.Store.Msg;
import backend.Store.Order;
import backend.Store.User;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import static backend.Store.map;

public class StubServer {
    private static StubServer instance;
    private static final Gson GSON = new Gson();
    private static final List<String> BASIC = Collections.singletonList("basic_profile");

    public final Store store;
    /** The headers of the latest HTTP request, as the app sent them. */
    public volatile com.sun.net.httpserver.Headers lastHeaders;
    public final int httpPort, socketPort;
    public final String endpoint, messagingEndpoint;
    private final HttpServer http;
    private final SocketIOServer io;
    private final SocketIONamespace ns;

    /** A reply: status, content type and bytes. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static synchronized StubServer startOnce() {
        if (instance == null) {
            try {
                instance = new StubServer(new File(System.getProperty("alofa.stub.data", "stubs/server/data")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("alofa.endpoint", instance.endpoint);
            System.setProperty("alofa.messaging.endpoint", instance.messagingEndpoint);
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = startOnce();
        System.out.println(s.endpoint);
        System.out.println(s.messagingEndpoint);
        Thread.currentThread().join();
    }

    private StubServer(File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/alofa", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        httpPort = http.getAddress().getPort();
        try (ServerSocket ss = new ServerSocket(0)) {
            socketPort = ss.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        io = new SocketIOServer(config);
        ns = io.addNamespace("/alofa");
        ns.addConnectListener(client -> client.sendEvent("verify_yourself"));
        ns.addEventListener("verify", Map.class, (client, data, ack) -> {
            boolean verified;
            synchronized (store) {
                User u = store.byApiToken.get(String.valueOf(data.get("token")));
                verified = u != null && u.euid.equals(data.get("encryptedUserId"));
                if (verified) client.joinRoom(room(u.euid));
            }
            client.sendEvent("verify_response", Collections.singletonMap("verified", verified));
        });
        io.start();
        endpoint = "http://127.0.0.1:" + httpPort + "/alofa";
        messagingEndpoint = "http://127.0.0.1:" + socketPort + "/alofa/mp/";
    }

    /** Reloads the seed data; sockets stay connected but must verify again. */
    public void reset() {
        synchronized (store) {
            store.load();
            for (SocketIOClient c : ns.getAllClients())
                for (String r : new ArrayList<>(c.getAllRooms())) if (r.startsWith("user:")) c.leaveRoom(r);
        }
    }

    /** The api token (X-Auth-Token) of a user, as authenticate hands it out. */
    public String tokenOf(String euid) {
        return store.users.get(euid).apiToken;
    }

    /** The sockets verified as the given user. */
    public Collection<SocketIOClient> verifiedSockets(String euid) {
        return ns.getRoomOperations(room(euid)).getClients();
    }

    private static String room(String euid) {
        return "user:" + euid;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        lastHeaders = ex.getRequestHeaders();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                r = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath().substring("/alofa".length()), body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = json(500, map("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.bytes.length == 0 ? -1 : r.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.bytes);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, byte[] body) {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/alofa";
        boolean get = "GET".equals(method);
        // Calls that need no user
        if (path.equals("/v1/authenticate")) return authenticate(ex);
        if (get && path.equals("/v1/public/android/version-info")) return json(store.settings.get("androidVersionInfo"));
        if (get && path.startsWith("/v1/public/token/validate/"))
            return json(map("valid", store.byApiToken.containsKey(tail(path, "/v1/public/token/validate/"))));
        if (get && (path.equals("/v1/public/welcome") || path.equals("/v1/public/terms")))
            return new Reply(200, "text/html; charset=utf-8", Store.read(new File(store.dir, path.substring(11) + ".html")));
        if (get && path.startsWith("/v1/media/get/")) {
            Store.Media m = store.media.get(tail(path, "/v1/media/get/"));
            return m == null ? json(404, map("error", "MEDIA-NOT-FOUND")) : new Reply(200, contentType(m.code), m.bytes);
        }
        User me = store.byApiToken.get(ex.getRequestHeaders().getFirst("X-Auth-Token"));
        if (me == null) return json(401, map("error", "UNAUTHORIZED"));
        String post = "POST".equals(method) ? path : "";
        String read = get ? path : "";
        if (post.equals("/v1/location/new")) {
            JsonObject o = parse(body).getAsJsonObject();
            me.lat = o.get("latitude").getAsDouble();
            me.lon = o.get("longitude").getAsDouble();
            return json(map("success", true));
        }
        if (read.equals("/v1/user/data"))
            return json(map("data", store.profile(me, Arrays.asList(q.getOrDefault("t", "data").split(",")), true)));
        if (read.startsWith("/v1/user/data/o/")) {
            List<String> types = Arrays.asList(q.getOrDefault("t", "").split(","));
            Map<String, Object> out = map();
            for (String id : tail(path, "/v1/user/data/o/").split(",")) {
                User u = store.users.get(id);
                if (u != null) out.put(id, map("data", store.profile(u, types, u == me)));
            }
            return json(out);
        }
        if (post.equals("/v1/user/update/data")) {
            JsonObject o = parse(body).getAsJsonObject();
            boolean ok = update(me, str(o, "dataType"), str(o, "dataContent"));
            return json(map("success", ok, "message", ok ? null : "UNKNOWN-DATA-TYPE"));
        }
        if (post.equals("/v1/user/update/data/bulk")) {
            boolean ok = true;
            for (JsonElement e : parse(body).getAsJsonArray())
                ok &= update(me, str(e.getAsJsonObject(), "dataType"), str(e.getAsJsonObject(), "dataContent"));
            return json(map("success", ok));
        }
        if (read.equals("/v1/user/statistics")) {
            int likes = 0, all = 0;
            for (Store.Vote v : store.votes)
                if (v.target.equals(me.euid)) {
                    all++;
                    if ("L".equals(v.vote)) likes++;
                }
            return json(map("alofaScore", all == 0 ? null : Math.round(likes * 100.0 / all) / 10.0));
        }
        if (read.equals("/v1/user/missing-data")) {
            List<String> missing = new ArrayList<>();
            if (me.quickImage() == null) missing.add("quick_image");
            if (me.birthdate == null) missing.add("birthdate");
            if (me.gender == null) missing.add("sexual");
            if (me.country == null || me.country.isEmpty()) missing.add("country");
            return json(missing);
        }
        if (read.equals("/v1/user/match/find")) return json(find(me));
        if (post.startsWith("/v1/user/match/vote/")) {
            String[] p = tail(path, "/v1/user/match/vote/").split("/");
            return json(vote(me, store.users.get(p[0]), p.length > 1 ? p[1] : ""));
        }
        if (read.equals("/v1/user/match/list")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Match m : store.matches) if (m.a.equals(me.euid) || m.b.equals(me.euid)) out.add(matchInfo(me, m));
            out.sort((x, y) -> Long.compare(lastActivity(y), lastActivity(x)));
            return json(out);
        }
        if (read.startsWith("/v1/user/match/get/")) {
            Match m = store.match(me.euid, tail(path, "/v1/user/match/get/"));
            return m == null ? json(404, map("error", "MATCH-NOT-FOUND")) : json(matchInfo(me, m));
        }
        if (post.startsWith("/v1/user/match/block/") || post.startsWith("/v1/user/match/unblock/")) {
            boolean block = post.startsWith("/v1/user/match/block/");
            Match m = store.match(me.euid, path.substring(path.lastIndexOf('/') + 1));
            if (m == null) return json(404, map("success", false, "error", "MATCH-NOT-FOUND"));
            m.blockedBy = block ? me.euid : null;
            return json(map("success", true));
        }
        if (post.equals("/v1/media/file/upload")) return upload(ex, me, body, base);
        if (post.startsWith("/v1/media/group/")) {
            me.images.clear();
            for (JsonElement e : parse(body).getAsJsonObject().getAsJsonArray("mediaList")) {
                JsonObject o = e.getAsJsonObject();
                me.images.add(new Image(str(o, "code"), o.get("order").getAsInt()));
            }
            return json(map("success", true));
        }
        if (read.equals("/v1/message/get")) return json(messages(me, q.get("rid"), Integer.parseInt(q.getOrDefault("p", "0"))));
        if (post.equals("/v1/message/text")) return json(send(me, parse(body).getAsJsonObject()));
        if (post.equals("/v1/message/update/read")) {
            JsonObject o = parse(body).getAsJsonObject();
            String creator = str(o, "creatorEncryptedId");
            boolean read1 = o.has("status") && o.get("status").getAsInt() == 1;
            for (Msg m : store.messages) if (m.to.equals(me.euid) && m.from.equals(creator)) m.read = read1;
            return json(map("success", true));
        }
        if (post.startsWith("/v1/offer/retrieve/")) return json(offers(tail(path, "/v1/offer/retrieve/"), base));
        if (post.equals("/v1/payment/order/create")) return json(createOrder(me, parse(body).getAsJsonObject()));
        if (post.equals("/v1/payment/order/finalize")) return json(finalizeOrder(me, parse(body).getAsJsonObject()));
        if (post.startsWith("/v1/payment/charge/")) {
            Order o = store.orders.get(tail(path, "/v1/payment/charge/"));
            if (o == null || !o.euid.equals(me.euid))
                return json(map("success", false, "errorCode", "ORDER-NOT-FOUND", "errorDesc", "No such order"));
            return json(map("success", false, "errorCode", "PAYMENT-UNPAID", "errorDesc", "The payment service did not take the payment."));
        }
        return json(404, map("error", "NOT-FOUND"));
    }

    private Reply authenticate(HttpExchange ex) {
        String login = ex.getRequestHeaders().getFirst("X-Auth-Fb-L-Access-Token");
        if (login == null || login.isEmpty()) login = ex.getRequestHeaders().getFirst("X-Auth-Ak-Authorization-Code");
        if (login == null || login.isEmpty()) return json(401, map("error", "NO-LOGIN-TOKEN"));
        User u = store.byLoginToken.get(login);
        if (u == null) {
            u = new User();
            u.id = store.nextUserId++;
            u.euid = "euid-" + UUID.randomUUID().toString().substring(0, 8);
            u.loginToken = login;
            u.searchDistance = 50;
            u.interestedAgeStart = 18;
            u.interestedAgeEnd = 55;
            store.add(u);
        }
        if (u.apiToken == null) {
            u.apiToken = "api-token-" + UUID.randomUUID();
            store.add(u);
        }
        return json(map("token", u.apiToken, "encryptedUserId", u.euid));
    }

    /** Applies one data update (the content is a JSON string); false for an unknown data type. */
    private boolean update(User u, String type, String content) {
        JsonObject c = content == null ? new JsonObject() : parse(content.getBytes(StandardCharsets.UTF_8)).getAsJsonObject();
        switch (String.valueOf(type)) {
            case "firebase_token": u.firebaseToken = str(c, "token"); break;
            case "search_distance": u.searchDistance = integer(c, "distance"); break;
            case "sexual":
                if (c.has("gender")) u.gender = str(c, "gender");
                if (c.has("interestedGender")) u.interestedGender = str(c, "interestedGender");
                if (c.has("sexualOrientation")) u.sexualOrientation = str(c, "sexualOrientation");
                break;
            case "interested_age":
                u.interestedAgeStart = integer(c, "start");
                u.interestedAgeEnd = integer(c, "end");
                break;
            case "looking_for":
                u.lookingFor = new ArrayList<>();
                if (c.has("codeList")) for (JsonElement e : c.getAsJsonArray("codeList")) u.lookingFor.add(e.getAsString());
                break;
            case "about": u.about = str(c, "content"); break;
            case "last_work": u.lastWork = strings(c, "company", "title"); break;
            case "last_education": u.lastEducation = strings(c, "school", "branch"); break;
            case "lop": u.lop = str(c, "detail"); break;
            case "visibility_map": u.visibilityMap = integer(c, "visibility"); break;
            case "visibility_all": u.visibilityAll = integer(c, "visibility"); break;
            case "country": if (c.has("countryCode")) u.country = str(c, "countryCode"); break;
            case "birthdate": if (c.has("birthdate")) u.birthdate = str(c, "birthdate"); break;
            default: return false;
        }
        return true;
    }

    /** Visible users I have not voted on, not blocked, of my interested gender, age range and distance. */
    private List<Map<String, Object>> find(User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u == me || Integer.valueOf(0).equals(u.visibilityAll) || store.vote(me.euid, u.euid) != null) continue;
            Match m = store.match(me.euid, u.euid);
            if (m != null && m.blocked()) continue;
            if (("M".equals(me.interestedGender) || "F".equals(me.interestedGender)) && !me.interestedGender.equals(u.gender)) continue;
            Integer age = u.age();
            if (age != null && ((me.interestedAgeStart != null && age < me.interestedAgeStart)
                    || (me.interestedAgeEnd != null && age > me.interestedAgeEnd))) continue;
            if (me.searchDistance != null && me.lat != null && me.lon != null && u.lat != null && u.lon != null
                    && distanceKm(me.lat, me.lon, u.lat, u.lon) > me.searchDistance) continue;
            out.add(map("encryptedUserId", u.euid));
        }
        return out;
    }

    private Map<String, Object> vote(User me, User target, String vote) {
        if (target == null || target == me) return map("success", false, "error", map("code", "USER-NOT-FOUND"));
        if (!"L".equals(vote) && !"D".equals(vote)) return map("success", false, "error", map("code", "BAD-VOTE"));
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long today = store.votes.stream().filter(v -> v.voter.equals(me.euid) && v.at >= dayStart).count();
        if (!me.unlimitedVotes && today >= store.dailyVoteLimit)
            return map("success", false, "error", map("code", "VOTE-LIMIT-FULL", "description", "Daily vote limit reached"),
                    "description", "Daily vote limit reached");
        store.votes.removeIf(v -> v.voter.equals(me.euid) && v.target.equals(target.euid));
        Store.Vote v = new Store.Vote();
        v.voter = me.euid;
        v.target = target.euid;
        v.vote = vote;
        v.at = System.currentTimeMillis();
        store.votes.add(v);
        Store.Vote back = store.vote(target.euid, me.euid);
        if (!"L".equals(vote) || back == null || !"L".equals(back.vote) || store.match(me.euid, target.euid) != null)
            return map("success", true, "match", false);
        Match m = new Match();
        m.a = target.euid;
        m.b = me.euid;
        m.at = v.at;
        store.matches.add(m);
        return map("success", true, "match", true,
                "voterUserData", map("data", store.profile(me, BASIC, true)),
                "votedUserData", map("data", store.profile(target, BASIC, false)));
    }

    private Map<String, Object> matchInfo(User me, Match m) {
        Msg last = null;
        for (Msg x : conversation(me.euid, m.other(me.euid))) last = x;
        return map("encryptedUserId", m.other(me.euid), "matchDate", m.at, "matched", !m.blocked(),
                "lastMessage", last == null ? null : message(last, me));
    }

    private long lastActivity(Map<String, Object> info) {
        Object last = info.get("lastMessage");
        return last == null ? (Long) info.get("matchDate") : (Long) ((Map<?, ?>) last).get("createdAt");
    }

    /** The messages between two users, oldest first. */
    private List<Msg> conversation(String x, String y) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : store.messages)
            if ((m.from.equals(x) && m.to.equals(y)) || (m.from.equals(y) && m.to.equals(x))) out.add(m);
        out.sort((a, b) -> a.at != b.at ? Long.compare(a.at, b.at) : Long.compare(a.id, b.id));
        return out;
    }

    /** One message as the viewer sees it (Message JSON of the app). */
    private Map<String, Object> message(Msg m, User viewer) {
        User creator = store.users.get(m.from);
        boolean own = m.from.equals(viewer.euid);
        return map("id", m.id, "creatorId", creator.id, "messageBody", m.body, "subject", m.subject,
                "ownerMessage", own, "ownerRead", own || m.read, "createdAt", m.at,
                "basicUserData", store.profile(creator, BASIC, own));
    }

    /** Page p of a conversation, newest first. */
    private Map<String, Object> messages(User me, String other, int page) {
        List<Msg> all = conversation(me.euid, String.valueOf(other));
        Collections.reverse(all);
        List<Map<String, Object>> out = new ArrayList<>();
        int from = page * store.messagePageSize;
        for (int i = from; i < Math.min(all.size(), from + store.messagePageSize); i++) out.add(message(all.get(i), me));
        return map("messages", out);
    }

    private Map<String, Object> send(User me, JsonObject req) {
        String to = str(req, "recipientEncryptedId"), body = str(req, "body");
        Match m = to == null ? null : store.match(me.euid, to);
        if (m == null) return map("sent", false, "description", "NOT-MATCHED");
        if (m.blocked()) return map("sent", false, "description", "BLOCKED");
        if (body == null || body.isEmpty()) return map("sent", false, "description", "EMPTY-BODY");
        Msg msg = new Msg();
        msg.id = store.nextMessageId++;
        msg.from = me.euid;
        msg.to = to;
        msg.body = body;
        msg.subject = str(req, "subject");
        msg.at = System.currentTimeMillis();
        store.messages.add(msg);
        ns.getRoomOperations(room(to)).sendEvent("new_message", message(msg, store.users.get(to)));
        return map("sent", true, "messageId", String.valueOf(msg.id), "message", message(msg, me));
    }

    private Reply upload(HttpExchange ex, User me, byte[] body, String base) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return json(400, map("success", false));
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            int fn = head.indexOf("filename=\"");
            String name = fn < 0 ? "" : head.substring(fn + 10, head.indexOf('"', fn + 10));
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
            Store.Media media = new Store.Media();
            media.code = "up-" + store.nextMediaId++ + ext;
            media.owner = me.euid;
            media.bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            store.media.put(media.code, media);
            return json(map("success", true, "code", media.code, "url", base + "/v1/media/get/" + media.code));
        }
        return json(400, map("success", false));
    }

    private Map<String, Object> offers(String productId, String base) {
        JsonObject product = product(productId);
        if (product == null)
            return map("success", false, "errorCode", "PRODUCT-NOT-FOUND", "errorDesc", "No product " + productId);
        List<Object> offers = new ArrayList<>();
        for (JsonElement e : product.getAsJsonArray("offers")) {
            Map<String, Object> o = GSON.fromJson(e, Map.class);
            o.put("image", base + "/v1/media/get/" + o.get("image"));
            offers.add(o);
        }
        Map<String, Object> p = GSON.fromJson(product, Map.class);
        p.remove("offers");
        return map("success", true, "product", p, "offerList", offers);
    }

    private JsonObject product(String productId) {
        for (JsonElement e : store.catalog.getAsJsonArray("products"))
            if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) return e.getAsJsonObject();
        return null;
    }

    private Map<String, Object> createOrder(User me, JsonObject req) {
        JsonObject product = product(String.valueOf(str(req, "productId")));
        if (product == null) return map("success", false, "errorCode", "PRODUCT-NOT-FOUND", "errorDesc", "No such product");
        Order o = new Order();
        o.id = "ord-" + store.nextOrderId++;
        o.euid = me.euid;
        o.productId = str(req, "productId");
        o.offerId = str(req, "offerId");
        o.currency = str(req, "currency");
        o.price = req.has("price") && !req.get("price").isJsonNull() ? req.get("price").getAsDouble() : null;
        store.orders.put(o.id, o);
        return map("success", true, "localOrderId", o.id);
    }

    private Map<String, Object> finalizeOrder(User me, JsonObject req) {
        Order o = store.orders.get(str(req, "orderId"));
        if (o == null || !o.euid.equals(me.euid))
            return map("success", false, "errorCode", "ORDER-NOT-FOUND", "errorDesc", "No such order");
        o.finalized = true;
        o.data = new HashMap<>();
        if (req.has("data"))
            for (Map.Entry<String, JsonElement> e : req.getAsJsonObject("data").entrySet()) o.data.put(e.getKey(), e.getValue().getAsString());
        JsonObject meta = product(o.productId).getAsJsonObject("metadata");
        if (meta != null && meta.has("grants") && "unlimited_swipe".equals(meta.get("grants").getAsString())) me.unlimitedVotes = true;
        return map("success", true);
    }

    // --- helpers

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonElement parse(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Integer integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    private static Map<String, String> strings(JsonObject o, String... keys) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        for (String k : keys) m.put(k, str(o, k));
        return m;
    }

    private static String tail(String path, String prefix) {
        return path.substring(prefix.length());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String contentType(String code) {
        String c = code.toLowerCase();
        return c.endsWith(".png") ? "image/png" : c.endsWith(".jpg") || c.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static Reply json(Object o) {
        return json(200, o);
    }

    private static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }
}
