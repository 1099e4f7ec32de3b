// Stand-in for the Weibo SDK (not served here): the text and image that one share sends.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
