/*
 * Runs a set of checks for signs of a hooking framework on the device and in the running process,
 * and reports them as a bitmask plus a JSON object of findings. One shared instance, created from
 * the first context passed in, holds the mask and findings. runDetection clears both, reads a
 * config object from ConfigStore, runs the three list-driven checks whose arrays are present, then
 * always runs the four fixed checks, and serializes the outcome. Each check only ORs in its own
 * bit and adds at most one finding, so no check clears another's result.
 */
package com.selnera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.datavisor.vangogh.bridge.crypto;
import com.datavisor.vangogh.bridge.storage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class HookDetector {

    /**
     * Volatile so that, with the double-checked locking in getInstance, another thread never sees
     * a partly constructed instance.
     */
    private static volatile HookDetector instance = null;
    private Context context = null;
    /**
     * Bitmask of hits: 1 installed package, 2 library text, 4 stack frame, 8 and 16 the two class
     * probes, 32 matched package name, 64 app metadata.
     */
    private long result = 0;
    private JSONObject detailedInfo = null;

    /**
     * Only the first successful call uses its context; once the instance exists, later arguments,
     * even null, are ignored.
     */
    public static HookDetector getInstance(Context mContext) {

        if(instance==null) {

            synchronized (HookDetector.class){

                if(instance==null) {
                    instance = new HookDetector(mContext);
                }
            }
        }
        return instance;
    }

    private HookDetector(Context mContext){

        if (mContext == null) {
            throw new IllegalArgumentException("HookDetect initialization error: mContext is null.");
        }
        context = mContext;
        result = 0;
        detailedInfo = new JSONObject();
    }

    public JSONObject runDetection(boolean isSafe){

        JSONObject map = new JSONObject();
        try {
            // A null config returns result "0" and details "empty" without running any check and
            // without clearing the fields from the previous run.
            JSONObject data = ConfigStore.getInstance(context).getConfig(crypto.convert(""));
            if (data == null) {
                map.put("result", "0");
                map.put("detailedInfo", "empty");
                return map;
            }
            // Reset on each run so bits and findings from an earlier call do not carry over.
            result = 0;
            detailedInfo = new JSONObject();

            try {
                // getJSONArray throws when the key is missing or not an array; the empty catch
                // then skips only this check and moves on to the next.
                JSONArray packages_array = data.getJSONArray(crypto.convert(""));
                if (packages_array != null && packages_array.length() > 0){
                    checkInstalledPackages(packages_array);
                }
            } catch (Throwable t) {
            }

            try {
                JSONArray library_array = data.getJSONArray(crypto.convert(""));
                if (library_array != null && library_array.length() > 0){
                    // isSafe only chooses which storage namespace checkLibraryList reads its text
                    // from.
                    checkLibraryList(library_array, isSafe);
                }
            } catch (Throwable t) {
            }

            try {
                JSONArray suspicious_packages_array = data.getJSONArray(crypto.convert(""));
                if (suspicious_packages_array != null && suspicious_packages_array.length() > 0){
                    checkSuspiciousPackages(suspicious_packages_array);
                }
            } catch (Throwable t) {
            }


            // These four need no config and run whenever the config was found.
            checkStackTrace();
            checkReflectionInstantiation();
            checkClassInstantiation();
            checkInstalledAppMetadata();

            // The mask goes out as a decimal string; for example, an installed package (1) plus a
            // stack hit (4) gives "5".
            map.put("result", String.valueOf(result));
            map.put("detailedInfo", null == detailedInfo ? "empty" : detailedInfo.toString());

            return map;

        }catch (Throwable t){
            // Any throwable escaping the steps above discards the bits already set and reports "0"
            // with "exception".
            ErrorLogger.log(t);

            try {
                map.put("result", "0");
                map.put("detailedInfo", "exception");
            } catch (Throwable t2) {
            }

            return map;
        }

    }

    /**
     * Flags the first package from the list that is installed on the device.
     */
    private void checkInstalledPackages(JSONArray packages_array) {
        try {
            PackageManager pm = context.getPackageManager();

            if (packages_array != null) {
                for (int i = 0; i < packages_array.length(); i++) {
                    String target_app =  packages_array.getString(i);
                    PackageInfo packageInfo = null;
                    try {
                        // For a package that is not installed getPackageInfo throws, which is
                        // caught here so the loop goes on to the next name.
                        packageInfo =  pm.getPackageInfo( target_app , 0);
                    } catch (Throwable t) {
                    }

                    if (packageInfo != null) {
                        result |= 1;
                        detailedInfo.put(crypto.convert("") , target_app);
                        // Stops at the first installed package, so only one name is ever recorded.
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }

    /**
     * Flags the first library from the list that appears in the stored text.
     */
    private void checkLibraryList(JSONArray library_array , boolean isSafe){
        // The two possible keys select different storage namespaces, so the same library list is
        // searched in different text.
        String mapsSpace = crypto.convert(isSafe ? "" : "");
        String maps = storage.globalGet(mapsSpace, 0);
        // No stored text means no hit and no bit set.
        if (StringChecks.isEmpty(maps)) {
            return;
        }

        try {
            for (int i = 0; i < library_array.length(); i++) {
                String library = library_array.getString(i);
                // Only the list entry is lowercased, not the stored text, so "LibFoo" is searched
                // as "libfoo" and matches only that lowercase spelling.
                if(maps.contains(library.toLowerCase()))
                {
                    result |=2;
                    detailedInfo.put(crypto.convert("") , library);
                    return;
                }
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }

    /**
     * Looks through the current call stack for frames left by hooking frameworks.
     */
    private void checkStackTrace() {
        try {
            // Throwing and catching at once is how this method obtains the current call stack to
            // scan.
            throw new Exception();
        } catch (Throwable t) {
            try {
                int caseCount = 0;
                // Frames run from the innermost call outward, and the first rule that matches sets
                // bit 4 and ends the scan.
                for (StackTraceElement element : t.getStackTrace()) {
                    // Concatenating with "" turns a null class name into "null", so toLowerCase
                    // cannot throw here.
                    if((""+element.getClassName()).toLowerCase().contains("xposed")) {
                        detailedInfo.put(crypto.convert("") , element.getClassName() + "." + element.getMethodName());
                        result |= 4;
                        break;
                    } else if(element.getClassName().equals(crypto.convert("")) && ++caseCount == 2) {
                        // Because of the &&, caseCount grows only on frames whose class equals
                        // this name, so this branch fires on the second such frame, not on the
                        // second frame overall.
                        detailedInfo.put(crypto.convert("") , crypto.convert(""));
                        result |= 4;
                        break;
                    } else if(element.getClassName().equals(crypto.convert(""))
                            && element.getMethodName().equals("invoked")) {
                        detailedInfo.put(crypto.convert("") , element.getClassName() + "." + element.getMethodName());
                        result |= 4;
                        break;
                    } else if(element.getClassName().equals(crypto.convert(""))
                            && element.getMethodName().equals("main")) {
                        detailedInfo.put(crypto.convert("") , element.getClassName() + "." + element.getMethodName());
                        result |= 4;
                        break;
                    } else if(element.getClassName().equals(crypto.convert(""))
                            && element.getMethodName().equals(crypto.convert(""))) {
                        detailedInfo.put(crypto.convert("") , element.getClassName() + "." + element.getMethodName());
                        result |= 4;
                        break;
                    }
                }
            } catch (Throwable t2) {
            }
        }
    }

    /**
     * Flags the first entry from the list that the matcher recognizes.
     */
    private void checkSuspiciousPackages(JSONArray packages_array){
        try{
            for(int i=0 ; i<packages_array.length() ; i++){
                String packageName = packages_array.getString(i);
                // The matching rule lives in HookPackageMatcher; unlike the other checks, errors
                // here are swallowed without logging.
                if (HookPackageMatcher.matches(packageName)) {
                    result |= 32;
                    detailedInfo.put(crypto.convert("") , packageName);
                    return;
                }
            }
        }catch (Throwable t){
        }
    }

    /**
     * Flags a class that the system class loader can find, instantiated or not.
     */
    private void checkClassInstantiation() {
        try {
            // newInstance needs an accessible no-argument constructor; the two exceptions caught
            // below still mean the class was found, so they set the bit too.
            ClassLoader.getSystemClassLoader().loadClass(crypto.convert("")).newInstance();
            // The bit is set before the put, so if the put throws, the catch-all keeps the bit
            // without a finding.
            result |= 16;
            detailedInfo.put(crypto.convert("") , "instantiated_successfully");
        } catch (InstantiationException e) {
            result |= 16;
            try {
                detailedInfo.put(crypto.convert("") , "InstantiationException_found");
            } catch (Throwable t2) {
            }
        } catch (IllegalAccessException e) {
            result |= 16;
            try {
                detailedInfo.put(crypto.convert("") , "IllegalAccessException_found");
            } catch (Throwable t2) {
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable t) {
        }

    }

    /**
     * Flags a class that the system class loader can find, instantiated or not.
     */
    private void checkReflectionInstantiation() {
        try {
            // Same probe as checkClassInstantiation but with a different class name and bit 8; a
            // class that is not found leaves the mask unchanged.
            ClassLoader.getSystemClassLoader().loadClass(crypto.convert("")).newInstance();
            result |= 8;
            detailedInfo.put(crypto.convert("") , "instantiated_successfully");
        } catch (InstantiationException e) {
            result |= 8;
            try {
                detailedInfo.put(crypto.convert("") , "InstantiationException_found");
            } catch (Throwable t2) {
            }
        } catch (IllegalAccessException e) {
            result |= 8;
            try {
                detailedInfo.put(crypto.convert("") , "IllegalAccessException_found");
            } catch (Throwable t2) {
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable t) {
        }

    }

    /**
     * Flags the first launchable app whose metadata carries the given key.
     */
    private void checkInstalledAppMetadata() {
        try {
            PackageManager pm = context.getPackageManager();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            // ACTION_MAIN with no category matches every activity that handles the main action,
            // and GET_META_DATA asks for metadata bundles to be included in the results.
            final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities( mainIntent, PackageManager.GET_META_DATA);
            for (ResolveInfo info : pkgAppsList) {
                ApplicationInfo appInfo = info.activityInfo.applicationInfo;

                // Apps that declare no metadata are skipped.
                if(appInfo.metaData != null) {

                    Object xposed = appInfo.metaData.get(crypto.convert(""));
                    if(xposed != null){
                        CharSequence label = pm.getApplicationLabel(appInfo);
                        result |= 64;
                        // Records the app's label, or its package name when the label is null;
                        // only the first matching app is reported.
                        detailedInfo.put(crypto.convert("") , label == null ? appInfo.packageName:label.toString());
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }


}
