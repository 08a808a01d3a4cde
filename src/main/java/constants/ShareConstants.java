/*
 * Holds the shared image path constants; the class cannot be instantiated.
 */
package constants;

public final class ShareConstants {
    /** The base path of a shared image, with its file extension. */
    public static final String IMAGE_BASE_URI = "share/image.png";
    /** The same path without the extension. */
    public static final String IMAGE_BASE_URI_NO_EXTENSION = "share/image";

    private ShareConstants() {}
}
