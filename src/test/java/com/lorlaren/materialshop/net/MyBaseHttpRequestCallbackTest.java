/*
 * Posts through HttpRequest.post with a callback that records each call as text, then idles until
 * "finish" arrives. The request goes to whatever HttpRequest.API_PROPERTY names, which the second
 * test changes to reach a port with nothing listening.
 */
package com.lorlaren.materialshop.net;

import static org.junit.Assert.assertEquals;

import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.bean.AppInfoBean;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The code-1000 split: a real request answered with code 1000 reaches onLogicSuccess, any other
 * code onLogicFailure, and a network failure onFailure; each then onFinish.
 */
public class MyBaseHttpRequestCallbackTest extends AppTestBase {

    /**
     * Compared as a whole string, so the order and the number of callbacks are both checked.
     */
    private final List<String> calls = new ArrayList<>();

    private void post(String action) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("action", action);
        HttpRequest.post("http://api.shop.example/app/index.php", params,
                new MyBaseHttpRequestCallback<AppInfoBean>() {
                    @Override
                    public void onLogicSuccess(AppInfoBean response) {
                        calls.add("success " + response.getData().getApp_tel());
                    }

                    @Override
                    public void onLogicFailure(AppInfoBean response) {
                        calls.add("logicFailure " + response.getCode());
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        calls.add("failure " + errorCode);
                    }

                    @Override
                    public void onFinish() {
                        calls.add("finish");
                    }
                });
        // The callbacks run on the main looper, which waitFor idles until the answer arrives.
        waitFor(action + " answered", () -> calls.contains("finish"));
    }

    @Test
    public void code1000IsLogicSuccessOtherCodesLogicFailure() {
        post("get_app_info");
        // The phone number is the value that the test class's server returns for get_app_info.
        assertEquals("[success 400-100-2030, finish]", calls.toString());
        calls.clear();
        post("no_such_action");
        // The server answers an unknown action with code 1009, which is not 1000.
        assertEquals("[logicFailure 1009, finish]", calls.toString());
    }

    @Test
    public void networkFailureGivesFailureThenFinish() throws Exception {
        int closed;
        // Binds a free port and closes it at once, leaving a port where a connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty(HttpRequest.API_PROPERTY, "http://localhost:" + closed);
            post("get_app_info");
        } finally {
            // Restored in finally, so later tests in the class reach the server again even if this
            // one fails.
            System.setProperty(HttpRequest.API_PROPERTY, server.url());
        }
        assertEquals("[failure " + HttpRequest.ERROR_NETWORK + ", finish]", calls.toString());
    }
}
