/*
 * Subclasses the support-library FileProvider without adding behavior, giving the app its own
 * provider class.
 */
package com.tencent.lgs.versionupdate;

import android.support.v4.content.FileProvider;

public class MNUpdateApkFileProvider extends FileProvider {
}
