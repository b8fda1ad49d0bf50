// Stand-in for the app's backend (not available here): the paying paths of the stand-in server -
// recharge packages and the member-day activity, WeChat Pay / Alipay order parameters (orders are
// recorded unpaid: the pay SDKs are stand-ins too), privileges and recommend slots bought with the
// 南瓜 balance, and the group-buy (拼团) groups.
package stubserver;

import com.google.gson.*;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import static stubserver.Store.*;

final class Pay {
    private final Store st;

    Pay(StubServer s) {
        st = s.store;
        s.route(r -> {
            String type = r.s("list_pack_type").isEmpty() ? "0" : r.s("list_pack_type");
            return ok(merge(flags(), "list", map(st.by("packages", "list_pack_type", type), p -> merge(p.deepCopy(), "isbuy", "2".equals(type)
                            && st.find("orders", x -> eq(x, "user_id", r.uid()) && eq(x, "paid", "1") && eq(x, "ref", str(p, "list_id")) && Store.isToday(x)) != null ? "0" : "1")),
                    "firstCopywriting", "首充任意套餐加赠10%", "rechargePackTip", "礼包购买后立即到账", "pay_info", "请选择支付方式", "copywriting", "充值即同意《充值服务协议》",
                    "mapUser", o("user_id", r.uid(), "user_money", String.valueOf(num(st.user(r.uid()), "user_money")))));
        }, "userIndex_getutil_recharge_list.do");
        s.route(r -> {
            JsonObject u = st.user(r.uid());
            boolean got = eq(u, "rites_day", Store.today());
            Predicate<String> bought = id -> st.find("orders", x -> eq(x, "user_id", r.uid()) && eq(x, "paid", "1") && eq(x, "ref", "act" + id) && Store.isToday(x)) != null;
            return ok(o("isOpen", vipDay(), "activityOneList", map(st.all("activities", a -> true), a -> merge(a.deepCopy(), "isBuy", bought.test(str(a, "activity_id")))),
                    "rechargePackTip", "会员日当天有效", "info", "每周会员日，特权用户可领取双倍礼", "info2", "<p>会员日特权用户每周可领一次双倍礼。</p>",
                    "moreActivitiesUrl", "{host}/TuiYou_Web/publicUtil_getInitUrl.do?init_id=131", "is_day_participate", st.all("activities", a -> bought.test(str(a, "activity_id"))).size() > 0, "is_receive", got,
                    "is_expiration", st.privileged(u) ? "1" : "0"));
        }, "exchange_toActivityData.do");
        s.route(r -> {
            JsonObject u = st.user(r.uid());
            String msg = u == null ? "请先登录" : !vipDay() ? "今天不是会员日" : !st.privileged(u) ? "开通特权后才能领取" : eq(u, "rites_day", Store.today()) ? "今天已经领取过了" : null;
            boolean good = msg == null;
            if (good) {
                u.addProperty("rites_day", Store.today());
                st.money(u, "1", num(st.cfg, "rites_reward"), "会员日双倍礼");
                msg = "领取成功，获得" + num(st.cfg, "rites_reward") + "南瓜";
            }
            return o("code", good ? "200" : "500", "info", msg, "data", o("info", msg));
        }, "activity_updateDoubleRites.do");

        // ---- pay orders (envelope D): WeChat = flat PayReq fields, Alipay = order string ----
        for (boolean wx : new boolean[]{true, false}) {
            s.route(r -> {
                boolean act = "4".equals(r.s("recharge_purchase"));
                JsonObject p = need(act ? st.find("activities", "activity_id", r.s("list_id")) : st.find("packages", "list_id", r.s("list_id")), "套餐不存在");
                return order(r, wx, (act ? "act" : "") + r.s("list_id"), str(p, act ? "activity_label" : "list_name"), str(p, act ? "activity_num" : "list_money"));
            }, wx ? "wx_payApp_pumpkin.do" : "ali_pay_pumpkin.do");
            s.route(r -> {
                JsonObject p = need(st.find("privileges", "privilege_id", r.s("privilege_id")), "特权不存在");
                return order(r, wx, r.s("privilege_id"), str(p, "privilege_name"), str(p, "privilege_money"));
            }, wx ? "wx_payApp_privilege.do" : "ali_pay_privilege.do");
            s.route(r -> order(r, wx, str(need(st.find("pt_logs", "log_id", r.s("log_id")), "拼团不存在"), "log_id"), str(st.cfg, "pt_title"), str(st.cfg, "pt_money")),
                    wx ? "wx_payAppTuan.do" : "ali_payAppTuan.do");
        }

        // ---- privileges: bought with 南瓜 (privilege_exchange), valid privilege_data_num days, extended when renewed ----
        s.route(r -> {
            JsonObject u = st.user(r.uid());
            return ok(merge(flags(), "list", map(st.all("privileges", p -> r.s("privilege_type").isEmpty() || eq(p, "privilege_type", r.s("privilege_type"))),
                    p -> merge(p.deepCopy(), "is_opening_privilege", st.privileged(u) && eq(u, "privilege_id", str(p, "privilege_id")) ? 1 : 0)),
                    "user_money", String.valueOf(num(u, "user_money")), "applepay_isOpen", "0", "pay_info", "南瓜余额支付立即生效",
                    "mapUser", u == null ? o("user_id", "0", "user_money", "0") : st.userView(u, r.uid()), "user_id", r.uid()));
        }, "userIndex_getutil_privilegeList.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), p = need(st.find("privileges", "privilege_id", r.s("privilege_id")), "特权不存在");
            boolean same = st.privileged(u) && eq(u, "privilege_id", str(p, "privilege_id"));
            check(st.money(u, "1", -num(p, "privilege_exchange"), "开通" + str(p, "privilege_name")), "南瓜不足，请先充值");
            long base = same ? time(str(u, "expiration_date")) : System.currentTimeMillis();
            merge(u, "expiration_date", Store.fmt(base + num(p, "privilege_data_num") * 86400000L), "privilege_id", str(p, "privilege_id"));
            return ok(null, "开通成功");
        }, "userIndex_updateExchangePrivilege.do");

        // ---- recommend slots: pay_num units x recommend_num 南瓜, each unit recommend_time hours ----
        s.route(r -> {
            JsonObject slot = need(st.find("recommends", "recommend_id", r.s("recommend_id")), "推荐位不存在");
            return ok(held(slot) ? merge(slot.deepCopy(), "recommend_state", "已被占用至 " + str(slot, "end_time")) : slot);
        }, "circle_getUtil_recommendMap.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), slot = need(st.find("recommends", "recommend_id", r.s("recommend_id")), "推荐位不存在");
            String join = r.s("join_id");
            long n = r.l("pay_num", 0);
            check(n >= 1, "请选择购买数量");
            JsonObject c = st.find("circles", "circle_id", join);
            check(eq(slot, "recommend_type", "1") ? eq(c, "user_id", r.uid()) && eq(c, "zt", "2") : join.equals(r.uid()), "请选择您管理的圈子");
            boolean mine = held(slot) && eq(slot, "join_id", join);
            check(mine || !held(slot), "该推荐位已被占用");
            check(st.money(u, "1", -n * num(slot, "recommend_num"), "购买" + str(slot, "recommend_name")), "南瓜不足，请先充值");
            long base = mine ? time(str(slot, "end_time")) : System.currentTimeMillis();
            merge(slot, "join_id", join, "end_time", Store.fmt(base + n * num(slot, "recommend_time") * 3600000L));
            return ok(null, "购买成功");
        }, "circle_updateutil_recommend.do");

        // ---- group-buy: groups of pt_size; the typed ID (user_code) joins or opens one, once a day; paying is left unpaid ----
        s.route(r -> ok(merge(flags(), "title", str(st.cfg, "pt_title"), "guize", str(st.cfg, "pt_rule"), "userNum", num(st.cfg, "pt_size"),
                "otherLogList", map(Store.newest(st.all("pt_logs", g -> members(g).size() < num(st.cfg, "pt_size")), "log_id"), this::group))), "exchange_getJoinKaituan.do");
        s.route(r -> {
            st.me(r.uid());
            JsonObject who = need(st.userByCode(r.s("user_code")), "用户ID不存在"), g = r.s("log_id").isEmpty() ? null : need(st.find("pt_logs", "log_id", r.s("log_id")), "拼团不存在");
            String id = str(who, "user_id");
            String alert = g != null && members(g).stream().anyMatch(m -> eq(m, "user_id", id)) ? "该用户已在团中"
                    : g != null && members(g).size() >= num(st.cfg, "pt_size") ? "该团已满员，请选择其他团"
                    : st.find("pt_members", m -> eq(m, "user_id", id) && Store.isToday(m)) != null ? "该用户今天已参加过拼团" : "";
            if (alert.isEmpty()) {
                if (g == null) g = st.insert("pt_logs", "log_id", o("user_id", id));
                st.insert("pt_members", "member_id", o("log_id", str(g, "log_id"), "user_id", id, "paid", "0"));
            }
            return ok(o("alertinfo", alert, "log_id", g == null ? "" : str(g, "log_id"), "money", str(st.cfg, "pt_money"), "usetInfo", info(who)));
        }, "exchange_getJoinKaituan2.do");
        s.route(r -> {
            JsonObject g = st.find("pt_logs", "log_id", r.s("log_id"));
            List<JsonObject> mine = Store.newest(st.by("pt_members", "user_id", r.uid()), "member_id");
            return ok(group(need(g != null || mine.isEmpty() ? g : st.find("pt_logs", "log_id", str(mine.get(0), "log_id")), "拼团不存在")));
        }, "exchange_getMyKaituan.do");
        s.route(r -> {
            JsonObject g = st.find("pt_logs", "log_id", r.s("log_id")), v = g == null ? null : group(g);
            return Commerce.html(str(st.cfg, "pt_title"), v == null ? "<p>该拼团不存在。</p>" : "<p>团号 " + str(v, "log_id") + "，已有 " + str(v, "userListNum")
                    + "/" + str(v, "log_num") + " 人，还差 " + str(v, "subUserNum") + " 人。</p><p>在推游 App 的拼团页输入团号即可参团。</p>", g == null ? 404 : 200);
        }, "exchange_WXUserGroup.do");
    }

    private JsonObject flags() {
        return o("wx_isOpen", str(st.cfg, "wx_isOpen"), "aliPay_isOpen", str(st.cfg, "aliPay_isOpen"));
    }

    private boolean vipDay() {
        return str(st.cfg, "vip_weekdays").contains(String.valueOf(java.time.LocalDate.now().getDayOfWeek().getValue()));
    }

    private static boolean held(JsonObject slot) {
        return !str(slot, "join_id").isEmpty() && str(slot, "end_time").compareTo(Store.now()) > 0;
    }

    private static long time(String s) throws java.text.ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
    }

    /** The paid members of the group (a join is paid for; no payment notice reaches this stand-in). */
    private List<JsonObject> members(JsonObject g) {
        return st.all("pt_members", m -> eq(m, "log_id", str(g, "log_id")) && eq(m, "paid", "1"));
    }

    private JsonObject info(JsonObject u) {
        return o("user_id", str(u, "user_id"), "user_img", str(u, "user_img"), "user_nickname", str(u, "user_nickname"), "user_code", str(u, "user_code"));
    }

    private JsonObject group(JsonObject g) {
        JsonObject opener = st.user(str(g, "user_id"));
        List<JsonObject> ms = map(members(g), m -> st.user(str(m, "user_id")) == null ? null : info(st.user(str(m, "user_id"))));
        return o("log_id", str(g, "log_id"), "title", str(st.cfg, "pt_title"), "user_id", str(opener, "user_id"), "user_code", str(opener, "user_code"),
                "usetInfo", opener == null ? o() : info(opener), "userList", ms, "userListNum", ms.size(), "subUserNum", Math.max(0, num(st.cfg, "pt_size") - ms.size()),
                "log_num", num(st.cfg, "pt_size"), "money", str(st.cfg, "pt_money"), "alertinfo", "", "lrsj", str(g, "lrsj"));
    }

    /** Records an unpaid order and answers what the pay SDK is given. */
    private Object order(Req r, boolean wx, String ref, String subject, String amount) throws Exception {
        st.me(r.uid());
        amount = String.format("%.2f", Double.parseDouble(amount));
        JsonObject ord = st.insert("orders", "order_id", o("user_id", r.uid(), "ref", ref, "subject", subject, "amount", amount, "paid", "0", "pay_way", wx ? "wx" : "ali"));
        String no = "TY" + Store.today().replace("-", "") + String.format("%06d", num(ord, "order_id"));
        ord.addProperty("out_trade_no", no);
        if (wx) {
            JsonObject p = o("appid", str(st.cfg, "wx_appid"), "partnerid", str(st.cfg, "wx_partnerid"), "prepayid", "wx" + no,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(st.random.nextLong()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return merge(p, "sign", sign(p.toString()));
        }
        String q = "app_id=" + str(st.cfg, "ali_appid") + "&biz_content=" + URLEncoder.encode(o("out_trade_no", no, "total_amount", amount, "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY").toString(), "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(Store.now(), "UTF-8") + "&version=1.0";
        return Resp.text("text/plain;charset=utf-8", q + "&sign=" + URLEncoder.encode(sign(q), "UTF-8"));
    }

    /**
     * The sign is a Base64 SHA-256 digest of the given text with pay_key appended. That differs
     * from both real schemes: Alipay's sign_type RSA2, declared in the order string, is an RSA
     * signature over SHA-256 made with the merchant's private key, and WeChat Pay's APP sign is
     * computed over the fields as sorted key=value pairs, not over their JSON text.
     */
    private String sign(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest((text + str(st.cfg, "pay_key")).getBytes("UTF-8")));
    }
}
