/*
 * Holds the music on/off switch kept in the player's game data. bindData must run before the
 * getter or setter, because both read gameData through the reference it copies from the player.
 * Changing the switch saves right away and posts a settings event so listeners can react.
 */
package com.norrivex.merge.plane.tycoon.data;

import com.ui.DebugLog;
import com.norrivex.merge.plane.tycoon.GameEvent;
import com.norrivex.merge.plane.tycoon.JsonMeta;
import com.norrivex.merge.plane.tycoon.Player;

/**
 * 音乐开关
 */
public class MusicSettings {
    private Player player;
    private Player.GameData gameData;
    private JsonMeta meta;

    public MusicSettings(Player player) {
        this.player = player;
    }

    public void bindData() {
        this.gameData = player.gameData;
        this.meta = player.metaData;
    }

    // ---------------- Music Switch -----------------

    public boolean getMusicOpen() {
        return gameData.isMusicOpen;
    }

    public boolean setMusicOpen(boolean open) {
        gameData.isMusicOpen = open;
        markChanged(true);
        DebugLog.log("音乐变动", gameData.isMusicOpen);
        player.eventBus.post(GameEvent.setting_musicSwitch_changed );
        // Returns the stored flag, which is the value just written.
        return gameData.isMusicOpen;
    }

    public void markChanged(boolean save) {
        player.dirty = true;
        if (save) {
            player.saveIfDirty();
        }
    }
}
