// Stand-in for the app's backend (not available here): the community paths of the stand-in
// server - login (SMS code, WeChat), users and profile edits, follows, posts (publish, like,
// collect, comment, reply, hide/block, delete, report), circles, search, notices, uploads, QR.
package stubserver;

import com.google.gson.*;
import stubserver.StubServer.Req;

import java.net.URLEncoder;
import java.util.*;
import java.util.function.Predicate;

import static stubserver.Store.*;

final class Community {
    private final Store st;

    Community(StubServer s) {
        st = s.store;
        s.route(r -> {
            String phone = r.s("user_phone"), code = String.format("%06d", st.random.nextInt(1000000));
            check(phone.matches("1\\d{10}"), "请输入正确的手机号");
            st.smsCodes.put(phone, code);
            System.out.println("[stub-server] SMS code for " + phone + ": " + code);
            return ok(null, "验证码已发送");
        }, "login_meg_sendCode.do");
        s.route(r -> {
            String phone = r.s("user_phone");
            check(!r.s("code").isEmpty() && r.s("code").equals(st.smsCodes.get(phone)), "验证码错误");
            st.smsCodes.remove(phone);
            JsonObject u = st.find("users", "user_phone", phone);
            return login(u != null ? u : newUser("user_phone", phone, "推友" + phone.substring(7), "", "1"), r);
        }, "loginIdentifyingData.do");
        s.route(r -> {
            String union = r.s("user_union_id").isEmpty() ? r.s("user_openid") : r.s("user_union_id");
            check(!union.isEmpty(), "微信授权失败");
            JsonObject u = st.find("users", "union_id", union);
            return login(u != null ? u : newUser("union_id", union, r.s("user_nickname").isEmpty() ? "微信用户" : r.s("user_nickname"), r.s("user_img"), r.s("user_sex")), r);
        }, "loginIdentifyingDataWX.do");
        s.route(r -> {
            JsonObject u = st.user(r.uid());
            if (u == null && "5".equals(r.s("zt"))) return ok(null);
            st.me(r.uid());
            check(!r.p.has("user_nickname") || !r.s("user_nickname").trim().isEmpty(), "昵称不能为空");
            check(!r.p.has("user_sex") || r.s("user_sex").matches("[12]"), "性别参数错误");
            for (String k : new String[]{"zt", "is_admin", "user_is_ranking", "user_is_watch", "user_img", "user_nickname", "user_sex", "user_autograph"})
                if (r.p.has(k) && !(k.equals("user_img") && r.s(k).isEmpty())) u.addProperty(k, r.s(k).trim());
            return ok(null, "修改成功");
        }, "publicUtil_updateUser_info.do");
        s.route(r -> {
            JsonObject u = st.user(r.uid());
            String weekday = String.valueOf(java.time.LocalDate.now().getDayOfWeek().getValue());
            return ok(o("userMap", u != null ? st.userView(u, r.uid()) : o("user_id", "0", "user_code", "", "user_nickname", "游客",
                    "user_img", "{host}/img/avatar.png", "user_money", 0, "user_money_tuidian", 0), "isVipDay", str(st.cfg, "vip_weekdays").contains(weekday) ? "1" : "0",
                    "tuanImg", str(st.cfg, "tuan_img"), "edition", str(st.cfg, "latest_version"), "is_entertainment", "1"));
        }, "userIndex_getUser_personal.do");
        s.route(r -> {
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.me(r.uid()).addProperty("valdata_code", code);
            return ok(o("code", code), "账号验证码");
        }, "user_valdata_sendCode.do");
        s.route(r -> {
            String id = r.uid();
            merge(st.me(id), "zt", "-1", "user_phone", "", "union_id", "");
            for (JsonObject f : st.all("follows", x -> eq(x, "user_id", id) || (eq(x, "follow_type", "1") && eq(x, "follow_type_id", id)))) st.remove("follows", f);
            return ok(null, "账号已注销");
        }, "deleteUserData.do");
        s.route(r -> ok(merge(st.userView(st.me(r.uid()), r.uid()), "qrCode", qrUrl(o("user_id", r.uid()).toString()))), "follow_getQrUserCode.do");
        s.route(r -> QrCode.png(r.s("text")), "qr.png");

        // ---- posts ----
        s.route(r -> {
            JsonObject d = posts(r, p -> true);
            return r.page() > 0 ? ok(d) : ok(merge(d, "announcementList", st.t("announcements"), "circleList", slots("1", r.uid())));
        }, "index_getIndex.do");
        s.route(r -> {
            JsonObject c = need(st.find("circles", "circle_id", r.s("circle_id")), "圈子不存在");
            JsonObject d = posts(r, p -> eq(p, "circle_id", r.s("circle_id")));
            return ok(r.page() > 0 ? d : merge(d, "circleMap", circleView(c, r.uid())));
        }, "circle_getpost_circle.do");
        s.route(r -> {
            String to = r.s("toUser_id").isEmpty() ? r.uid() : r.s("toUser_id");
            JsonObject u = need(st.user(to), "用户不存在");
            JsonObject d = posts(r, p -> eq(p, "user_id", to) && (r.i("type", 1) != 0 || !str(p, "post_cover").isEmpty()));
            return ok(r.page() > 0 ? d : merge(d, "userMap", st.userView(u, r.uid())));
        }, "userIndex_getToUser_info.do");
        s.route(r -> mine(r, "looks", "look_id", "post_id", x -> true), "userIndex_getUser_looks.do");
        s.route(r -> mine(r, "collections", "collection_id", "collection_type_id", x -> eq(x, "collection_type", "1")), "userIndex_getUser_collection.do");
        s.route(r -> mine(r, "likes", "likes_id", "likes_type_id", x -> true), "userIndex_getUser_likesList.do");
        s.route(r -> ok(o("postList", map(page(newest(st.by("comments", "user_id", r.uid()), "comment_id"), r.page()), c -> {
            JsonObject p = st.find("posts", "post_id", str(c, "post_id"));
            return p == null || Store.deleted(p) ? null : merge(postView(p, r.uid()), "comment_detail", str(c, "comment_detail"), "comment_id", num(c, "comment_id"));
        }))), "userIndex_getPost_commentList.do");
        s.route(r -> {
            JsonObject p = post(r.s("post_id"));
            if (r.page() == 0) {
                p.addProperty("post_looks", num(p, "post_looks") + 1);
                JsonObject old = st.find("looks", x -> eq(x, "user_id", r.uid()) && eq(x, "post_id", str(p, "post_id")));
                if (old != null) st.remove("looks", old);
                if (!r.uid().isEmpty()) st.insert("looks", "look_id", o("user_id", r.uid(), "post_id", str(p, "post_id")));
            }
            return ok(o("postMap", postView(p, r.uid()), "commentList",
                    map(page(newest(st.by("comments", "post_id", str(p, "post_id")), "comment_id"), r.page()), c -> commentView(c, 3))));
        }, "post_getpost_mains.do");
        s.route(r -> {
            JsonObject c = need(st.find("comments", "comment_id", r.s("comment_id")), "评论不存在");
            List<JsonObject> rs = replies(c);
            return ok(o("commentMap", commentView(c, 0), "replyList", page(rs, r.page()), "replyTotalCount", rs.size()));
        }, "post_getpost_comment.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), p = post(r.s("post_id"));
            check(!r.s("comment_detail").trim().isEmpty(), "评论内容不能为空");
            JsonObject c = st.insert("comments", "comment_id", o("post_id", num(p, "post_id"), "user_id", r.uid(),
                    "comment_detail", r.s("comment_detail"), "comment_img", "", "is_anonymous", "0", "comment_likes", 0, "zt", "0"));
            notice(str(p, "user_id"), u, 2, "评论了你的动态", r.s("comment_detail"), p, c);
            return ok(o("id", str(c, "comment_id")), "评论成功");
        }, "post_addPost_comment.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), c = need(st.find("comments", "comment_id", r.s("comment_id")), "评论不存在");
            check(!r.s("reply_content").trim().isEmpty(), "回复内容不能为空");
            JsonObject x = st.insert("replies", "reply_id", o("comment_id", num(c, "comment_id"), "user_id", r.uid(), "reply_content", r.s("reply_content")));
            notice(str(c, "user_id"), u, 2, "回复了你的评论", r.s("reply_content"), st.find("posts", "post_id", str(c, "post_id")), c);
            return ok(o("id", str(x, "reply_id")), "回复成功");
        }, "post_addPost_reply.do");
        s.route(r -> {
            JsonObject u = st.me(r.uid()), p = post(r.s("likes_type_id"));
            JsonObject l = st.find("likes", x -> eq(x, "user_id", r.uid()) && eq(x, "likes_type_id", str(p, "post_id")));
            if (l == null) {
                l = st.insert("likes", "likes_id", o("user_id", r.uid(), "likes_type", "2", "likes_type_id", str(p, "post_id")));
                notice(str(p, "user_id"), u, 1, "赞了你的动态", str(p, "post_content"), p, null);
            }
            return ok(o("id", str(l, "likes_id")), "点赞成功");
        }, "post_addUser_likes.do");
        s.route(r -> drop("likes", "likes_id", r, "未点赞", "已取消点赞"), "post_deleteUser_likes.do");
        s.route(r -> {
            String type = r.s("collection_type").isEmpty() ? "1" : r.s("collection_type"), id = r.s("collection_type_id");
            st.me(r.uid());
            need("2".equals(type) ? st.find("machines", "machine_id", id) : st.find("posts", "post_id", id), "收藏对象不存在");
            JsonObject c = st.find("collections", x -> eq(x, "user_id", r.uid()) && eq(x, "collection_type", type) && eq(x, "collection_type_id", id));
            if (c == null) c = st.insert("collections", "collection_id", o("user_id", r.uid(), "collection_type", type, "collection_type_id", id));
            return ok(o("id", str(c, "collection_id")), "收藏成功");
        }, "post_addUser_collection.do");
        s.route(r -> drop("collections", "collection_id", r, "未收藏", "已取消收藏"), "post_deleteUser_collection.do");
        s.route(r -> {
            JsonObject p = post(r.s("post_id")), c = st.find("circles", "circle_id", str(p, "circle_id"));
            check(!r.uid().isEmpty() && (eq(p, "user_id", r.uid()) || ("2".equals(r.s("type")) && eq(c, "user_id", r.uid()))), "无权删除该动态");
            p.addProperty("deleted", "1");
            return ok(null, "删除成功");
        }, "post_deletePost_mains.do");
        s.route(r -> {
            st.me(r.uid());
            check(!r.s("join_id").isEmpty(), "参数错误");
            st.insert("blocks", "block_id", o("user_id", r.uid(), "block_type", r.s("block_type"), "join_id", r.s("join_id")));
            return ok(null, "1".equals(r.s("block_type")) ? "已屏蔽该动态" : "已屏蔽该用户");
        }, "post_addUser_block.do");
        s.route(r -> ok(page(st.all("report_reasons", x -> true), r.page())), "index_getUtil_report.do");
        s.route(r -> {
            st.me(r.uid());
            check(!r.s("report_reason").isEmpty(), "请选择举报原因");
            JsonObject p = post(r.s("report_join_id"));
            p.addProperty("post_report", num(p, "post_report") + 1);
            st.insert("reports", "report_id", o("user_id", r.uid(), "report_reason", r.s("report_reason"), "report_join_id", r.s("report_join_id")));
            return ok(null, "举报成功");
        }, "userIndex_addUser_report.do");
        s.route(r -> {
            st.me(r.uid());
            check(!r.s("post_content").trim().isEmpty() || !r.s("post_imgs").replaceAll("[\\[\\]\\s]", "").isEmpty() || !r.s("post_video").isEmpty(), "请输入内容或选择图片/视频");
            check(postsToday(r.uid()) < num(st.cfg, "post_limit"), "今日发布次数已用完");
            JsonObject p = o("user_id", r.uid(), "type_id", r.l("type_id", 0), "circle_id", r.l("circle_id", 0), "post_looks", 0, "post_report", 0, "zt", "0");
            for (String k : new String[]{"post_type", "post_cover", "post_content", "post_imgs", "post_content_type", "post_video", "post_video_time", "post_video_width", "post_video_height"})
                p.addProperty(k, r.s(k));
            if (str(p, "post_content_type").isEmpty()) p.addProperty("post_content_type", "1");
            return ok(o("id", str(st.insert("posts", "post_id", p), "post_id")), "发布成功");
        }, "post_addPost_mains.do");
        s.route(r -> {
            long left = Math.max(0, num(st.cfg, "post_limit") - postsToday(r.uid()));
            return ok(o("is_limit", left > 0 ? 0 : 1, "copywriting", "每天可发布" + num(st.cfg, "post_limit") + "条动态，今日还可发布" + left + "条"));
        }, "post_getPost_num.do");
        s.route(r -> {
            check(!r.files.isEmpty(), "请选择文件");
            String url = save(r.files.values().iterator().next(), r.fileNames.values().iterator().next());
            return o("code", "200", "info", "上传成功", "data", url, "url", url);
        }, "otherFile_fileEntityUploadImg.do");
        s.route(r -> {
            check(!r.files.isEmpty(), "请选择视频");
            byte[] v = r.files.containsKey("uploadVideo") ? r.files.get("uploadVideo") : r.files.values().iterator().next();
            return ok(o("video", save(v, "video.mp4"), "poster", "{host}/img/poster.png"), "上传成功");
        }, "otherFile_communityVideoAndPoster.do");

        // ---- follows, circles, search ----
        s.route(r -> {
            String type = r.s("follow_type"), target = r.s("follow_type_id");
            st.me(r.uid());
            check(!"1".equals(type) || !target.equals(r.uid()), "不能关注自己");
            need("1".equals(type) ? st.user(target) : "2".equals(type) ? st.find("circles", "circle_id", target) : null, "关注对象不存在");
            JsonObject f = st.follow(r.uid(), type, target);
            if (f == null) f = st.insert("follows", "follow_id", o("user_id", r.uid(), "follow_type", type, "follow_type_id", target));
            return ok(o("id", str(f, "follow_id")), "关注成功");
        }, "userIndex_addUser_follow.do");
        s.route(r -> drop("follows", "follow_id", r, "未关注", "已取消关注"), "userIndex_deleteUser_follow.do");
        s.route(r -> users(r, map(st.all("follows", f -> eq(f, "user_id", r.uid()) && eq(f, "follow_type", "1")), f -> str(f, "follow_type_id"))),
                "userIndex_getUser_followList.do", "follow_getUserFollowList.do");
        s.route(r -> users(r, map(st.all("follows", f -> eq(f, "follow_type_id", r.uid()) && eq(f, "follow_type", "1")), f -> str(f, "user_id"))),
                "userIndex_getUser_followFansList.do");
        s.route(r -> ok(o("list", slots("2", r.uid()), "noticeNum", 0)), "follow_getUser_recommendList.do");
        s.route(r -> {
            String q = r.s("user_code");
            return users(r, map(st.all("users", u -> !eq(u, "zt", "-1") && !eq(u, "user_id", r.uid())
                    && (q.isEmpty() || eq(u, "user_code", q) || str(u, "user_nickname").contains(q))), u -> str(u, "user_id")));
        }, "follow_getUser_code.do");
        s.route(r -> {
            String typeId = r.s("type_id").isEmpty() ? str(st.t("circle_types").get(0).getAsJsonObject(), "type_id") : r.s("type_id");
            JsonObject d = o("list", circles(st.all("circles", c -> r.i("type", 0) == 0 ? st.follow(r.uid(), "2", str(c, "circle_id")) != null : eq(c, "type_id", typeId)), r));
            return ok(r.page() > 0 ? d : merge(d, "carouselList", st.by("carousels", "carousel_position", "1"), "typeList", st.t("circle_types")));
        }, "circle_getindex_circle.do");
        s.route(r -> ok(circles(st.all("circles", c -> !r.s("circle_name").trim().isEmpty() && str(c, "circle_name").toLowerCase().contains(r.s("circle_name").trim().toLowerCase())), r)), "index_getIndexSearch.do");
        s.route(r -> ok(circles(st.all("circles", c -> eq(c, "user_id", r.uid()) && eq(c, "zt", "2")), r)), "circle_getUser_circle.do");
        s.route(r -> {
            JsonObject c = need(st.find("circles", "circle_id", r.s("circle_id")), "圈子不存在");
            check(!r.uid().isEmpty() && eq(c, "user_id", r.uid()) && eq(c, "zt", "2"), "只有圈主可以编辑圈子");
            check(!r.s("circle_name").trim().isEmpty(), "圈子名称不能为空");
            merge(c, "circle_name", r.s("circle_name").trim(), "bz", r.s("bz"), "circle_img", r.s("circle_img").isEmpty() ? str(c, "circle_img") : r.s("circle_img"));
            return ok(null, "修改成功");
        }, "circle_updatePost_circle.do");

        // ---- notices: type 0 system (seeded, read marks per user), 1 likes, 2 comments (to_id = receiver) ----
        s.route(r -> {
            String type = r.s("notice_type").isEmpty() ? "0" : r.s("notice_type");
            List<JsonObject> l = "0".equals(type) ? map(st.all("notices", n -> true), n -> merge(n.deepCopy(), "zt", read(r.uid(), str(n, "notice_id")) ? 0 : 2))
                    : st.all("user_notices", n -> eq(n, "to_id", r.uid()) && eq(n, "notice_type", type));
            newest(l, "notice_id");
            return ok(o("list", r.s("page").isEmpty() ? l : page(l, r.page()), "noticeNum", l.stream().filter(n -> num(n, "zt") != 0).count()));
        }, "notice_getUser_notice.do");
        s.route(r -> {
            String id = r.s("notice_id");
            JsonObject n = st.find("user_notices", x -> eq(x, "notice_id", id) && eq(x, "to_id", r.uid()));
            if (n != null) n.addProperty("zt", 0);
            else if (need(st.find("notices", "notice_id", id), "消息不存在") != null && !r.uid().isEmpty() && !read(r.uid(), id))
                st.insert("notice_reads", "read_id", o("user_id", r.uid(), "notice_id", id));
            return ok(null);
        }, "notice_updateUser_noticeMap.do");
    }

    private JsonObject login(JsonObject u, Req r) {
        merge(u, "zt", "0", "push_id", r.s("user_push_id"));
        return ok(st.userView(u, str(u, "user_id")), "登录成功");
    }

    private JsonObject newUser(String key, String value, String nick, String img, String sex) {
        JsonObject u = st.insert("users", "user_id", o(key, value, "user_nickname", nick, "user_img", img.isEmpty() ? "{host}/img/avatar.png" : img,
                "user_sex", "2".equals(sex) ? "2" : "1", "user_autograph", "", "user_money", num(st.cfg, "new_user_money"), "user_money_tuidian", 0,
                "user_integral", 0, "level_num", 1, "is_admin", "1", "user_is_ranking", "0", "user_is_watch", "0", "zt", "0"));
        return merge(u, "user_code", String.valueOf(num(st.cfg, "user_code_base") + num(u, "user_id")));
    }

    /** Deletes the caller's own record by its id (likes, collections, follows); without user_id only a machine collection. */
    private JsonObject drop(String table, String idKey, Req r, String missing, String done) {
        JsonObject x = need(st.find(table, idKey, r.s(idKey)), missing);
        check(r.uid().isEmpty() ? eq(x, "collection_type", "2") : eq(x, "user_id", r.uid()), missing);
        st.remove(table, x);
        return ok(o("id", r.s(idKey)), done);
    }

    static String qrUrl(String text) throws java.io.UnsupportedEncodingException {
        return "{host}/TuiYou_Web/qr.png?text=" + URLEncoder.encode(text, "UTF-8");
    }

    private String save(byte[] b, String name) {
        String ext = name != null && name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
        String key = "f" + (st.uploads.size() + 1) + "_" + Integer.toHexString(st.random.nextInt(0xffffff)) + ext;
        st.uploads.put(key, b);
        return "{host}/up/" + key;
    }

    private JsonObject post(String id) {
        JsonObject p = st.find("posts", "post_id", id);
        return need(p == null || Store.deleted(p) ? null : p, "该动态已删除");
    }

    private int postsToday(String uid) {
        return st.count("posts", p -> eq(p, "user_id", uid) && Store.isToday(p));
    }

    private JsonObject posts(Req r, Predicate<JsonObject> f) {
        Predicate<JsonObject> blocked = p -> st.find("blocks", b -> eq(b, "user_id", r.uid()) && ((eq(b, "block_type", "1") && eq(b, "join_id", str(p, "post_id")))
                || (eq(b, "block_type", "2") && eq(b, "join_id", str(p, "user_id"))))) != null;
        return o("postList", map(page(newest(st.all("posts", p -> !Store.deleted(p) && f.test(p) && !blocked.test(p)), "post_id"), r.page()), p -> postView(p, r.uid())));
    }

    /** Posts the user touched through table (looks, collections, likes), newest first. */
    private JsonObject mine(Req r, String table, String idKey, String postKey, Predicate<JsonObject> f) {
        List<JsonObject> ps = map(newest(st.all(table, x -> eq(x, "user_id", r.uid()) && f.test(x)), idKey), x -> st.find("posts", "post_id", str(x, postKey)));
        return ok(o("postList", map(page(map(ps, p -> Store.deleted(p) ? null : p), r.page()), p -> postView(p, r.uid()))));
    }

    JsonObject postView(JsonObject p, String viewer) {
        String id = str(p, "post_id");
        JsonObject v = st.author(p.deepCopy(), st.user(str(p, "user_id")));
        for (String k : new String[]{"post_cover", "post_imgs", "post_video", "post_video_time", "post_video_width", "post_video_height"}) if (!v.has(k)) v.addProperty(k, "");
        JsonObject l = st.find("likes", x -> eq(x, "user_id", viewer) && eq(x, "likes_type_id", id));
        JsonObject c = st.find("collections", x -> eq(x, "user_id", viewer) && eq(x, "collection_type", "1") && eq(x, "collection_type_id", id));
        v.remove("deleted");
        return merge(v, "post_likes", st.by("likes", "likes_type_id", id).size(), "comment_num", st.by("comments", "post_id", id).size(),
                "likes_id", idOf(l, "likes_id"), "collection_id", idOf(c, "collection_id"), "follow_id", idOf(st.follow(viewer, "1", str(p, "user_id")), "follow_id"));
    }

    /** The id of a record the viewer has (a like, collection, follow), or null: the app reads only null as "none". */
    private static String idOf(JsonObject x, String idKey) {
        return x == null ? null : str(x, idKey);
    }

    private List<JsonObject> replies(JsonObject c) {
        return map(st.by("replies", "comment_id", str(c, "comment_id")), x -> st.author(x.deepCopy(), st.user(str(x, "user_id"))));
    }

    private JsonObject commentView(JsonObject c, int replies) {
        List<JsonObject> rs = replies(c);
        return merge(st.author(c.deepCopy(), st.user(str(c, "user_id"))), "replyTotalCount", rs.size(),
                "replyList", replies > 0 ? rs.subList(0, Math.min(replies, rs.size())) : rs);
    }

    private void notice(String to, JsonObject from, int type, String title, String content, JsonObject post, JsonObject comment) {
        if (to.isEmpty() || eq(from, "user_id", to)) return;
        JsonObject n = st.insert("user_notices", "notice_id", st.author(o("to_id", to, "notice_type", String.valueOf(type), "notice_title",
                str(from, "user_nickname") + title, "notice_content", content, "url", "", "zt", 2, "post_id", num(post, "post_id"),
                "comment_id", num(comment, "comment_id")), from));
        n.addProperty("notice_id", num(n, "notice_id") + 100000);
    }

    private boolean read(String uid, String noticeId) {
        return st.find("notice_reads", x -> eq(x, "user_id", uid) && eq(x, "notice_id", noticeId)) != null;
    }

    JsonObject circleView(JsonObject c, String viewer) {
        String id = str(c, "circle_id");
        return merge(c.deepCopy(), "follow_id", idOf(st.follow(viewer, "2", id), "follow_id"),
                "post_num", st.count("posts", p -> eq(p, "circle_id", id) && !Store.deleted(p)));
    }

    private List<JsonObject> circles(List<JsonObject> cs, Req r) {
        cs.sort((a, b) -> Long.compare(num(a, "circle_sort") * 100000 + num(a, "circle_id"), num(b, "circle_sort") * 100000 + num(b, "circle_id")));
        return map(page(cs, r.page()), c -> circleView(c, r.uid()));
    }

    private JsonObject users(Req r, List<String> ids) {
        return ok(o("list", map(page(ids, r.page()), id -> st.user(id) == null ? null : st.userView(st.user(id), r.uid())), "noticeNum", 0));
    }

    /** Recommend slots of a type ("1" circles on the home grid, "2" users on the follow strip); a free slot has no circle/user. */
    private List<JsonObject> slots(String type, String viewer) {
        return map(st.by("recommends", "recommend_type", type), s -> {
            boolean held = !str(s, "join_id").isEmpty() && str(s, "end_time").compareTo(Store.now()) > 0;
            JsonObject c = held && "1".equals(type) ? st.find("circles", "circle_id", str(s, "join_id")) : null, u = held ? st.user(str(s, "join_id")) : null;
            JsonObject v = c != null ? circleView(c, viewer) : "2".equals(type) && u != null ? st.userView(u, viewer)
                    : o("circle_id", 0, "circle_name", "", "circle_img", "", "user_id", "", "user_nickname", "", "user_img", "", "follow_id", null);
            for (Map.Entry<String, com.google.gson.JsonElement> e : s.entrySet()) if (e.getKey().startsWith("recommend_")) v.add(e.getKey(), e.getValue());
            return v;
        });
    }
}
