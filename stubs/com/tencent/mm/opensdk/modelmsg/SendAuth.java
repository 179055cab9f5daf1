// Stand-in for the WeChat SDK: the login (authorization) request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    /**
     * Has no checkArgs, so the real SDK's limits on scope and state are not checked.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String toString() {
            return "SendAuth.Req [scope=" + scope + ", state=" + state + "]";
        }
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
