/*
 * Wraps a Context and asks its PackageManager for a package's ApplicationInfo on each call; a
 * package that is not installed surfaces as NameNotFoundException from getApplicationInfo.
 */
package wrappers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages through the PackageManager of a context.
 */
public class PackageLookup {
    private final Context context;

    public PackageLookup(Context context) {
        this.context = context;
    }

    public static PackageLookup forContext(Context context) {
        return new PackageLookup(context);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
