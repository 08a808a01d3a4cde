/*
 * The builder itself is changed, so it still holds both strings after the call.
 */
package util;

public final class StringUtil {
    private StringUtil() {}

    /**
     * Appends both strings and returns the whole text.
     */
    public static String appendToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
