/*
 * Takes the init result code and message and writes both to the debug log.
 */
package token;

import core.Logger;

import face.security.device.api.FaceSecDevice;

/**
 * The client's outcome has no listener to go to, so it is logged.
 */
public final class AliFGCallback implements FaceSecDevice.InitCallback {
    @Override
    public void onResult(int code, String message) {
        Logger.log("AliFG init result: " + code + " " + message);
    }
}
