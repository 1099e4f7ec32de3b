/*
 * Tests the feedback form reached from the settings row. A valid phone and message reach the stub
 * server's feedback list and close the form with a toast, while a bad phone or a blank message
 * only toast. The message field caps its weighted length at 300. open() and submit() give each
 * test the same route through settings and the same fill, tap and idle steps.
 */
package com.lorlaren.materialshop.pages.mine.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorlaren.materialshop.AppTestBase;
import com.lorlaren.materialshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SuggestionActivityTest extends AppTestBase {

    /**
     * The form is opened with the intent the settings row really starts, not one built by hand.
     */
    private static Activity open() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_suggestion).performClick();
        return Robolectric.buildActivity(SuggestionActivity.class, nextStarted(settings)).setup().get();
    }

    /**
     * Both fields are filled before the tap, and idle() lets queued work run so toasts and
     * requests can be checked next.
     */
    private static void submit(Activity activity, String phone, String message) {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_suggestion)).setText(message);
        activity.findViewById(R.id.btn_submit_suggestion).performClick();
        idle();
    }

    /**
     * Repeats s n times; n of zero or less gives an empty string.
     */
    private static String times(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void feedbackReachesTheServer() {
        Activity activity = open();
        submit(activity, "13900000601", "门店地址找不到");
        // The action name is spelled feelback, as the server dispatches it; the last entry of the
        // feedback list is the newest.
        waitForRequests("feelback", 1);
        JSONObject entry = server.feedback().get(server.feedback().size() - 1);
        assertEquals("13900000601", entry.getString("contact"));
        assertEquals("门店地址找不到", entry.getString("message"));
        assertEquals(activity.getString(R.string.suggest_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badPhoneOrEmptyMessageIsNotSent() {
        Activity activity = open();
        // A five-digit phone fails the format check. The next submit's message is only spaces and
        // is expected to count as empty.
        submit(activity, "12345", "好用");
        assertEquals(activity.getString(R.string.phone_format_invalid), ShadowToast.getTextOfLatestToast());
        submit(activity, "13900000602", "   ");
        assertEquals(activity.getString(R.string.input_suggestion_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** A three-byte (CJK) character weighs 2, any other 1; past 300 the text is cut before the
     *  character that crossed the cap, with a toast. */
    @Test
    public void suggestionIsCappedAt300Weight() {
        Activity activity = open();
        EditText text = (EditText) activity.findViewById(R.id.et_suggestion);
        String tooLarge = activity.getString(R.string.suggest_word_number_too_large);

        // 150 × 2 = 300 is exactly at the cap, so no toast. Appending one more 中 gives 302, so the
        // text is cut back to the 150 characters.
        text.setText(times("中", 150));
        assertEquals(0, ShadowToast.shownToastCount());
        text.getText().append("中");
        assertEquals(times("中", 150), text.getText().toString());
        assertEquals(tooLarge, ShadowToast.getTextOfLatestToast());

        // 2 + 149 × 2 = 300 is allowed with 151 characters. é is two bytes in UTF-8, so it weighs
        // 1, and 300 of them also weigh 300; neither adds a toast.
        text.setText("ab" + times("中", 149));
        assertEquals(151, text.getText().length());
        text.setText(times("é", 300));
        assertEquals(300, text.getText().length());
        assertEquals(1, ShadowToast.shownToastCount());

        // After the a, 149 × 中 gives 1 + 298 = 299, and the 150th would make 301. The text is cut
        // before it to 150 characters, with the cursor at the end and a second toast.
        text.setText("a" + times("中", 160));
        assertEquals("a" + times("中", 149), text.getText().toString());
        assertEquals(150, text.getSelectionEnd());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
