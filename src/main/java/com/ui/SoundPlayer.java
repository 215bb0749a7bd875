/*
 * Plays sound effects and one looping music track from the owner's package audio items. Effects
 * depend on the isSoundOpen preference, which is read once at construction with true as the
 * default.
 */
package com.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;

public class SoundPlayer {
    private String currentMusicPath;
    private Music music;
    private boolean musicOn = true;
    private Preferences prefs;
    private boolean soundEnabled = true;
    UiRoot owner;

    SoundPlayer(UiRoot uiRoot) {
        this.owner = uiRoot;
        this.prefs = Gdx.app.getPreferences("CommonSetting");
        this.soundEnabled = this.prefs.getBoolean("isSoundOpen", this.soundEnabled);
    }

    public long playSound(String path) {
        if (!this.soundEnabled) {
            // -1 means nothing was played; otherwise the sound's play id is returned.
            return -1L;
        }
        return this.owner.packages.getAudioItem(path).sound.play();
    }

    public void playMusic(String path) {
        // Asking for the track already playing does nothing, so it is not restarted.
        if (this.currentMusicPath == null || !this.currentMusicPath.equals(path)) {
            // Another track stops first, so one track plays at a time.
            stopMusic();
            this.currentMusicPath = path;
            this.music = this.owner.packages.getAudioItem(path).music;
            this.music.play();
            this.music.setLooping(true);
        }
    }

    public void stopMusic() {
        if (this.music != null) {
            this.music.stop();
            this.music = null;
        }
        // Clearing the path lets the next playMusic start the same track again.
        this.currentMusicPath = null;
    }

    public void dispose() {
        stopMusic();
    }
}
