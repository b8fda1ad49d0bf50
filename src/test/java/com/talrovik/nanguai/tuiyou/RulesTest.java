/*
 * Checks two rules that need no server. The response envelope is read by GsonUtils into a raw
 * BaseBean, and only code "200" counts as success. The login kept by AppData must outlast a fresh
 * init and go away once the user is set to null.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrovik.nanguai.tuiyou.api.AppData;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean;
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean;
import com.talrovik.nanguai.tuiyou.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the community jobs rest on: the server's envelope and the kept login. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void onlyCode200IsSuccess() {
        // Code is a JSON string, not a number; the refused body has no data, so isOK must decide
        // from code alone.
        BaseBean<?> ok = GsonUtils.fromJson("{\"code\":\"200\",\"info\":\"成功\",\"data\":{}}", BaseBean.class);
        BaseBean<?> refused = GsonUtils.fromJson("{\"code\":\"500\",\"info\":\"请先登录\"}", BaseBean.class);
        assertTrue(ok.isOK());
        assertFalse(refused.isOK());
        assertEquals("请先登录", refused.getInfo());
    }

    @Test
    public void theLoggedInUserIsKeptUntilLogout() {
        AppData.Companion.init(TApp.Companion.getContext());
        assertFalse(AppData.Companion.isLogin());
        // With true as the second argument the user is kept past the next init, which is what the
        // following asserts check.
        AppData.Companion.setUser(new UserBean("42"), true);
        AppData.Companion.init(TApp.Companion.getContext()); // memory dropped, as after a restart
        assertTrue(AppData.Companion.isLogin());
        assertEquals("42", AppData.Companion.getUserId());

        // Setting null the same way must also be kept, or the re-init below would bring user 42
        // back.
        AppData.Companion.setUser(null, true);
        AppData.Companion.init(TApp.Companion.getContext());
        assertFalse(AppData.Companion.isLogin());
    }
}
