/*
 * Reports three outcomes, each with the elapsed milliseconds: the client failed with a code, the
 * client started, or a token arrived.
 */
package aai.security;

/**
 * Hears how AAIDVID.getDVToken went; the library's caller implements it.
 */
public interface DVTokenListener {
    void onInitClientFailed(String code, int elapsedMillis);

    void onInitClientSucceed(int elapsedMillis);

    void onTokenReceived(String token, int elapsedMillis);
}
