/*
 * Base dialog fragment that inflates a layout into rootView, looks child views up in it, and adds
 * itself through a transaction committed with state loss allowed. getRootView must run before
 * obtainView, which returns null until rootView is set.
 */
package com.tencent.lgs.view.comment;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseDialogFragment extends DialogFragment {


    Context mContext;
    View rootView;

    public View getRootView(ViewGroup parent, int layoutId) {
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return rootView;
    }

    public <T extends View> T obtainView(int id) {
        if (rootView == null)
            return null;
        // The cast is unchecked, so a wrong T only fails where the caller uses the result.
        return (T) rootView.findViewById(id);
    }

    boolean mShownByMe = false;
    boolean mDismissed = false;

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        mShownByMe = true;

        /**
         * use the commitAllowingStateLoss function to really show this DialogFragment, so that no exception is thrown
         * if the state has already been saved.
         */
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
