// Stand-in for the Weibo SDK (not served here): the image of a share, as encoded bytes.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
