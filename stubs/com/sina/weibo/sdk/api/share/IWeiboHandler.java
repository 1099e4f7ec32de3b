// Stand-in for the Weibo SDK (not served here): the callback for Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
