package com.tencent.lgs.Util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 应用字体；应用没有自带字体文件，所以是系统默认字体
 */
public class FontManager {

    private static FontManager mFontManager;

    private final Typeface mTypeface = Typeface.DEFAULT;

    public static synchronized FontManager getInstance() {
        if (mFontManager == null) {
            mFontManager = new FontManager();
        }
        return mFontManager;
    }

    public void changeFonts(TextView textView) {
        textView.setTypeface(mTypeface);
    }
}
