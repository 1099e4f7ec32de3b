/*
 * Adapts Tencent SDK login callbacks to an ILoginListener: onCancel and onError are forwarded as
 * onCancled and onFailed, while onComplete receives the response but passes nothing on. Calling
 * cancel() first suppresses both forwarded callbacks for this instance.
 */
package com.lorlaren.materialshop.pages.mine.login;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener implements IUiListener {

    private Context mContext;
    /**
     * Starts false; only cancel() sets it, and nothing resets it, so once cancelled the instance
     * stays silent.
     */
    private boolean mIsCaneled;
    private ILoginListener mListener;
    private String mScope;

    public BaseUIListener(Context context, ILoginListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Sets no ILoginListener, so mListener stays null with this constructor and cancel and error
     * are not passed on.
     */
    public BaseUIListener(Context context, String scope) {
        this.mContext = context;
        this.mScope = scope;
    }

    public void cancel() {
        this.mIsCaneled = true;
    }

    public Context getmContext() {
        return this.mContext;
    }

    public void onCancel() {
        if (!this.mIsCaneled && this.mListener != null) {
            this.mListener.onCancled();
        }
    }

    public void onComplete(Object response) {
        if (!this.mIsCaneled) {
        }
    }

    /**
     * The UiError details are not passed on; the listener only learns that the login failed.
     */
    public void onError(UiError e) {
        if (!this.mIsCaneled && this.mListener != null) {
            this.mListener.onFailed();
        }
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }
}
