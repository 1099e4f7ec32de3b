/*
 * Holds channel-specific settings in public static fields. applyChannelConfig fills them once from
 * string resources chosen by the manifest channel. Every field stays null or false until that
 * call, so it must run before any reader.
 */
package com.lorlaren.materialshop.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 渠道相关的配置, 由 applyChannelConfig 从 config.xml 读出
 */
public class RuntimeConfig {

    public static String appCode;
    public static String channelCode;
    public static String productId;
    public static String umengAppKey;
    public static String umengAppSecret;
    public static String wxAppId;
    public static String qqAppId;
    public static String weiboAppKey;
    public static String websiteUrl;
    public static String downloadUrl;
    public static boolean isPartnerBuild;

    /**
     * Sets every value for the channel ChannelUtil reports: config_&lt;channel&gt;_&lt;key&gt; where the
     * channel has one, else config_&lt;key&gt;.
     */
    public static void applyChannelConfig(Context context) {
        // An empty channel builds names like "config__app_code", which fall back to the generic
        // key unless such a resource exists.
        String channel = ChannelUtil.getChannel(context);
        appCode = value(context, channel, "app_code");
        channelCode = value(context, channel, "channel_code");
        productId = value(context, channel, "product_id");
        umengAppKey = value(context, channel, "umeng_app_key");
        umengAppSecret = value(context, channel, "umeng_app_secret");
        wxAppId = value(context, channel, "wx_app_id");
        qqAppId = value(context, channel, "qq_app_id");
        weiboAppKey = value(context, channel, "weibo_app_key");
        websiteUrl = value(context, channel, "website_url");
        downloadUrl = value(context, channel, "download_url");
        // Boolean.parseBoolean gives true only for "true", in any letter case; any other text
        // means false.
        isPartnerBuild = Boolean.parseBoolean(value(context, channel, "partner_build"));
    }

    /**
     * Prefers the channel-specific resource, e.g. channel "xyz" with key "app_code" looks up
     * config_xyz_app_code first and config_app_code second.
     */
    private static String value(Context context, String channel, String key) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when no resource has that name.
        int id = res.getIdentifier("config_" + channel + "_" + key, "string", context.getPackageName());
        if (id == 0) {
            id = res.getIdentifier("config_" + key, "string", context.getPackageName());
        }
        // If neither name exists, the id is still 0 and getString throws
        // Resources.NotFoundException.
        return res.getString(id);
    }
}
