/*
 * Callback that reports a root view's new width and height.
 */
package com.tencent.lgs.view.comment;

public interface RootContainerSizeChangedListener {
    public void onRootSizeChanged(int w, int h);

}
