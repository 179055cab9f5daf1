/*
 * Shows a titled dialog with the packet text, each comma turned into a line break, and one dismiss
 * button; a null packet shows nothing.
 */
package com.tencent.lgs.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class ToastUtils {

    public static final void showResultDialog(final Context context, String packet, String title) {
        if (packet == null) {
            return;
        }
        String message = packet.replace(",", "\n");
        Log.d("HexUtils", message);
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
                .setNegativeButton("知道了", null)
                .create()
                .show();
    }

}
