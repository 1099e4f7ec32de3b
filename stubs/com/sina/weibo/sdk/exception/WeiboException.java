// Stand-in for the Weibo SDK (not served here): an authorisation or share failure.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
