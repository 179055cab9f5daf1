/*
 * A frame view, inflated from the webview_load_failed layout, that starts hidden (GONE) and is
 * toggled with showView and hideView. A click on its btn_webview_load_fialed text view calls the
 * single registered OnWebViewLoadFailedListener's onRefreshBtnClick. With no listener set, the
 * click is only logged.
 */
package com.tencent.lgs.Plugin.flutter_webview_plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.lgs.R;
import com.tencent.lgs.Util.LogUtil;

/**
 * webview 加载失败时显示的占位布局
 */
public class WebViewLoadFailed extends FrameLayout  implements View.OnClickListener {
    private String TAG = "WebViewLoadFailed";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    protected ViewGroup mRootView;
    private OnWebViewLoadFailedListener mOnWebViewLoadFailedListener;
    private TextView btn_webview_load_fialed;

    /**
     * Takes only a Context, so this view is built in code rather than from XML attributes.
     */
    public WebViewLoadFailed(@NonNull Context context) {
        super(context);
        init(context);
    }

    public void setOnWebViewLoadFailedListener(OnWebViewLoadFailedListener listener){
        this.mOnWebViewLoadFailedListener=listener;
    }

    private void init(Context context) {

        mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
        initView();
        // Hidden right after inflation, so the view stays invisible until showView is called.
        hideView();
    }


    // 加载失败布局
    private void initView() {
        // With attachToRoot true, the layout's views become children of this FrameLayout and the
        // returned root is this view itself.
        mRootView=(ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.webview_load_failed, this, true);
        btn_webview_load_fialed= (TextView) mRootView.findViewById(R.id.btn_webview_load_fialed);
        btn_webview_load_fialed.setOnClickListener(this);
    }
    public void showView() {
        this.setVisibility(VISIBLE);
    }
    public void hideView() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        this.setVisibility(GONE);
    }
    @Override
    public void onClick(View v) {
        LogUtil.e(TAG, "onClick: ");
        // Checks the clicked id, since this object is the click listener for that text view.
        if (v.getId()==R.id.btn_webview_load_fialed) {
            onRefreshBenClick();
        }
    }

    private void onRefreshBenClick() {
        LogUtil.i(TAG, "(onRefreshBenClick) ");
        if (mOnWebViewLoadFailedListener!=null){
            mOnWebViewLoadFailedListener.onRefreshBtnClick();
        }
    }
    public interface OnWebViewLoadFailedListener {
        //刷新页面
        void onRefreshBtnClick();

    }
}
