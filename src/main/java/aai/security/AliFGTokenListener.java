/*
 * Gets a failure code and the milliseconds that passed before the failure.
 */
package aai.security;

/**
 * Hears when AAIDVID.getAliFGToken can't start its client; the library's caller implements it.
 */
public interface AliFGTokenListener {
    void onInitClientFailed(String code, int elapsedMillis);
}
