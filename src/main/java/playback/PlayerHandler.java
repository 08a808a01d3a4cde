/*
 * Handles SoundPlayer's delayed play messages on its looper's thread. It builds an
 * android.resource URI from the resource id carried in arg1.
 */
package playback;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import core.Logger;

import sound.SoundPlayer;

/**
 * Plays the raw resource of a play message with the player's MediaPlayer, while play is enabled.
 */
public final class PlayerHandler extends Handler {
    public final SoundPlayer player;

    public PlayerHandler(SoundPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        // enabled is checked when the message is handled, not when it was sent, so turning it off
        // also silences sounds still waiting.
        if (msg.what != SoundPlayer.PLAY_MESSAGE || !player.enabled) {
            return;
        }
        try {
            // Reset returns the player to idle so that a new data source can be set after an
            // earlier sound.
            player.mediaPlayer.reset();
            player.mediaPlayer.setDataSource(player.context,
                    Uri.parse("android.resource://" + player.context.getPackageName() + "/" + msg.arg1));
            player.mediaPlayer.prepare();
            player.mediaPlayer.start();
        } catch (Exception e) {
            Logger.log("Sound play failed: " + e);
        }
    }
}
