/*
 * Builds a yes/no dialog in the constructor; the caller adds the OK action with
 * setOnOkClickListener, then calls show, which may be called again.
 */
package com.teltarix.sdk.dlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.teltarix.sdk.utils.Utils;

/**
 * 取消支付: asks whether the player gives the pay up.
 */
public class CancelPayDialog {

    private final Activity mActivity;
    private final AlertDialog.Builder mBuilder;

    public CancelPayDialog(Activity activity) {
        mActivity = activity;
        // A null listener on the cancel button only closes the dialog.
        mBuilder = new AlertDialog.Builder(activity)
                .setMessage(Utils.getStringId(activity, "jy_cancel_pay_tips"))
                .setNegativeButton(Utils.getStringId(activity, "jy_cancel"), null);
    }

    /**
     * Call this before show; without it the dialog has no OK button.
     */
    public void setOnOkClickListener(DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(Utils.getStringId(mActivity, "jy_ok"), listener);
    }

    public void show() {
        mBuilder.show();
    }
}
