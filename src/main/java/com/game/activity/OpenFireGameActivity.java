/*
 * Runs the OpenFire game screen on top of BaseGameActivity. It reports game type MJ, supplies the
 * bottom control fragment and sends the back key to that fragment.
 */
package com.game.activity;

import android.view.KeyEvent;

import com.enums.GameType;
import com.game.base.act.BaseGameActivity;
import com.game.base.frt.BaseFragment;
import com.game.fragment.OpenFireGameFragment;

import java.nio.ByteBuffer;

public class OpenFireGameActivity extends BaseGameActivity {

    public static final String JSON_DATA = "json_data";
    OpenFireGameFragment openFireGameFragment;

    @Override
    public GameType getGameType() {
        return GameType.MJ;
    }

    @Override
    protected BaseFragment getBottomFragment() {
        // Each call builds a new fragment and overwrites the field. The base onCreate calls this
        // twice, so the field ends up holding the second instance, which is the one that gets
        // added.
        openFireGameFragment=new OpenFireGameFragment();
        return openFireGameFragment;
    }

    @Override
    public void onEventSEIReceived(ByteBuffer seiData) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The fragment decides how to leave the game, and returning true stops the default
                // back handling.
                openFireGameFragment.backGame();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGameRoomOrderSuc() {

    }
}
