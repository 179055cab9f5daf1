package com.tencent.lgs.Util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class EditHideUtil {

    /**
     * Hides the soft keyboard shown for the view's window. The view keeps its focus.
     */
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
