// Stand-in for the push SDK: the callback that gets the result of an operation such as registration.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String errMsg);
}
