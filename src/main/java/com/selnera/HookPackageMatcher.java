/*
 * Checks a package name against the packages defined along this class's class loader chain.
 */
package com.selnera;

public final class HookPackageMatcher {
    private HookPackageMatcher() {}

    /**
     * True when a Java package of that name is defined in the running app: by its class loader or
     * one of that loader's parents.
     */
    public static boolean matches(String packageName) {
        // The walk ends when getParent returns null, after the top loader in the chain.
        for (ClassLoader loader = HookPackageMatcher.class.getClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader.getDefinedPackage(packageName) != null) {
                return true;
            }
        }
        return false;
    }
}
