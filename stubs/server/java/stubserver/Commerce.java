// Stand-in for the app's backend (not available here): the account-side paths of the stand-in
// server - tasks and daily sign-in, ranking and help, balance and room records, the integral shop
// with addresses, cards, sharing and invitations, feedback and machine reports, the version check,
// the time package, the info pages (publicUtil_getInitUrl.do), option and icon lists, telemetry.
package stubserver;

import com.google.gson.*;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.util.*;
import java.util.function.Predicate;

import static stubserver.Store.*;

final class Commerce {
    private static final String[] ADDRESS = {"address_person", "address_phone", "address_region", "address_detail"};
    private final Store st;

    Commerce(StubServer s) {
        st = s.store;
        // ---- tasks: sign-in streak of 7 days for integral; daily tasks from today's actions; 南瓜/group-buy tasks claimed once ----
        s.route(r -> {
            JsonObject u = st.me(r.uid());
            boolean signed = eq(u, "sign_last", Store.today());
            int days = st.signDays(u);
            long left = Math.max(0, (num(u, "package_end") - System.currentTimeMillis()) / 1000);
            return ok(o("is_signin", signed ? 1 : 0, "user_days", days, "rewardMap", reward((signed ? days - 1 : days) % 7 + 1), "rewardList", st.t("sign_rewards"),
                    "Tips", "连续签到7天为一轮，天数越多积分越多", "copywriting", str(st.cfg, "sign_copywriting"), "cumulativeList", new JsonArray(),
                    "user_is_package", left > 0 ? 1 : 0, "user_over_time", left));
        }, "user_getUtil_reward.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid());
            check(!eq(u, "sign_last", Store.today()), "今天已经签到过了");
            int days = st.signDays(u) + 1;
            long n = num(reward((days - 1) % 7 + 1), "reward_num");
            merge(u, "sign_last", Store.today(), "sign_days", days);
            st.integral(u, n, "每日签到", "连续签到第" + days + "天", "{host}/img/sign.png", true);
            return ok(null, "签到成功，获得" + n + "积分");
        }, "userIndex_updateUser_signin.do");
        s.route(r -> {
            String type = r.s("type").isEmpty() ? "1" : r.s("type");
            return ok(o("list", page("1".equals(type) ? map(st.all("daily_tasks", t -> true), t -> daily(t, r.uid()))
                    : map(st.by("tasks", "type", type), t -> task(t, r.uid())), r.page()), "noticeNum", 0));
        }, "user_getTaskList.do");
        s.route(r -> claim(r, "daily_tasks", "reward_id", "1", "reward_num", "每日任务奖励"), "user_addUser_transaction_log.do");
        s.route(r -> claim(r, "tasks", "task_id", null, "task_reward_num", "任务奖励"), "user_AddLingTask.do");

        // ---- ranking (by 南瓜 balance, users hiding themselves left out) and records ----
        s.route(r -> {
            List<JsonObject> l = st.all("users", u -> !eq(u, "zt", "-1") && !eq(u, "user_is_ranking", "1"));
            l.sort(Comparator.comparingLong((JsonObject u) -> -num(u, "user_money")));
            JsonObject me = st.user(r.uid()), mine = me == null ? o("user_id", "0", "user_money", 0) : st.userView(me, r.uid());
            mine.addProperty("rank_num", l.indexOf(me) + 1);
            return ok(o("userMap", mine, "rankingList", map(page(l, 0), u -> merge(st.userView(u, r.uid()), "rank_num", l.indexOf(u) + 1,
                    "is_helps", helped(r.uid(), str(u, "user_id")) ? 1 : 0))));
        }, "userIndex_getUser_rankingList.do");
        s.route(r -> {
            String to = r.s("helps_user_id");
            st.me(r.uid());
            need(st.user(to), "用户不存在");
            check(!to.equals(r.uid()), "不能为自己助力");
            check(!helped(r.uid(), to), "今天已经为TA助力过了");
            st.insert("helps", "helps_id", o("user_id", r.uid(), "helps_user_id", to));
            return ok(null, "助力成功");
        }, "userIndex_addUser_helps.do");
        s.route(r -> list(r, st.all("money_logs", x -> eq(x, "user_id", r.uid()) && eq(x, "type", r.s("type").isEmpty() ? "1" : r.s("type")))),
                "userIndex_getUser_transaction_log.do");
        s.route(r -> list(r, st.by("machine_logs", "user_id", r.uid())), "index_getUserMachineLog.do");

        // ---- integral shop: pro_pay_type 0 pays integral, else 南瓜; pro_type 1 needs an address, 2/3 give 南瓜/推点 ----
        s.route(r -> ok(o("user_integral", String.valueOf(num(st.user(r.uid()), "user_integral")), "integral_rule", "{host}/TuiYou_Web/publicUtil_getInitUrl.do?init_id=130",
                "proList", page(st.all("products", p -> !eq(p, "zt", "0")), r.page()))), "exchange_getExchangePage.do");
        s.route(r -> ok(o("user_integral", num(st.user(r.uid()), "user_integral"), "proMap", product(r))), "exchange_getShopIntegralPro.do");
        s.route(r -> {
            st.me(r.uid());
            JsonObject p = product(r), a = address(r.uid(), r.s("address_id"));
            return ok(o("defaultAddress", a == null ? "{}" : a.toString(), "proMap", p));
        }, "exchange_getSettlement.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), p = product(r);
            long n = Math.max(1, r.l("order_num", 1)), price = num(p, "pro_price") * n, type = num(p, "pro_type");
            JsonObject a = type == 1 ? need(address(r.uid(), r.s("address_id")), "请选择收货地址") : null;
            boolean byIntegral = num(p, "pro_pay_type") == 0;
            check(byIntegral || st.money(u, "1", -price, "兑换" + str(p, "pro_name")), "南瓜不足");
            check(st.integral(u, -price, str(p, "pro_name"), byIntegral ? "积分兑换" : "南瓜兑换，消耗" + price + "南瓜", str(p, "pro_logo"), byIntegral), "积分不足");
            if (type == 2 || type == 3) st.money(u, type == 2 ? "1" : "2", num(p, "pro_get_num") * n, "兑换" + str(p, "pro_name"));
            JsonObject order = st.insert("shop_orders", "order_id", o("user_id", r.uid(), "pro_id", str(p, "pro_id"), "order_num", n, "price", price, "address_id", str(a, "address_id")));
            return ok(o("order_id", str(order, "order_id"), "userIntegral", String.valueOf(num(u, "user_integral"))), "兑换成功");
        }, "exchange_addShopIntegralOrder.do");
        s.route(r -> ok(o("list", page(newest(st.by("integral_logs", "user_id", r.uid()), "log_id"), r.page()))), "exchange_getUserIntegralLog.do");

        // ---- addresses: data [{address_id, address_person, address_phone, address_region, address_detail, is_default}] ----
        s.route(r -> {
            List<JsonObject> l = st.by("addresses", "user_id", r.uid());
            l.sort((a, b) -> str(b, "is_default").compareTo(str(a, "is_default")));
            return ok(el(l));
        }, "exchange_getUserAddress.do");
        s.route(r -> saveAddress(r, null), "exchange_addUserAddress.do");
        s.route(r -> saveAddress(r, mineAddress(r)), "exchange_updateUserAddress.do");
        s.route(r -> ok(mineAddress(r)), "exchange_getUserAddressDetails.do");
        s.route(r -> {
            JsonObject a = mineAddress(r);
            st.remove("addresses", a);
            JsonObject first = st.find("addresses", "user_id", r.uid());
            if (eq(a, "is_default", "1") && first != null) first.addProperty("is_default", "1");
            return ok(null, "删除成功");
        }, "exchange_deleteUserAddress.do");
        s.route(r -> {
            JsonObject a = mineAddress(r);
            for (JsonObject x : st.by("addresses", "user_id", r.uid())) x.addProperty("is_default", x == a ? "1" : "0");
            return ok(null, "已设为默认地址");
        }, "exchange_updateDefaultAddress.do");

        // ---- cards: inListData = my cards, allListData = every card (JSON text) with my count ----
        s.route(this::cards, "userCard_getUserCareData.do");
        s.route(r -> {
            JsonObject c = st.find("user_cards", x -> eq(x, "user_id", r.uid()) && eq(x, "card_id", r.s("card_id")));
            check(num(c, "user_num") > 0, "没有可用的卡券");
            c.addProperty("user_num", num(c, "user_num") - 1);
            return cards(r);
        }, "userCard_useCard.do");

        // ---- share and invitations: an inviter's code is taken once, the inviter gets invite_reward 南瓜 ----
        s.route(r -> {
            JsonObject u = st.me(r.uid());
            return ok(o("log_num", (double) num(u, "share_reward"), "share_num", st.by("users", "inviter_id", r.uid()).size(), "user_code", str(u, "user_code"),
                    "is_up", str(u, "inviter_id").isEmpty() ? 0 : 1, "copywriting", str(st.cfg, "share_copywriting"),
                    "qrCode", Community.qrUrl(o("user_id", r.uid(), "user_code", str(u, "user_code")).toString())));
        }, "EntertainmentController_getShareData.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), inviter = need(st.userByCode(r.s("user_code")), "邀请码不存在");
            check(inviter != u, "不能填写自己的邀请码");
            check(str(u, "inviter_id").isEmpty(), "您已经填写过邀请码");
            u.addProperty("inviter_id", str(inviter, "user_id"));
            st.money(inviter, "1", num(st.cfg, "invite_reward"), "邀请好友奖励");
            inviter.addProperty("share_reward", num(inviter, "share_reward") + num(st.cfg, "invite_reward"));
            return ok(null, "填写成功");
        }, "EntertainmentController_updateShareMoney.do");
        s.route(r -> ok(map(page(r.uid().isEmpty() ? new java.util.ArrayList<JsonObject>() : st.by("users", "inviter_id", r.uid()), r.page()), u -> st.userView(u, r.uid()))),
                "userIndex_getuser_subordinate.do");

        // ---- feedback, machine reports, time package, lists ----
        s.route(r -> {
            check(!r.s("opinion_content").trim().isEmpty(), "请输入反馈内容");
            st.insert("opinions", "opinion_id", o("user_id", r.uid(), "opinion_content", r.s("opinion_content"), "opinion_img", r.s("opinion_img")));
            return ok(null, "反馈成功");
        }, "publicUtil_addOpinion.do");
        s.route(r -> {
            st.me(r.uid());
            need(st.find("machines", "machine_id", r.s("machine_id")), "请选择机器");
            check(!r.s("violent_type").isEmpty(), "请选择违规类型");
            check(!r.s("violent_img").isEmpty(), "请上传截图");
            st.insert("violents", "violent_id", o("user_id", r.uid(), "machine_id", r.s("machine_id"), "violent_img", r.s("violent_img"),
                    "violent_type", r.s("violent_type"), "violent_content", r.s("violent_content")));
            return ok(null, "提交成功，我们会尽快处理");
        }, "userIndex_addUser_violent.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid());
            check(num(u, "package_end") > System.currentTimeMillis(), "当前没有进行中的包时");
            u.addProperty("package_end", System.currentTimeMillis());
            return ok(null, "包时已结束");
        }, "user_updateUser_over_time.do");
        s.route(r -> ok(page(st.all("options", x -> true), r.page())), "userIndex_getutil_option.do");
        s.route(r -> ok(page(st.all("icons", x -> true), r.page())), "EntertainmentController_getutil_iconList.do");
        s.route(r -> o("code", 0, "errcode", 0), "report_metric", "report_metric_bulk");

        // ---- version and pages ----
        s.route(r -> ok(o("isUpdate", compare(r.s("version_num"), str(st.cfg, "latest_version")) < 0 ? "1" : "0", "version_num", str(st.cfg, "latest_version"),
                "version_url", "{host}/TuiYou_Web/app_download.do", "isSealedNumber", eq(st.user(r.uid()), "is_sealed", "1") ? "1" : "0")), "login_updateVersion.do");
        s.route(r -> {
            JsonObject p = st.find("pages", "init_id", r.s("init_id"));
            return p == null ? html("页面不存在", "<p>没有这个页面。</p>", 404) : html(str(p, "title"), str(p, "body"), 200);
        }, "publicUtil_getInitUrl.do");
        s.route(r -> html("下载推游", "<p>最新版本 " + str(st.cfg, "latest_version") + "</p><p><a href=\"{host}/TuiYou_Web/app_download.do\">下载安装包</a></p>", 200),
                "app_download.do");
    }

    static Resp html(String title, String body, int status) {
        return new Resp("text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8), status);
    }

    /** Compares dotted version numbers ("1.0.0" < "1.4.2"); missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int c = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (c != 0) return c;
        }
        return 0;
    }

    private JsonObject list(Req r, List<JsonObject> l) {
        return ok(o("list", page(newest(l, "log_id"), r.page()), "noticeNum", 0));
    }

    private JsonObject reward(int day) {
        JsonObject rw = st.find("sign_rewards", "reward_time", day);
        return rw == null ? o("reward_time", day, "reward_type", 2, "reward_num", 0, "reward_type_id", 0) : rw;
    }

    private boolean helped(String uid, String to) {
        return st.find("helps", h -> eq(h, "user_id", uid) && eq(h, "helps_user_id", to) && Store.isToday(h)) != null;
    }

    private boolean claimed(String uid, String table, String ref, boolean today) {
        return st.find("claims", c -> eq(c, "user_id", uid) && eq(c, "kind", table) && eq(c, "ref", ref) && (!today || Store.isToday(c))) != null;
    }

    /** Claims a task row whose task_zt is 2 (done, not yet claimed): pays its reward and marks it claimed. */
    private JsonObject claim(Req r, String table, String idKey, String currency, String rewardKey, String message) {
        JsonObject u = st.me(r.uid()), t = need(st.find(table, idKey, r.s(idKey)), "任务不存在");
        long zt = num("daily_tasks".equals(table) ? daily(t, r.uid()) : task(t, r.uid()), "task_zt");
        check(zt == 2, zt == 1 ? "奖励已领取" : "任务未完成");
        st.insert("claims", "claim_id", o("user_id", r.uid(), "kind", table, "ref", r.s(idKey)));
        st.money(u, currency != null ? currency : str(t, "task_reward_type"), num(t, rewardKey), message);
        return ok(null, "领取成功");
    }

    /** A daily task row: progress from today's likes, comments, helps, posts, paid orders; task_zt 2 claimable, 1 claimed today. */
    private JsonObject daily(JsonObject t, String uid) {
        Predicate<JsonObject> today = x -> eq(x, "user_id", uid) && Store.isToday(x);
        int likes = st.count("likes", today), comments = st.count("comments", today), helps = st.count("helps", today);
        int posts = st.count("posts", today), paid = st.count("orders", x -> today.test(x) && eq(x, "paid", "1")), type = (int) num(t, "reward_type");
        int done = new int[]{0, likes, comments, helps, posts, paid}[Math.max(0, Math.min(5, type))];
        return merge(t.deepCopy(), "likes_num", likes, "comment_num", comments, "helps_num", helps, "post_num", type == 5 ? paid : posts,
                "task_zt", claimed(uid, "daily_tasks", str(t, "reward_id"), true) ? 1 : done >= num(t, "reward_achieve") ? 2 : 0);
    }

    /** A 南瓜 task (type 2: 南瓜 spent in all) or group-buy task (type 3: groups joined and paid for); claimed once. */
    private JsonObject task(JsonObject t, String uid) {
        double press = eq(t, "type", "2") ? st.all("money_logs", x -> eq(x, "user_id", uid) && eq(x, "type", "1") && num(x, "is_consume") == 0)
                .stream().mapToLong(x -> num(x, "log_num")).sum() : st.count("pt_members", x -> eq(x, "user_id", uid) && eq(x, "paid", "1"));
        return merge(t.deepCopy(), "task_press", press, "task_zt", claimed(uid, "tasks", str(t, "task_id"), false) ? 1 : press >= num(t, "task_type_num") ? 2 : 0);
    }

    private JsonObject product(Req r) {
        JsonObject p = st.find("products", "pro_id", r.s("pro_id"));
        return need(p == null || eq(p, "zt", "0") ? null : p, "商品不存在或已下架");
    }

    /** The given address of the user, else the default one. */
    private JsonObject address(String uid, String id) {
        JsonObject a = st.find("addresses", x -> eq(x, "user_id", uid) && eq(x, "address_id", id));
        return a != null ? a : st.find("addresses", x -> eq(x, "user_id", uid) && eq(x, "is_default", "1"));
    }

    private JsonObject mineAddress(Req r) {
        return need(st.find("addresses", x -> eq(x, "user_id", r.uid()) && eq(x, "address_id", r.s("address_id"))), "地址不存在");
    }

    private Object saveAddress(Req r, JsonObject a) {
        st.me(r.uid());
        for (String k : ADDRESS) check(!r.s(k).trim().isEmpty(), "请填写完整的收货信息");
        check(r.s("address_phone").matches("1\\d{10}"), "请输入正确的手机号");
        boolean first = st.find("addresses", "user_id", r.uid()) == null;
        if (a == null) a = st.insert("addresses", "address_id", o("user_id", r.uid(), "is_default", "0"));
        for (String k : ADDRESS) a.addProperty(k, r.s(k).trim());
        if (first || "1".equals(r.s("is_default"))) for (JsonObject x : st.by("addresses", "user_id", r.uid())) x.addProperty("is_default", x == a ? "1" : "0");
        return ok(o("id", str(a, "address_id")), "保存成功");
    }

    private Object cards(Req r) {
        JsonArray in = new JsonArray(), all = new JsonArray();
        for (JsonObject c : st.all("cards", x -> true)) {
            JsonObject v = merge(c.deepCopy(), "user_num", num(st.find("user_cards", x -> eq(x, "user_id", r.uid()) && eq(x, "card_id", str(c, "card_id"))), "user_num"));
            all.add(v);
            if (num(v, "user_num") > 0) in.add(v);
        }
        return ok(o("inListData", in.toString(), "allListData", all.toString()));
    }
}
