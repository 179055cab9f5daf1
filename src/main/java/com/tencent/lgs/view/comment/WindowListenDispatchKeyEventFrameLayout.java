/*
 * A FrameLayout that intercepts the Back key. On the first key-down it notifies the registered
 * listener and starts tracking the press, then consumes the matching key-up, so Back stops at this
 * layout. All other keys take the normal FrameLayout path. CommentView gives its popup a listener
 * of this type and closes the comment panel from it.
 */
package com.tencent.lgs.view.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.tencent.lgs.Util.LogUtil;

public class WindowListenDispatchKeyEventFrameLayout extends FrameLayout {
    private static final String TAG = "WindowListenDispatchKeyEventFrameLayout";

    private DispatchKeyEventListener mDispatchKeyEventListener;


    public WindowListenDispatchKeyEventFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }


    public WindowListenDispatchKeyEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public WindowListenDispatchKeyEventFrameLayout(Context context) {
        super(context);
    }

    public DispatchKeyEventListener getDispatchKeyEventListener() {
        return mDispatchKeyEventListener;
    }

    public void setDispatchKeyEventListener(DispatchKeyEventListener dispatchKeyEventListener) {
        this.mDispatchKeyEventListener = dispatchKeyEventListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.d(TAG, "dispatchKeyEvent event");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Without a dispatcher state the press cannot be tracked, so Back goes through normal
            // dispatch.
            if (getKeyDispatcherState() == null) {
                return super.dispatchKeyEvent(event);
            }

            // A repeat count of 0 limits the listener call to the first down of a held key. The
            // listener's return value is ignored and the down event is always consumed here.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    mDispatchKeyEventListener.dispatchKeyEvent(event);
                    state.startTracking(event, this);
                }
                return true;


            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                // The up event is consumed only when it ends a tracked, uncanceled press; anything
                // else falls through to normal dispatch.
                if (state != null && state.isTracking(event) && !event.isCanceled()) {
                    return true;

                }

            }

            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public interface DispatchKeyEventListener {

        public boolean dispatchKeyEvent(KeyEvent event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        LogUtil.d(TAG, "dispatchKeyEventPreIme **************** event");
        return super.dispatchKeyEventPreIme(event);
    }
}
