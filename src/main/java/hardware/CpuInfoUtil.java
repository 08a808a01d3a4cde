/*
 * Reports the number of processors the Java runtime makes available.
 */
package hardware;

public final class CpuInfoUtil {
    private CpuInfoUtil() {}

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
