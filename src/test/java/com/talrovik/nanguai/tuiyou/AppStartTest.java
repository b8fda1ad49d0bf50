/*
 * Checks that the Robolectric application is a TApp and that startup wired the shared singletons:
 * both BocaiApplication and TApp.Companion must report that same instance, ImageLoader must be
 * initialised, and BaseAppModel must provide game and user models.
 */
package com.talrovik.nanguai.tuiyou;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.model.BaseAppModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrovik.application.BocaiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts and sets up the games module. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithTheGamesModule() {
        TApp app = (TApp) RuntimeEnvironment.getApplication();
        assertSame(app, BocaiApplication.getInstance());
        assertSame(app, TApp.Companion.getContext());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(BaseAppModel.INSTANCE.gameModel());
        assertNotNull(BaseAppModel.INSTANCE.userModel());
        // The game model resolves a string resource into a request URL ending in ".do".
        assertTrue(BaseAppModel.INSTANCE.gameModel().getUrl(R.string.post_game_room_order_2).endsWith(".do"));
    }
}
