/*
 * Sends messages through the main activity to the gateway, then checks what the gateway accepted
 * and what the number's conversation thread holds. Covers a plain send and a signed one, and a
 * refusal for an empty captcha answer. Also covers a closed gateway, the captcha page's loading
 * and a captcha keeper started with no operator. Last come the input checks that stop a send
 * before any dialog opens or any message reaches the gateway.
 */
package belsaria.sender.russia.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;

public class SendSmsTest extends RunningAppTest {

    @Test
    public void messagesToTwoNumbersAreSentAndAnswered() throws Exception {
        // The nine typed digits come back as +79123456789 in both the thread and the gateway.
        AppTestSupport.send(activity, "123456789", "Hello");
        List<SMSDataKeeper> first = AppTestSupport.awaitReplies(activity, "+79123456789", 1);
        // Ticks the signature box between the two sends, so only the second message carries the
        // signature.
        activity.findViewById(R.id.useSignatureCheckbox).performClick();
        AppTestSupport.send(activity, "987654321", "Hi there");
        List<SMSDataKeeper> second = AppTestSupport.awaitReplies(activity, "+79987654321", 1);

        assertEquals(2, gateway.getAccepted().size());
        assertEquals("+79123456789", gateway.getAccepted().get(0).number);
        assertEquals("Hello", gateway.getAccepted().get(0).text);
        // The three-argument send hands over CAPTCHA_ANSWER, while the four-argument one further
        // down passes its own answer.
        assertEquals(AppTestSupport.CAPTCHA_ANSWER, gateway.getAccepted().get(0).captcha);
        // The signature is added only to what is sent: the thread keeps the typed text, as the
        // next check shows.
        assertEquals("Hi there\nSent with Free SMS Russia", gateway.getAccepted().get(1).text);
        assertSentAndAnswered(first, "Hello");
        assertSentAndAnswered(second, "Hi there");
    }

    /**
     * Threads are oldest first, with the outgoing row and then the reply. The reply's text is
     * passed as the assertion message, so a failure shows it.
     */
    private static void assertSentAndAnswered(List<SMSDataKeeper> thread, String text) {
        assertEquals(2, thread.size());
        assertEquals(text, thread.get(0).getSms());
        assertEquals(SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue(), thread.get(0).getSmsType());
        assertEquals(SMSDataKeeper.SMS_TYPES.IN_FLS.getValue(), thread.get(1).getSmsType());
        assertTrue(thread.get(1).getSms(), thread.get(1).getSms().startsWith("Message sent"));
        assertTrue(thread.get(1).getSms(), thread.get(1).getSms().contains("accepted as message"));
    }

    @Test
    public void aRefusedMessageIsMarkedFailedWithTheReason() throws Exception {
        // the captcha bridge hands over no answer, which the gateway refuses
        AppTestSupport.send(activity, "123456789", "Hello", "");
        List<SMSDataKeeper> thread = AppTestSupport.awaitReplies(activity, "+79123456789", 1);

        assertEquals(SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue(), thread.get(0).getSmsType());
        assertTrue(thread.get(1).getSms(), thread.get(1).getSms().startsWith("Message not sent"));
        assertTrue(thread.get(1).getSms(), thread.get(1).getSms().contains("no captcha answer"));
        assertEquals(0, gateway.getAccepted().size());
    }

    @Test
    public void gatewayDownGivesTheNoInternetReply() throws Exception {
        // The gateway is closed before sending, so it can't be reached and the reply must be the
        // no-internet one.
        gateway.close();
        AppTestSupport.send(activity, "123456789", "Hello");
        List<SMSDataKeeper> thread = AppTestSupport.awaitReplies(activity, "+79123456789", 1);

        assertEquals(SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue(), thread.get(0).getSmsType());
        assertTrue(thread.get(1).getSms(), thread.get(1).getSms().startsWith("No internet connection"));
    }

    @Test
    public void theCaptchaPageComesOverHttpsWithNoFileAccess() {
        AppTestSupport.pressSend(activity, "123456789", "Hello");
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv);

        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://"));
        assertFalse(page.getSettings().getAllowFileAccess());
    }

    @Test
    public void theCaptchaKeeperPreloadsNothingForNoOperator() {
        // There is no assertion: the test passes as long as init does not throw.
        activity.getCaptchaKeeper().init(-1);
    }

    @Test
    public void wrongInputOnlyToasts() {
        // Clears the shown dialogs so the null check below sees only what these three sends open.
        ShadowDialog.reset();
        // Text made only of spaces counts as empty.
        AppTestSupport.send(activity, "123456789", "  ");
        assertEquals("Enter the text", ShadowToast.getTextOfLatestToast());
        AppTestSupport.send(activity, "", "Hello");
        assertEquals("Enter the number", ShadowToast.getTextOfLatestToast());
        AppTestSupport.send(activity, "12345678", "Hello");
        assertEquals("The number must have 9 digits after the operator code", ShadowToast.getTextOfLatestToast());

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, gateway.getAccepted().size());
    }
}
