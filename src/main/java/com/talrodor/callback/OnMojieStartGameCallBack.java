/*
 * Callback for starting a game, passing StartGame data and a game type.
 */
package com.talrodor.callback;

import com.bean.StartGame;

public interface OnMojieStartGameCallBack {

    void onMojieStartGameScu(StartGame data, int gameType);

    void onMojieStartGameFail();
}
