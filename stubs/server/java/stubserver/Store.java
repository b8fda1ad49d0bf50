// Stand-in for the app's backend (not available here): the in-memory state of the stand-in
// server, seeded from data.json (class path resource /stubserver/data.json, else the file
// stubs/server/data.json), with the shared helpers: tables of JSON records, ids, envelopes,
// the user view, balances and their logs.
package stubserver;

import com.google.gson.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** A refused request: the dispatcher answers {code:"500", info: message}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String m) {
            super(m, null, false, false);
        }
    }

    final Map<String, JsonArray> tables = new HashMap<>();
    final JsonObject cfg;
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private final Map<String, Long> seq = new HashMap<>();

    Store() {
        byte[] b = read("data.json");
        if (b == null) throw new IllegalStateException("no /stubserver/data.json on the class path, nor stubs/server/data.json");
        JsonObject d = StubServer.lenient(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : d.entrySet()) if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray());
        cfg = d.getAsJsonObject("config");
    }

    /** A file beside the server: the class path resource /stubserver/NAME, else stubs/server/NAME. */
    static byte[] read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + name)) {
            if (in != null) return StubServer.readAll(in);
            Path p = Paths.get("stubs", "server", name);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- tables ----

    JsonArray t(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    List<JsonObject> all(String table, Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t(table)) if (f.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    /** Records whose key has the value. */
    List<JsonObject> by(String table, String key, Object val) {
        return all(table, x -> eq(x, key, val));
    }

    JsonObject find(String table, Predicate<JsonObject> f) {
        for (JsonElement e : t(table)) if (f.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    JsonObject find(String table, String key, Object val) {
        return String.valueOf(val).isEmpty() ? null : find(table, x -> eq(x, key, val));
    }

    int count(String table, Predicate<JsonObject> f) {
        return all(table, f).size();
    }

    /** Adds a record with the next id under idKey and the time lrsj. */
    JsonObject insert(String table, String idKey, JsonObject o) {
        long id = seq.computeIfAbsent(table, k -> t(k).size() == 0 ? 0L : all(k, x -> true).stream().mapToLong(x -> num(x, idKey)).max().getAsLong()) + 1;
        seq.put(table, id);
        o.addProperty(idKey, id);
        if (!o.has("lrsj")) o.addProperty("lrsj", now());
        t(table).add(o);
        return o;
    }

    void remove(String table, JsonObject o) {
        JsonArray a = t(table);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == o) a.remove(i--);
    }

    // ---- users ----

    JsonObject user(String id) {
        return id == null || id.isEmpty() || "0".equals(id) ? null : find("users", u -> eq(u, "user_id", id) && !eq(u, "zt", "-1"));
    }

    JsonObject userByCode(String code) {
        return code == null || code.isEmpty() ? null : find("users", u -> eq(u, "user_code", code) && !eq(u, "zt", "-1"));
    }

    /** The signed-in user of the request, or a refusal. */
    JsonObject me(String uid) {
        return need(user(uid), "请先登录");
    }

    boolean privileged(JsonObject u) {
        return u != null && str(u, "expiration_date").compareTo(now()) > 0;
    }

    /** The UserBean the app reads, seen by viewer (follow_id = the viewer's follow of this user, null when none: the app takes any non-null id as followed). */
    JsonObject userView(JsonObject u, String viewer) {
        JsonObject v = u.deepCopy();
        String id = str(u, "user_id");
        for (String k : new String[]{"union_id", "push_id", "inviter_id", "is_sealed", "package_end", "valdata_code", id.equals(viewer) ? "" : "user_phone"}) v.remove(k);
        JsonObject p = privileged(u) ? find("privileges", "privilege_id", str(u, "privilege_id")) : null;
        JsonObject f = follow(viewer, "1", id);
        Predicate<JsonObject> mine = x -> eq(x, "user_id", id);
        return merge(v, "is_expiration", p == null ? 0 : 1, "privilege_logo", str(p, "privilege_logo"), "privilege_name", str(p, "privilege_name"),
                "level_logo", str(cfg, "level_logo"), "post_num", count("posts", x -> mine.test(x) && !deleted(x)), "likes_num", count("likes", mine),
                "comment_num", count("comments", mine), "follow_num", count("follows", mine), "looks_num", count("looks", mine),
                "fans_num", count("follows", x -> eq(x, "follow_type", "1") && eq(x, "follow_type_id", id)),
                "collection_num", count("collections", x -> mine.test(x) && eq(x, "collection_type", "1")), "user_days", signDays(u),
                "follow_id", f == null ? null : str(f, "follow_id"), "follow_type", "1", "follow_type_id", id);
    }

    /** What a small user card shows (posts, comments, chat, room members). */
    JsonObject author(JsonObject v, JsonObject a) {
        JsonObject p = privileged(a) ? find("privileges", "privilege_id", str(a, "privilege_id")) : null;
        return merge(v, "user_id", a == null ? str(v, "user_id") : str(a, "user_id"), "user_nickname", a == null ? "已注销用户" : str(a, "user_nickname"),
                "user_img", a == null ? "{host}/img/avatar.png" : str(a, "user_img"), "is_expiration", p == null ? 0 : 1,
                "privilege_logo", str(p, "privilege_logo"), "privilege_id", str(a, "privilege_id"), "grade_icon", str(cfg, "level_logo"),
                "level_logo", str(cfg, "level_logo"), "user_is_watch", a == null ? "0" : str(a, "user_is_watch"));
    }

    JsonObject follow(String viewer, String type, String target) {
        return viewer == null || viewer.isEmpty() ? null
                : find("follows", x -> eq(x, "user_id", viewer) && eq(x, "follow_type", type) && eq(x, "follow_type_id", target));
    }

    /** Current sign-in streak: counts only while the last sign-in was today or yesterday. */
    int signDays(JsonObject u) {
        String last = str(u, "sign_last");
        return last.equals(today()) || last.equals(day(-1)) ? (int) num(u, "sign_days") : 0;
    }

    static boolean deleted(JsonObject post) {
        return eq(post, "deleted", "1");
    }

    // ---- balances: currency "1" = 南瓜 (user_money), "2" = 推点 (user_money_tuidian) ----

    static String moneyKey(String currency) {
        return "2".equals(currency) ? "user_money_tuidian" : "user_money";
    }

    /** Adds delta (may be negative) to a balance and logs it; false (and no change) if it would go below zero. */
    boolean money(JsonObject u, String currency, long delta, String message) {
        String k = moneyKey(currency);
        if (num(u, k) + delta < 0) return false;
        u.addProperty(k, num(u, k) + delta);
        if (delta != 0) insert("money_logs", "log_id", o("user_id", str(u, "user_id"), "type", "2".equals(currency) ? "2" : "1",
                "log_message", message, "is_consume", delta < 0 ? 0 : 1, "log_num", Math.abs(delta)));
        return true;
    }

    /** Writes the integral (积分) log; changes the integral by delta unless paid is another currency. */
    boolean integral(JsonObject u, long delta, String name, String content, String img, boolean change) {
        if (change && num(u, "user_integral") + delta < 0) return false;
        if (change) u.addProperty("user_integral", num(u, "user_integral") + delta);
        insert("integral_logs", "log_id", o("user_id", str(u, "user_id"), "log_name", name, "log_img", img, "log_time", now(),
                "log_operation", delta < 0 ? 2 : 1, "log_invalid", 0, "log_type", 1, "log_content", content, "log_num", Math.abs(delta), "log_used_num", 0, "zt", 0));
        return true;
    }

    // ---- values ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        double d = p.isNumber() ? p.getAsDouble() : 0;
        String s = p.isNumber() && d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : p.getAsString();
        return "null".equals(s) ? "" : s;
    }

    static long num(JsonObject o, String k) {
        try {
            return str(o, k).isEmpty() ? 0 : (long) Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean eq(JsonObject o, String k, Object v) {
        return String.valueOf(v).equals(str(o, k));
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (!(v instanceof Collection)) return new JsonPrimitive(String.valueOf(v));
        JsonArray a = new JsonArray();
        for (Object x : (Collection<?>) v) a.add(el(x));
        return a;
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        return merge(new JsonObject(), kv);
    }

    static JsonObject merge(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonObject ok(Object data) {
        return ok(data, "操作成功");
    }

    static JsonObject ok(Object data, String info) {
        return o("code", "200", "info", info, "data", data == null ? new JsonObject() : data);
    }

    static JsonObject fail(String info) {
        return o("code", "500", "info", info, "data", null);
    }

    static <T> T need(T v, String msg) {
        if (v == null) throw new Fail(msg);
        return v;
    }

    static void check(boolean good, String msg) {
        if (!good) throw new Fail(msg);
    }

    static <T, R> List<R> map(List<T> l, Function<T, R> f) {
        return l.stream().map(f).filter(x -> x != null).collect(Collectors.toList());
    }

    /** Page (0-based) of a list, 10 rows each. */
    static <T> List<T> page(List<T> l, int page) {
        int from = Math.max(0, page) * 10;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + 10)));
    }

    static List<JsonObject> newest(List<JsonObject> l, String idKey) {
        l.sort(Comparator.comparingLong((JsonObject x) -> num(x, idKey)).reversed());
        return l;
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String today() {
        return day(0);
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    static boolean isToday(JsonObject o) {
        return str(o, "lrsj").startsWith(today());
    }
}
