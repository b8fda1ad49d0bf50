// Stand-in for the app's game servers (not available here): machine groups and lists, entering a
// machine (doll_findMachineById.do), the room orders (doll_updateDollData.do: watchers, one player
// per machine, idle timeout), the machine operations (doll_TuiBiJi.do, doll_TiaoTiaoQiu.do and the
// MJ order paths: a pushed coin costs the machine's price, wins drawn by the rule in draw()), room
// chat and its reports, fault reports, play-log screenshots, and the WebRTC signalling (pullstream /
// stopstream: an SDP answer built from the offer; no media is sent).
package stubserver;

import com.google.gson.*;
import stubserver.StubServer.Req;

import java.util.*;

import static stubserver.Store.*;

final class Games {
    /** Live state of one machine's room; credits = coins inside an MJ machine, pending = wins not yet reported. */
    private static final class Room {
        final Map<String, Long> watchers = new LinkedHashMap<>();
        final Random rnd;
        String player, costLog = "";
        long deadline, credits, pending;
        int cannon = 1;

        Room(long seed) {
            rnd = new Random(seed);
        }
    }

    private final Store st;
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, String> streams = new HashMap<>();
    /** Order names by the index the app sends: read from the app's enums when they are on the class path. */
    private final Map<Integer, String> roomOrders = indexes("com.enums.GameRoomOrderType", "ENTERING_THE_ROOM START_GAME TIMED_REFRESH ROOM_DUMP");
    private final Map<Integer, String> gameOrders = indexes("com.enums.GameOrderType", "PUSH_COIN SEARCH_COIN STOP MJ_PUSH_COIN MJ_OPEN_FIRE "
            + "MJ_UPGRADE_CANNON MJ_MOVE_TOP MJ_MOVE_BOTTOM MJ_MOVE_LEFT MJ_MOVE_RIGHT MJ_STOP_ORDER MJ_STOP_SERVICE_AUTO MJ_SELECT_ICON MJ_OUT_MONEY");

    Games(StubServer s) {
        st = s.store;
        s.route(r -> ok(o("carouselList", Store.el(st.by("carousels", "carousel_position", "2")).toString(), "groupList", st.t("machine_groups").toString(),
                "list", "[]", "ptName", str(st.cfg, "pt_title"))), "index_getGroupList.do");
        s.route(r -> machines(r, st.all("machines", m -> r.s("group_id").isEmpty() || eq(m, "group_id", r.s("group_id")))), "index_getMachineList.do");
        s.route(r -> machines(r, st.all("machines", m -> true)), "userIndex_getAllMachine.do");
        s.route(r -> machines(r, map(st.all("collections", c -> eq(c, "user_id", r.uid()) && eq(c, "collection_type", "2")),
                c -> st.find("machines", "machine_id", str(c, "collection_type_id")))), "userIndex_getMachine_collection.do");
        s.route(this::enter, "doll_findMachineById.do");
        s.route(this::roomOrder, "doll_updateDollData.do", "doll_updateAbout.do");
        s.route(this::operate, "doll_TuiBiJi.do", "doll_TiaoTiaoQiu.do", "doll_MoJie.do", "post_push_coin_mojie.do", "dollOperation_Tan.do",
                "dollMoJieOperation_Tan.do", "doll_ZhuaWaWa.do", "doll_WanShengYe.do");
        s.route(r -> {
            st.me(r.uid());
            need(st.find("machines", "machine_id", r.s("machine_id")), "机器不存在");
            check(!r.s("info_text").trim().isEmpty(), "请输入内容");
            st.insert("chats", "info_id", o("machine_id", r.s("machine_id"), "user_id", r.uid(), "info_text", r.s("info_text").trim(), "reported", 0));
            return ok(null, "发送成功");
        }, "doll_addMsg.do");
        s.route(r -> {
            JsonObject c = need(st.find("chats", "info_id", r.s("info_id")), "消息不存在");
            c.addProperty("reported", num(c, "reported") + 1);
            return ok(null, "举报成功");
        }, "doll_addMsgReport.do");
        s.route(r -> {
            need(st.find("machines", "machine_id", r.s("machine_id")), "机器不存在");
            st.insert("machine_services", "service_id", o("machine_id", r.s("machine_id"), "machine_name", r.s("machine_name"), "user_id", r.uid()));
            return ok(null, "上报成功");
        }, "doll_addMachineService.do");
        s.route(r -> ok(merge(need(st.find("machine_logs", "log_id", r.s("log_id")), "记录不存在"), "log_img_in", r.s("log_img_in"))), "doll_updateUserMachineGameLog.do");
        s.route(r -> {
            String offer = r.json != null && r.json.has("localsdp") ? str(r.json.getAsJsonObject("localsdp"), "sdp") : "";
            if (!offer.startsWith("v=0")) return o("errcode", 400, "errmsg", "invalid offer sdp");
            String sig = Long.toHexString(st.random.nextLong());
            streams.put(sig, str(r.json, "streamurl"));
            return o("errcode", 0, "errmsg", "ok", "svrsig", sig, "remotesdp", o("type", "answer", "sdp", answer(offer)));
        }, "pullstream");
        s.route(r -> streams.remove(r.s("svrsig")) == null ? o("errcode", 404, "errmsg", "session not found") : o("errcode", 0, "errmsg", "ok"), "stopstream");
    }

    /** Index to name; defaults are the declaration order (room orders also OUT_GAME -1, OUT_ROOM -2). */
    private static Map<Integer, String> indexes(String enumClass, String names) {
        Map<Integer, String> m = new HashMap<>();
        try {
            Class<?> c = Class.forName(enumClass);
            for (Object e : c.getEnumConstants()) m.put((Integer) c.getMethod("getIndex").invoke(e), ((Enum<?>) e).name());
        } catch (Exception e) {
            String[] n = names.split(" ");
            for (int i = 0; i < n.length; i++) m.put(i, n[i]);
            m.put(-1, "OUT_GAME");
            m.put(-2, "OUT_ROOM");
        }
        return m;
    }

    /** The room of a machine, after dropping watchers silent for 10 s and a player idle past the deadline. */
    private Room room(JsonObject m) {
        Room rm = rooms.computeIfAbsent(str(m, "machine_id"), k -> new Room(num(m, "win_seed") != 0 ? num(m, "win_seed") : k.hashCode()));
        long now = System.currentTimeMillis();
        rm.watchers.values().removeIf(t -> now - t > 10000);
        if (rm.player != null && now > rm.deadline) release(rm, m);
        return rm;
    }

    private static String currency(JsonObject m) {
        return eq(m, "machine_type_cost", "2") ? "2" : "1";
    }

    private static long balance(JsonObject u, JsonObject m) {
        return num(u, Store.moneyKey(currency(m)));
    }

    /** Maintenance ("0") or off the shelf ("5"). */
    private static boolean down(JsonObject m) {
        return eq(m, "zt", "0") || eq(m, "zt", "5");
    }

    /** Ends a play: coins left in an MJ machine go back to the balance; the room record is closed. */
    private void release(Room rm, JsonObject m) {
        JsonObject u = st.user(rm.player);
        if (u != null && rm.credits > 0) st.money(u, currency(m), rm.credits, str(m, "machine_name") + "退币");
        JsonObject log = st.find("machine_logs", "log_id", rm.costLog);
        if (log != null) merge(log, "gxsj", Store.now(), "log_num2", balance(u, m));
        rm.player = null;
        rm.credits = rm.pending = 0;
        rm.costLog = "";
    }

    private JsonObject playingElsewhere(String uid, JsonObject here) {
        return st.find("machines", x -> x != here && uid.equals(room(x).player));
    }

    private JsonObject machineView(JsonObject m, String viewer) {
        JsonObject v = m.deepCopy(), c = st.find("collections", x -> eq(x, "user_id", viewer) && eq(x, "collection_type", "2") && eq(x, "collection_type_id", str(m, "machine_id")));
        for (String k : new String[]{"win_rate", "win_max", "win_seed"}) v.remove(k);
        return merge(v, "zt", down(m) ? str(m, "zt") : room(m).player != null ? "1" : "2", "collection_id", c == null ? null : str(c, "collection_id"));
    }

    private Object machines(Req r, List<JsonObject> ms) {
        ms.sort((a, b) -> Long.compare(num(a, "machine_order"), num(b, "machine_order")));
        return ok(map(page(ms, r.page()), m -> m == null ? null : machineView(m, r.uid())));
    }

    private Object enter(Req r) {
        JsonObject u = need(st.userByCode(r.s("user_code")), "请先登录后再进入房间"), m = need(st.find("machines", "machine_id", r.s("machine_id")), "机器不存在");
        check(!down(m), eq(m, "zt", "5") ? "机器已下架" : "机器维护中，请选择其他机器");
        String uid = str(u, "user_id");
        JsonObject other = playingElsewhere(uid, m);
        if (other != null) return o("code", "600", "info", "您正在" + str(other, "machine_name") + "游戏中，是否回到该房间？", "machine_id", str(other, "machine_id"),
                "user_over_time", "n", "zt", "1", "user_is_chat", 0, "data", null);
        return ok(merge(machineView(m, uid), "machine_group_num", str(m, "machine_group_num"), "machine_position", str(m, "machine_position"),
                "user_id", uid, "user_code", str(u, "user_code"), "user_cost", balance(u, m), "user_is_music", "0", "User_music", "1", "kf_url", str(st.cfg, "kf_url"),
                "user_is_chat", 0, "gameOverInfo", "游戏结束，欢迎再来", "userStatus", uid.equals(room(m).player) ? "1" : "0", "seeTime", "n", "user_over_time", "n",
                "countDown", str(st.cfg, "game_idle_seconds"), "seat", str(m, "seat").isEmpty() ? "8" : str(m, "seat"),
                "machine_flip", str(m, "machine_flip").isEmpty() ? "0" : str(m, "machine_flip")), "进入房间");
    }

    /**
     * Room orders. START_GAME answers is_game "0" (now playing), "1" (machine taken / playing
     * elsewhere), "-1" (balance below the price), "-2" (maintenance); OUT_GAME / OUT_ROOM free the
     * machine when the caller plays it; ROOM_DUMP moves the caller from machine_id to
     * machine_id_come, a play moving with it; every answer carries the room as it now is.
     */
    private Object roomOrder(Req r) {
        boolean dump = "ROOM_DUMP".equals(roomOrders.get(r.i("state", 99)));
        JsonObject u = st.user(r.uid()), m = st.find("machines", "machine_id", r.s(dump ? "machine_id_come" : "machine_id"));
        if (u == null || !eq(u, "user_code", r.s("user_code")) || m == null)
            return o("code", "500", "data", o("is_game", "-2", "is_gameUser", "0", "info", u == null ? "请先登录" : "机器不存在", "roomData", new JsonArray(),
                    "machine_group_data", new JsonArray(), "cost", 0));
        String uid = r.uid(), order = roomOrders.getOrDefault(r.i("state", 99), ""), isGame = "0", info = "";
        JsonObject old = dump ? st.find("machines", "machine_id", r.s("machine_id")) : null;
        boolean moving = old != null && uid.equals(room(old).player);
        if (moving) release(room(old), old);
        Room rm = room(m);
        long now = System.currentTimeMillis();
        if (order.equals("ENTERING_THE_ROOM")) st.insert("room_entries", "entry_id", o("user_id", uid, "machine_id", str(m, "machine_id")));
        rm.watchers.put(uid, now);
        if ((order.equals("START_GAME") || moving) && !uid.equals(rm.player)) {
            long price = num(m, "machine_price"), entry = num(m, "machine_entry_cost");
            if (down(m)) { isGame = "-2"; info = "机器维护中，请选择其他机器"; }
            else if (rm.player != null) { isGame = "1"; info = "机器已被其他玩家占用"; }
            else if (playingElsewhere(uid, m) != null) { isGame = "1"; info = "您正在其他机器游戏中"; }
            else if (balance(u, m) < price + entry) { isGame = "-1"; info = "余额不足，请先充值"; }
            else {
                st.money(u, currency(m), -entry, str(m, "machine_name") + "上机");
                rm.player = uid;
                rm.deadline = now + num(st.cfg, "game_idle_seconds") * 1000;
                rm.costLog = str(st.insert("machine_logs", "log_id", o("user_id", uid, "machine_id", str(m, "machine_id"), "machine_name", str(m, "machine_name"),
                        "zt", "0", "gxsj", "", "log_num1", balance(u, m), "log_num2", balance(u, m), "log_img_in", "", "log_img", "")), "log_id");
                info = "上机成功";
            }
        } else if ((order.equals("OUT_GAME") || order.equals("OUT_ROOM")) && uid.equals(rm.player)) {
            release(rm, m);
            info = "已下机";
        }
        if (order.equals("OUT_ROOM")) rm.watchers.remove(uid);
        List<JsonObject> entries = Store.newest(st.all("room_entries", x -> eq(x, "user_id", uid) && eq(x, "machine_id", str(m, "machine_id"))), "entry_id");
        JsonObject p = st.user(rm.player);
        JsonObject d = o("cost", balance(u, m), "is_game", isGame, "info", info, "is_gameUser", p == null ? "0" : "1", "is_my_game", uid.equals(rm.player) ? "0" : "1",
                "roomData", map(new java.util.ArrayList<>(rm.watchers.keySet()), w -> st.user(w) == null ? null : st.author(o(), st.user(w))),
                "machine_group_data", map(st.by("machines", "machine_group_num", str(m, "machine_group_num")), x -> merge(room(x).player == null ? o("user_id", "", "user_img", "") : st.author(o(), st.user(room(x).player)),
                        "machine_id", str(x, "machine_id"), "machine_number", str(x, "machine_number"), "machine_alias", str(x, "machine_alias"))),
                "infoList", map(Store.newest(st.by("chats", "machine_id", str(m, "machine_id")), "info_id"), c -> merge(st.author(o(), st.user(str(c, "user_id"))),
                        "info_id", str(c, "info_id"), "machine_id", str(c, "machine_id"), "info_text", str(c, "info_text"), "lrsj", str(c, "lrsj"), "user_is_gm", "0")),
                "info_data", str(m, "machine_notice"), "user_come_log_id", entries.isEmpty() ? "" : str(entries.get(0), "entry_id"),
                "user_cost_log_id", uid.equals(rm.player) ? rm.costLog : "", "user_nickname", str(u, "user_nickname"), "user_img", str(u, "user_img"),
                "user_over_time", "n", "user_over_time_out", "0", "roomTimeNum", "n", "roomTimeOut", "0", "user_is_bad", "0",
                "service_time", Store.now(), "countDown", p == null ? 0 : Math.max(0, (rm.deadline - now) / 1000));
        if (p != null) d.add("gameUser", st.author(o(), p));
        return o("code", "200", "info", info, "data", d);
    }

    String player(String machineId) {
        JsonObject m = st.find("machines", "machine_id", machineId);
        return m == null ? null : room(m).player;
    }

    boolean streaming(String streamUrl) {
        return streams.containsValue(streamUrl);
    }

    private String orderName(String message) {
        if ("auto".equals(message)) return "MJ_STOP_SERVICE_AUTO";
        try {
            String n = gameOrders.get(Integer.parseInt(message));
            if (n != null) return n;
            n = gameOrders.get(Integer.parseInt(message.substring(0, message.length() - 1)));
            return n != null && n.matches("MJ_(PUSH_COIN|OPEN_FIRE|UPGRADE_CANNON)") ? n : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Win rule: each machine has its own java.util.Random seeded with its win_seed (else its id's
     * hashCode). A draw wins when nextInt(100) < win_rate, and then pays unit x (1 + nextInt(win_max)),
     * the unit being the machine price for a pushed coin, the cannon level for an MJ shot.
     */
    private static long draw(Room rm, JsonObject m, long unit) {
        return rm.rnd.nextInt(100) < num(m, "win_rate") ? unit * (1 + rm.rnd.nextInt((int) Math.max(1, num(m, "win_max")))) : 0;
    }

    /**
     * Machine operations, answered {status, cionCount, cost, info}: status "1" done, "-1" balance
     * (or MJ machine coins) too low, "-2" not the player / maintenance; cost = the balance after it;
     * cionCount = coins won (push machines: wins since the last report; MJ: this shot / the cash-out).
     * MJ_OUT_MONEY (cashing out to leave) also ends the play; after MJ_SELECT_ICON the app itself sends OUT_GAME.
     */
    private Object operate(Req r) {
        JsonObject u = st.user(r.uid()), m = st.find("machines", "machine_id", r.s("machine_id"));
        if (u == null || m == null) return reply("-2", 0, 0, u == null ? "请先登录" : "机器不存在");
        Room rm = room(m);
        String name = orderName(r.s("message")), cur = currency(m), mname = str(m, "machine_name");
        long price = num(m, "machine_price"), won = 0;
        if (down(m) || !r.uid().equals(rm.player) || name.isEmpty())
            return reply(name.equals("SEARCH_COIN") && !down(m) ? "1" : "-2", 0, balance(u, m), down(m) ? "机器维护中" : name.isEmpty() ? "未知指令" : "您不在游戏中");
        switch (name) {
            case "PUSH_COIN":
            case "MJ_PUSH_COIN":
                if (!st.money(u, cur, -price, mname + "投币")) return reply("-1", 0, balance(u, m), "余额不足，请先充值");
                rm.deadline = System.currentTimeMillis() + num(st.cfg, "game_idle_seconds") * 1000;
                if (name.equals("MJ_PUSH_COIN")) {
                    rm.credits += price;
                    return reply("1", 0, balance(u, m), "投币成功");
                }
                won = draw(rm, m, price);
                if (won > 0) st.money(u, cur, won, mname + "中奖");
                rm.pending += won;
                break;
            case "MJ_OPEN_FIRE":
                if (rm.credits < rm.cannon) return reply("-1", 0, balance(u, m), "机台币不足，请先投币");
                won = draw(rm, m, rm.cannon);
                rm.credits += won - rm.cannon;
                return reply("1", won, balance(u, m), won > 0 ? "命中" : "");
            case "MJ_UPGRADE_CANNON":
                rm.cannon = rm.cannon % 5 + 1;
                return reply("1", 0, balance(u, m), "炮台等级 " + rm.cannon);
            case "MJ_SELECT_ICON":
            case "MJ_OUT_MONEY":
                long paid = rm.credits;
                rm.credits = 0;
                st.money(u, cur, paid, mname + "退币");
                JsonObject log = st.find("machine_logs", "log_id", rm.costLog);
                if (log != null && !r.s("game_url").isEmpty()) log.addProperty("log_img", r.s("game_url"));
                if (name.equals("MJ_OUT_MONEY")) release(rm, m);
                return reply("1", paid, balance(u, m), "退币 " + paid);
            default:
                break;
        }
        long report = rm.pending;
        rm.pending = 0;
        return reply("1", report, balance(u, m), won > 0 ? "恭喜获得" + won : "");
    }

    private static JsonObject reply(String status, long coins, long cost, String info) {
        return o("status", status, "cionCount", String.valueOf(coins), "message", String.valueOf(coins), "cost", String.valueOf(cost), "info", info);
    }

    /** An SDP answer to the offer: the offer's media sections with the direction turned round, fresh ICE/DTLS values. */
    private String answer(String offer) {
        StringBuilder sb = new StringBuilder("v=0\r\no=- " + (st.random.nextLong() & Long.MAX_VALUE) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"), fp = new StringBuilder();
        String ice = "a=ice-ufrag:" + Long.toString(st.random.nextLong() & 0xffffffffL, 36) + "\r\na=ice-pwd:" + Long.toHexString(st.random.nextLong()) + Long.toHexString(st.random.nextLong());
        for (int i = 0; i < 32; i++) fp.append(i == 0 ? "" : ":").append(String.format("%02X", st.random.nextInt(256)));
        boolean media = false;
        for (String line : offer.split("\r?\n")) {
            if (line.startsWith("m=")) {
                media = true;
                sb.append(line).append("\r\nc=IN IP4 127.0.0.1\r\n").append(ice).append("\r\na=fingerprint:sha-256 ").append(fp)
                        .append("\r\na=setup:passive\r\na=candidate:1 1 udp 2130706431 127.0.0.1 9 typ host\r\n");
            } else if (media ? line.startsWith("a=") && !line.matches("a=(ice-|fingerprint|setup|candidate|ssrc|msid|end-of-candidates).*")
                    : line.startsWith("a=group:") || line.startsWith("a=msid-semantic")) {
                sb.append(line.equals("a=recvonly") || line.equals("a=sendrecv") ? "a=sendonly" : line.equals("a=sendonly") ? "a=recvonly" : line).append("\r\n");
            }
        }
        return sb.toString();
    }
}
