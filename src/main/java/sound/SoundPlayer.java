/*
 * Queues sounds on its handler. Pending play messages are removed first, so only the latest
 * request plays.
 */
package sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays a raw sound resource after a delay, through its handler's message 1500.
 */
public final class SoundPlayer {
    public static final int PLAY_MESSAGE = 1500;
    public boolean enabled;
    public Context context;
    public MediaPlayer mediaPlayer;
    public Handler handler;

    public void play(int resId, long delayMillis) {
        handler.removeMessages(PLAY_MESSAGE);
        // The resource id travels in arg1 for the handler to read.
        handler.sendMessageDelayed(handler.obtainMessage(PLAY_MESSAGE, resId, 0), delayMillis);
    }
}
