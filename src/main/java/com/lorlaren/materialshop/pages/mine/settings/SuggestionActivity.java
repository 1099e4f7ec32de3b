/*
 * Collects user feedback: an optional phone number and a required message. A text watcher on the
 * message trims it to a weighted limit of 300 as the user types. On submit, a non-blank phone must
 * pass PhoneValidator and the message must be non-blank. The form fields action, contact and
 * message are then posted to a fixed endpoint. Outcomes are handled separately: a request failure
 * shows its reason, a logic failure shows the result's description, and success closes the screen
 * and shows a confirmation.
 */
package com.lorlaren.materialshop.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlaren.materialshop.R;
import com.lorlaren.materialshop.bean.ResultBean;
import com.lorlaren.materialshop.net.HttpRequest;
import com.lorlaren.materialshop.net.RequestParams;
import com.lorlaren.materialshop.net.callback.MyBaseHttpRequestCallback;
import com.lorlaren.materialshop.pages.BaseActivity;
import com.lorlaren.materialshop.util.PhoneValidator;
import com.lorlaren.materialshop.widget.HeadView;
import com.lorlaren.materialshop.widget.ToastView;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;

public class SuggestionActivity extends BaseActivity {

    private Button btn_submit_suggestion;
    private HeadView mHeadView;
    private EditText etPhone;
    private EditText et_suggestion;

    private void doSubmitSuggestion() {
        // The phone number is optional, so it is validated only when it is non-blank. An invalid
        // number stops submission before the message is checked.
        if (StringUtils.isNotBlank(etPhone.getText().toString())) {
            if (!PhoneValidator.isValidPhone(etPhone.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_format_invalid));
                return;
            }
        }
        // A message that is empty or only whitespace shows a tip and sends nothing.
        if (StringUtils.isBlank(et_suggestion.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.input_suggestion_tip));
        } else {
            String suggestMsg = et_suggestion.getText().toString();
            // The phone may still be blank here; it is sent as typed, so the contact field can be
            // empty.
            String phone = etPhone.getText().toString();

            RequestParams params = new RequestParams();
            // The action value comes from the url_feelback string resource and is sent alongside
            // the two user fields.
            params.addFormDataPart("action", getString(R.string.url_feelback));
            params.addFormDataPart("contact", phone);
            params.addFormDataPart("message", suggestMsg);
            // Each override calls super first and then adds the user-visible toast for that
            // outcome.
            HttpRequest.post("http://api.service.example/app/index.php", params, new MyBaseHttpRequestCallback<ResultBean>() {

                @Override
                public void onFailure(int failErrorNo, String failReason) {
                    super.onFailure(failErrorNo, failReason);
                    ToastView.showAutoDismiss(getApplicationContext(), failReason);
                }

                @Override
                public void onLogicFailure(ResultBean result) {
                    super.onLogicFailure(result);
                    ToastView.showAutoDismiss(result.getDescription());
                }

                @Override
                public void onLogicSuccess(ResultBean result) {
                    super.onLogicSuccess(result);
                    // The confirmation toast uses the application context, so it is not tied to
                    // the activity that finish has just closed.
                    finish();
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.suggest_success));
                }
            });
        }
    }

    private void initEvents() {
        btn_submit_suggestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSubmitSuggestion();
            }
        });
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setTitle("意见反馈");
        mHeadView.setLeftBtn(R.mipmap.back_white, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    /**
     * onTextChanged caches the whole edited text, and afterTextChanged measures that cached copy
     * against the limit.
     */
    class SuggestTextWatcher implements TextWatcher {
        private String editedText;

        /**
         * Counts a weight per char: a char that encodes to 3 UTF-8 bytes adds 2 and any other char
         * adds 1. The text is cut just before the first char that pushes the weight past 300. For
         * example, 150 three-byte chars weigh exactly 300 and are kept, while a 151st raises the
         * weight to 302 and the result is substring(0, 150). Likewise 301 ASCII letters are cut to
         * 300.
         */
        private String getLimitSubstring(String originSt) {
            String resultSt = originSt;
            int maxLen = 300;
            int weight = 0;

            for (int i = 0; i < originSt.length(); i++) {
                String character = originSt.substring(i, i + 1);
                try {
                    if (character.getBytes("utf-8").length == 3) { // 如果是中文
                        weight += 2;
                    } else {// 如果是字母
                        weight++;
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // reached in practice.
                    e.printStackTrace();
                }
                // The check runs after the char is added, so a char that brings the weight to
                // exactly 300 is kept.
                if (weight > maxLen) {
                    resultSt = originSt.substring(0, i);
                    break;
                }
            }
            // Within the limit the original string is returned unchanged, which lets
            // afterTextChanged detect trimming with equals.
            return resultSt;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text as edited; afterTextChanged measures it.
            editedText = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing is measured when the text is null or empty.
            if (!StringUtils.isEmpty(editedText)) {
                String originSt = editedText;
                String limitSubstring = getLimitSubstring(originSt);
                // A single char weighs at most 2, so a non-empty input never trims to empty. This
                // check only guards against clearing the field.
                if (!StringUtils.isEmpty(limitSubstring)) {
                    if (!limitSubstring.equals(originSt)) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.suggest_word_number_too_large));
                        // setText triggers this watcher again, but the trimmed text is within the
                        // limit, so the nested call finds it equal and stops.
                        et_suggestion.setText(limitSubstring);
                        // The caret is placed after the kept text so the user continues typing at
                        // the end.
                        et_suggestion.setSelection(limitSubstring.length());
                    }
                }
            }
        }
    }

    private void initParams() {
    }

    private void initViews() {
        initHead();
        etPhone = (EditText) findViewById(R.id.et_phone);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        // The watcher is attached as soon as the field is bound, so every edit, including the
        // first, is measured.
        et_suggestion.addTextChangedListener(new SuggestTextWatcher());
        btn_submit_suggestion = (Button) findViewById(R.id.btn_submit_suggestion);
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SuggestionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "setting_feedback";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        // initParams does nothing. initViews must run before initEvents because initEvents uses
        // the submit button bound there.
        initParams();
        initViews();
        initEvents();
    }

}
