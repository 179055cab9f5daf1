/*
 * An AsyncTask that takes String inputs, reports Integer progress and yields a Bitmap; its
 * background step always returns null.
 */
package com.tencent.lgs.Util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class MyTask extends AsyncTask<String, Integer, Bitmap> {

    @Override
    protected Bitmap doInBackground(String... strings) {
        return null;
    }

}
