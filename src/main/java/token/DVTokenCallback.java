/*
 * Carries the request's start time so that the elapsed milliseconds can be measured when the token
 * arrives.
 */
package token;

import aai.security.AAIDVID;
import aai.security.DVTokenListener;

import com.datavisor.vangogh.face.DVTokenClient;

/**
 * Passes the token to the AAIDVID's listener of the moment; with none, the token is dropped.
 */
public final class DVTokenCallback implements DVTokenClient.TokenCallback {
    public final AAIDVID owner;
    public final long startTime;

    public DVTokenCallback(AAIDVID owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public void onToken(String token) {
        // The listener is read when the token arrives, so a listener set or cleared after the
        // request still takes effect.
        DVTokenListener listener = owner.dvTokenListener;
        if (listener != null) {
            listener.onTokenReceived(token, (int) (System.currentTimeMillis() - startTime));
        }
    }
}
