/*
 * Shows a share sheet that sends a title, description and link to WeChat chat or timeline, QQ or
 * QZone, Weibo, or the system chooser, with the app logo as the image where the target accepts
 * one. The extras are read once in onCreate and missing ones are filled with defaults. Each button
 * click then shows a loading dialog and runs the matching share path, and each path dismisses that
 * dialog itself. Results come back through the Weibo auth listener, through onNewIntent into
 * onResponse for Weibo, and through onActivityResult into the QQ listener methods. Every click
 * also reports a custom analytics event whose type is set by the chosen target.
 */
package com.lorlaren.materialshop.pages.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.analysis.data.analyze_lib.AnalyzeAgent;
import com.analysis.data.analyze_lib.bean.CustomEventData;
import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.util.AccessTokenStore;
import com.lorlaren.materialshop.util.AnalyticsUtil;
import com.lorlaren.materialshop.util.AppUtil2;
import com.lorlaren.materialshop.util.BitmapUtil;
import com.lorlaren.materialshop.util.JsonUtil;
import com.lorlaren.materialshop.util.LogUtil;
import com.lorlaren.materialshop.util.RuntimeConfig;
import com.lorlaren.materialshop.widget.ProgressDialogUtil;
import com.lorlaren.materialshop.widget.ToastView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

/**
 * A single instance acts as the click listener for the six share buttons, the Weibo response
 * handler and the QQ UI listener, so all three kinds of callback share its fields.
 */
public class ShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response, IUiListener {
    private static final String TAG = ShareActivity.class.getSimpleName();
    private static final String SHARE_TITLE = "share_tite";
    private static final String SHARE_DESCRIPTION = "share_description";
    private static final String SHARE_URL = "share_url";
    private static final String SHARE_PKG_ID = "pkg_id";
    private static final String ISFROM = "ISFROM";
    private static final Object IMAGE_FORAMT = ".jpg";
    private static final int THUMB_SIZE = 120;

    private IWeiboShareAPI mWeiboShareAPI;
    private IWXAPI iwxapi;

    private Tencent mQQTencentApi;

    private ImageButton mSinaBtn; //== 新浪
    private ImageButton mWexinBtn;// == 微信
    private ImageButton weChatMomentBtn;  //== 微信朋友圈
    private ImageButton mQqBtn;  //== QQ
    private ImageButton mQqZoneBtn;  //== QQ 空间
    private ImageButton moreBtn;  //== 更多
    private Button mCancleBtn;

    private String share_title;
    private String share_description;
    private String share_url;
    private int isFrom;
    private String pkg_id;

    /**
     * SHARE_TYPE_QZone and SHARE_APP are both 1, but they never clash: the first is only compared
     * with mQQShareType and the second only with isFrom.
     */
    private final static int SHARE_TYPE_QQ = 0;
    private final static int SHARE_TYPE_QZone = 1;
    private final static int SHARE_APP = 1;

    /**
     * Set just before a QQ share starts, so that onComplete, which arrives later through
     * onActivityResult, can tell a QQ result from a QZone result.
     */
    private int mQQShareType;

    /**
     * Its type is overwritten on each connected click, and its id is set only for detail shares,
     * so a value can carry over from an earlier click.
     */
    private CustomEventData customEventData;

    /**
     * 启动入口
     */
    public static void startActivity(Activity activity, String title, String share_url, String pkg_id) {
        // Reports the launch event first. Only title, URL and pkg_id are passed, and any of them
        // that are null are replaced by defaults in initParams.
        AnalyticsUtil.onEvent("Z0005");
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(SHARE_TITLE, title);
        intent.putExtra(SHARE_URL, share_url);
        intent.putExtra(SHARE_PKG_ID, pkg_id);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity) {
        AnalyticsUtil.onEvent("Z0005");
        Intent intent = new Intent(activity, ShareActivity.class);
        // onClick reports the app-share event for SHARE_APP. The other starter leaves ISFROM
        // unset, so getIntExtra yields 0 and the detail-share event with pkg_id is reported.
        intent.putExtra(ISFROM, SHARE_APP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // initView must run before initEvent, because initEvent calls setOnClickListener on the
        // button fields that initView fills.
        initParams();
        initView();
        initEvent();
        // Created after the listeners are attached, which is still in time because no click can
        // arrive before onCreate returns.
        customEventData = new CustomEventData();


    }

    private void initParams() {
        // The QQ, WeChat and Weibo handles are created once per activity instance and reused by
        // every share and callback below.
        mQQTencentApi = Tencent.createInstance(RuntimeConfig.qqAppId, getApplicationContext());

        iwxapi = WXAPIFactory.createWXAPI(this, RuntimeConfig.wxAppId, true);
        // WeChat registration comes before any sendReq in doShareToWechat.
        iwxapi.registerApp(RuntimeConfig.wxAppId);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, RuntimeConfig.weiboAppKey);
        mWeiboShareAPI.registerApp();

        share_title = getIntent().getStringExtra(SHARE_TITLE);
        share_description = getIntent().getStringExtra(SHARE_DESCRIPTION);
        share_url = getIntent().getStringExtra(SHARE_URL);
        pkg_id = getIntent().getStringExtra(SHARE_PKG_ID);
        // Missing ISFROM gives 0, which is not SHARE_APP, so onClick reports the detail-share
        // event.
        isFrom = getIntent().getIntExtra(ISFROM, 0);


        // Fallbacks keep every share non-empty. The starters above never put SHARE_DESCRIPTION, so
        // when launched through them the description is always the app name plus the
        // share_description string.
        if (StringUtils.isEmpty(share_title)) {
            share_title = getString(R.string.app_name);
        }
        if (StringUtils.isEmpty(share_description)) {
            share_description = getString(R.string.app_name) + getString(R.string.share_description);
        }

        if (StringUtils.isEmpty(share_url)) {
            share_url = RuntimeConfig.downloadUrl;
        }
    }


    protected void initEvent() {
        mSinaBtn.setOnClickListener(this);
        mWexinBtn.setOnClickListener(this);
        weChatMomentBtn.setOnClickListener(this);
        mQqBtn.setOnClickListener(this);
        mQqZoneBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        // Cancel uses its own listener, so it skips the network check, the loading dialog and the
        // analytics event in onClick.
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initView() {
        mSinaBtn = (ImageButton) findViewById(R.id.sinaBtn);
        mWexinBtn = (ImageButton) findViewById(R.id.wexinBtn);
        weChatMomentBtn = (ImageButton) findViewById(R.id.weChatMomentBtn);
        mQqBtn = (ImageButton) findViewById(R.id.qqBtn);
        mQqZoneBtn = (ImageButton) findViewById(R.id.qqZoneBtn);
        moreBtn = (ImageButton) findViewById(R.id.more_Btn);
        mCancleBtn = (Button) findViewById(R.id.cancleBtn);
    }

    @Override
    public void onClick(View v) {
        // When offline, no share is started and no loading dialog is shown, but the analytics
        // block below still runs.
        if (AppUtil2.isNetworkConnected(getApplicationContext())) {
            // Shown before dispatch. Each share method dismisses it: WeChat after sendReq, Weibo
            // and the system chooser straight away, and QQ in its callbacks or on the
            // not-installed path.
            ProgressDialogUtil.showLoadingDialog(ShareActivity.this, R.string.loading);

            switch (v.getId()) {
                case R.id.wexinBtn: // 微信
                    customEventData.setType("wechat");
                    doShareToWechat(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.weChatMomentBtn: // 朋友圈
                    customEventData.setType("wechat_time_line");
                    doShareToWechat(SendMessageToWX.Req.WXSceneTimeline);
                    break;
                case R.id.qqBtn:  //qq
                    customEventData.setType("qq");
                    doShareToQQAndQZone(SHARE_TYPE_QQ);
                    break;
                case R.id.qqZoneBtn: //qq空间
                    customEventData.setType("qzone");
                    doShareToQQAndQZone(SHARE_TYPE_QZone);
                    break;
                case R.id.sinaBtn:  //新浪微博
                    customEventData.setType("weibo");
                    doShareToSina();
                    break;
                case R.id.more_Btn:  // 更多
                    customEventData.setType("system");
                    doShareToSystem();
                    break;
            }
        } else {
            ToastView.showAutoDismiss(getApplicationContext(), getResources().getString(R.string.share_no_net));
        }

        // Runs for every click on a share button, whether or not a share was started.
        if (isFrom == SHARE_APP) {
            AnalyzeAgent.getInstance().onCustomEvent("share_app", customEventData);
        } else {
            customEventData.setId(pkg_id);
            AnalyzeAgent.getInstance().onCustomEvent("material_detail_share", customEventData);
        }

    }

    private void doShareToQQAndQZone(int shareType) {
        // QQ and QZone both go through the QQ app, so a single package check covers both targets.
        boolean installed = AppUtil2.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq");
        if (!installed) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.qq_not_installed_tip));
            return;
        }
        // Must be stored before QQShareUrl, because the result callback reads it.
        this.mQQShareType = shareType;
        QQShareUrl(shareType);
    }

    private void doShareToSystem() {
        shareSystemText();
    }

    private void doShareToSina() {
        AnalyticsUtil.onEvent("Z0018");

        // The dialog is dismissed before Weibo takes over, because completion is reported through
        // the listener or onResponse and neither of them dismisses it.
        ProgressDialogUtil.dismissLoadingDialog();
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();

        textObject.text = share_description + "下载地址：" + share_url;
        message.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        // The logo is decoded on each share and converted to PNG bytes, because the Weibo image
        // object takes raw bytes rather than a bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo);
        imageObject.imageData = BitmapUtil.bitmapToPngBytes(bitmap, true);
        message.imageObject = imageObject;


        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current millisecond time serves as the transaction id, so two shares made in
        // separate milliseconds get distinct ids.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // 发送请求消息到微博，唤起微博分享界面
        AuthInfo authInfo = new AuthInfo(this,
                RuntimeConfig.weiboAppKey,
                RuntimeConfig.websiteUrl,
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write," +
                        "statuses_to_me_read,follow_app_official_microblog");
        // A missing stored token becomes an empty string, which is then passed with AuthInfo so
        // the SDK can authorise when no token is saved.
        Oauth2AccessToken token = AccessTokenStore.getAccessToken(getApplicationContext());
        String accessToken = token != null ? token.getToken() : "";

        // Every branch of this listener finishes the activity, unlike onResponse, which finishes
        // only on success.
        mWeiboShareAPI.sendRequest(this, request, authInfo, accessToken, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException arg0) {
                LogUtil.logError("================================" + arg0.toString());
                ToastView.showAutoDismiss(getString(R.string.share_failed));
                finish();
            }

            @Override
            public void onComplete(Bundle bundle) {
                LogUtil.logError("Share WB:OK");
                // The token parsed from the completion bundle replaces the stored one, so later
                // Weibo shares send it as accessToken.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenStore.saveAccessToken(getApplicationContext(), newToken);
                ToastView.showAutoDismiss(getString(R.string.share_success));
                finish();
            }

            @Override
            public void onCancel() {
                ToastView.showAutoDismiss(getString(R.string.share_canceled));
                finish();
            }
        });
    }

    private void doShareToWechat(int scene) {
        // Without WeChat installed, the dialog is dismissed and a tip is shown; no analytics event
        // and no request are sent.
        boolean isInstalled = iwxapi.isWXAppInstalled();
        if (!isInstalled) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.wechat_not_installed_tip));
            return;
        }

        // The timeline scene and the chat scene report different events. The same choice below
        // also picks the transaction prefix.
        AnalyticsUtil.onEvent(scene == SendMessageToWX.Req.WXSceneTimeline ? "Z0012" : "Z0010");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share_url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share_title;
        msg.description = share_description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For the timeline the prefix is "Z0012"; for a chat it is "Z0010webpage". Either way the
        // current millisecond time is appended.
        req.transaction = buildTransaction(scene == SendMessageToWX.Req.WXSceneTimeline ? "Z0012" : "Z0010webpage");

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo);
        msg.thumbData = BitmapUtil.bitmapToPngBytes(bitmap, true);   //设置固定图片


        req.message = msg;
        req.scene = scene;
        // No WeChat result handler is attached in this activity, so the sheet stays open after the
        // request is sent.
        iwxapi.sendReq(req);

        ProgressDialogUtil.dismissLoadingDialog();
    }

    private String buildTransaction(String type) {
        // A null type gives the bare millisecond count, while "Z0010webpage" gives that prefix
        // followed directly by the same count. The callers in this class never pass null.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo app returns its result by delivering a new intent to this activity, and
        // handleWeiboResponse turns it into a call to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the QQ SDK's returned result to this activity's onComplete, onError or onCancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResponse.errCode) {
            // Only success closes the sheet. After a cancel or a failure it stays open so the user
            // can pick another target. Other codes are ignored.
            case 0:
                LogUtil.logError("WB share ok");
                AnalyticsUtil.onEvent("Z0019");
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_success));
                finish();
                break;
            case 1:
                LogUtil.logError("WB share cancel");
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_canceled));
                break;
            case 2:
                LogUtil.logError("WB share fail");
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.share_failed));
                break;
        }
    }

    @Override
    public void onComplete(Object o) {
        // mQQShareType, set in doShareToQQAndQZone, decides which of the two completion events is
        // reported.
        AnalyticsUtil.onEvent(mQQShareType == SHARE_TYPE_QQ ? "Z0015" : "Z0017");
        LogUtil.logError("QQ share complete :" + JsonUtil.toJson(o));
        ToastView.showAutoDismiss(getString(R.string.share_success));
        ProgressDialogUtil.dismissLoadingDialog();
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        // Unlike onComplete, an error leaves the activity open after the dialog is dismissed.
        LogUtil.logError("QQ share error");
        ToastView.showAutoDismiss(getString(R.string.share_failed));
        ProgressDialogUtil.dismissLoadingDialog();
    }

    @Override
    public void onCancel() {
        // This is the QQ cancel callback. Weibo cancels go to the anonymous listener's own
        // onCancel.
        LogUtil.logError("QQ share cancel");
        ToastView.showAutoDismiss(getString(R.string.share_canceled));
        ProgressDialogUtil.dismissLoadingDialog();
    }

    private void executeQQShare(Bundle params) {
        // When the handle is null, nothing is shared and the loading dialog shown in onClick stays
        // up, since no QQ callback will arrive.
        if (mQQTencentApi != null) {
            mQQTencentApi.shareToQQ(ShareActivity.this, params, this);
        }
    }


    /**上报统计 ----- QQ分享*/

    private void QQShareUrl(int shareType) {

        AnalyticsUtil.onEvent(shareType == SHARE_TYPE_QQ ? "Z0014" : "Z0016");

        Bundle bundle = new Bundle();
        bundle.putString("title", share_title);
        bundle.putString("summary", share_description);
        bundle.putString("appName", getString(R.string.app_name));
        bundle.putString("targetUrl", share_url);

        // Fixed at 1 for both targets. Only cflag, taken from shareType, differs between QQ and
        // QZone.
        int shareQQType = 1;
        bundle.putInt("req_type", shareQQType);
        // SHARE_TYPE_QQ (0) or SHARE_TYPE_QZone (1) is passed straight through as the flag.
        bundle.putInt("cflag", shareType);
        executeQQShare(bundle);
    }

    public void shareSystemText() {
        AnalyticsUtil.onEvent("Z0020");
        ProgressDialogUtil.dismissLoadingDialog();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TITLE, share_title);
        intent.putExtra(Intent.EXTRA_TEXT, share_description + "下载地址" + share_url);
        intent.setType("text/plain");
        // The chooser opens on top of this activity, which stays open underneath and gets no
        // result back.
        startActivity(Intent.createChooser(intent, "分享到"));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one in onPause, so the start and end of the page are counted
        // as a pair.
        MobclickAgent.onPageStart("ShareActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareActivity");
        MobclickAgent.onPause(this);
    }

}
