/*
 * Receives the outcome of a login: cancelled, failed, or finished with a LoginResult.
 */
package com.lorlaren.materialshop.pages.mine.login;

import com.lorlaren.materialshop.bean.LoginResult;

public interface ILoginListener {
    void onCancled();

    void onFailed();

    void onLoginFinished(LoginResult loginResult);
}
