/*
 * Defines the callback that receives an activity result's request code and returned Intent.
 */
package com.tencent.lgs.versionupdate;

import android.content.Intent;

public interface ActForResultCallback {
    void onActivityResult(int requestCode,Intent intent);
}
