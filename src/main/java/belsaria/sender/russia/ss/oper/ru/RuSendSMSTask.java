/*
 * Runnable that sends one message with a fresh WholeRussiaSender and reports the outcome to
 * RussiaMainActivity. Every sender shares one static socket, so tasks on several threads take
 * turns inside the sender.
 */
package belsaria.sender.russia.ss.oper.ru;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.russia.ss.activity.RussiaMainActivity;
import belsaria.sender.russia.ss.oper.ru.wholerussia.WholeRussiaSender;

/**
 * Sends one message off the UI thread and hands the result back to the main screen. A failed
 * message gets its resend button before the result is shown. Russia has one operator, so the
 * operator index picks nothing.
 */
public class RuSendSMSTask implements Runnable {

    private final String operatorCode;
    private final String number;
    private final String sms;
    private final RussiaMainActivity activity;
    private final Captcha captcha;

    public RuSendSMSTask(Integer operatorIndex, String operatorCode, String number, String sms,
                         AMainActivity context, Captcha captcha) {
        this.operatorCode = operatorCode;
        this.number = number;
        this.sms = sms;
        // The cast throws ClassCastException for any other AMainActivity, so this task only runs
        // under the Russian main screen.
        this.activity = (RussiaMainActivity) context;
        this.captcha = captcha;
    }

    @Override
    public void run() {
        SendExecutionResult result = new WholeRussiaSender(activity).send(operatorCode, number, sms, captcha);
        // A null success flag counts as a failure, because Boolean.TRUE.equals(null) is false.
        if (!Boolean.TRUE.equals(result.getIsSuccessfully())) {
            activity.addResendButtonToSms();
        }
        activity.inCaseOfSendResultGot(result);
    }
}
