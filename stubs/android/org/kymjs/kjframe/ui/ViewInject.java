// Stand-in for org.kymjs.kjframe.ui.ViewInject (KJFrameForAndroid): toast and confirm dialog helpers.
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class ViewInject {

    public static ViewInject create() {
        return new ViewInject();
    }

    /** Toast on the top KJActivity; nothing shows when no KJActivity is alive. */
    public static void toast(String msg) {
        Activity activity = KJActivityStack.create().topActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Confirm dialog: OK runs onOk, cancel closes it. */
    public void getExitDialog(Context cxt, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(cxt)
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }
}
