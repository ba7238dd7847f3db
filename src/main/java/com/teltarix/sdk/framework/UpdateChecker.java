/*
 * Sends the installed versionCode to the server and shows a download dialog only when the answer's
 * version is higher. The dialog's message is the server's msg, and its button opens the answer's
 * url in a viewer. Nothing is shown when the answer has no obj.
 */
package com.teltarix.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.teltarix.sdk.http.HttpHelper;
import com.teltarix.sdk.request.UpdateRequestImpl;
import com.teltarix.sdk.utils.Utils;

import org.json.JSONObject;

/**
 * 检查更新: asks the server for the newest version of the app, and offers its download when it is
 * newer than this one.
 */
public class UpdateChecker {

    public static void checkUpdate(final Activity activity) {
        final int version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, no check is
            // made.
            return;
        }
        new UpdateRequestImpl(activity).queryUpdateInfo(HttpHelper.params("version", String.valueOf(version)), response -> {
            final JSONObject info = response.getObj();
            // A missing version reads as 0, so no dialog is shown. For example, installed 12 with
            // answer 13 shows it, and answer 12 does not.
            if (info == null || info.optInt("version") <= version) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle(Utils.getStringId(activity, "jy_update_title"))
                    .setMessage(response.getMsg())
                    .setPositiveButton(Utils.getStringId(activity, "jy_update_download"), (dialog, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("url")))))
                    .setNegativeButton(Utils.getStringId(activity, "jy_cancel"), null)
                    .show();
        });
    }
}
