/*
 * Static helpers the SDK shares: reading manifest meta-data, resolving string and drawable
 * resources by name, the overlay-permission check and request, and the broadcast that carries a
 * pay result. The pay-result pair works together: registerPayResultReceiver listens on an action,
 * and sendPayResult broadcasts to that same action inside this package. RESULT_CODE and
 * RESULT_DESC are the extras.
 */
package com.teltarix.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class Utils {

    /**
     * The request code of the overlay permission screen; its answer comes back to
     * TeltarixSdk.onActivityResult.
     */
    public static final int PER_RESULT_CODE = 0x5001;

    /**
     * Returns null when the package has no meta-data bundle, the key is absent or its value is not
     * a String. A purely numeric manifest value is stored as a number, so getString yields null
     * for it.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the floating user centre may be drawn over the game.
     */
    public static boolean permissionCheck(Activity activity) {
        // Before Android 6 the overlay permission comes with installation. The short-circuit keeps
        // canDrawOverlays, which Android 6 added, from being called there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    /**
     * Asks for the overlay permission, and opens the system screen that grants it.
     */
    public static void createDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(getStringId(activity, "jy_float_permission"))
                .setPositiveButton(getStringId(activity, "jy_ok"), (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                        PER_RESULT_CODE))
                .setNegativeButton(getStringId(activity, "jy_cancel"), null)
                .show();
    }

    /**
     * getIdentifier returns 0 when no resource of that name exists.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Hands a pay result to the receiver of the pay method that waits on action.
     */
    public static void sendPayResult(Activity activity, int code, String desc, String action) {
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName())
                .putExtra("RESULT_CODE", code).putExtra("RESULT_DESC", desc));
    }

    /**
     * Registers the receiver of a pay result, on Android 13+ for this app's own broadcasts only, so
     * that no other app can hand it a result.
     */
    public static void registerPayResultReceiver(Context context, BroadcastReceiver receiver, String action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
    }
}
