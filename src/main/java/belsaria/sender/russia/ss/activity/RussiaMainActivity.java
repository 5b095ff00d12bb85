/*
 * Main screen of the Russia build, on top of AMainActivity. It hides operator selection, and it
 * puts an interstitial ad between the OK press and the send: the send runs after the ad closes, or
 * at once if no ad is loaded. A background thread re-initialises the WholeRussiaSender socket
 * every minute until the activity is destroyed. Each send runs RuSendSMSTask on a new thread. The
 * result comes back through inCaseOfSendResultGot on the UI thread. lastSentNumber, lastSentSmsId
 * and lastSentSmsFailed carry the stored row from saveSentSms to the result handling, so a sent
 * row can be re-marked and the reply stored under the same number.
 */
package belsaria.sender.russia.ss.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.dao.db.by.stats.StatisticsDAO;
import belsaria.sender.freesmsmainapp.data.SendExecutionResult;
import belsaria.sender.freesmsmainapp.data.item.SMSDataKeeper;
import belsaria.sender.freesmsmainapp.dialog.ShortStatisticsDialog;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.freesmsmainapp.utils.ExceptionsUtils;
import belsaria.sender.russia.ss.R;
import belsaria.sender.russia.ss.data.RuCaptchaKeeper;
import belsaria.sender.russia.ss.dialog.RusManualDialog;
import belsaria.sender.russia.ss.oper.ru.RuSendSMSTask;
import belsaria.sender.russia.ss.oper.ru.wholerussia.WholeRussiaSender;
import belsaria.sender.russia.ss.utils.RuDefaultOperatorUtils;
import belsaria.sender.russia.ss.utils.RussiaAppRealizationUtils;

public class RussiaMainActivity extends AMainActivity {

    public static String TAG = "WholeRussiaSender";
    /**
     * One ad object, reloaded after each close and on a press when it is neither loaded nor
     * loading.
     */
    InterstitialAd mInterstitialAd;
    /**
     * CATEGORY and LABEL tag every ad event sent to ExceptionsUtils.handleEvent.
     */
    private String CATEGORY = "ads";
    private String LABEL = "intertitial";
    /**
     * Set by saveSentSms and read when the result arrives. The id stays -1 until the first save.
     */
    private String lastSentNumber = "";
    private long lastSentSmsId = -1;
    /**
     * One-shot flag: set by addResendButtonToSms, then cleared by updateSentSmsStatusToSent, which
     * skips its success rewrite that time.
     */
    private boolean lastSentSmsFailed = false;
    /**
     * Kept so that onDestroy can interrupt the loop.
     */
    private Thread connectSocketCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only hidden: saveSentSms still reads operatorCodes.getSelectedItem(), so the spinner
        // must keep a selection.
        operators.setVisibility(View.GONE);
        operatorCodes.setVisibility(View.GONE);
        numberField.setEms(10);
        // Re-setting the mutated params makes the new alignment rules take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) useSignatureCheckbox.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        useSignatureCheckbox.setLayoutParams(params);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_unit_id));
        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                // Starts loading the next ad before the send, so one may be ready for the
                // following press.
                requestNewInterstitial();
                String eventStr = "onAdClosed";
                ExceptionsUtils.handleEvent(CATEGORY, LABEL, eventStr);
                StatisticsDAO.getInstance(RussiaMainActivity.this).incrementAdsCounter(eventStr);
                // The send for this press happens only here, after the user dismisses the ad.
                okButtonOnClickListenerActions();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String eventStr = "onAdFailedToLoad";
                Log.w(TAG, eventStr + " " + errorCode);
                ExceptionsUtils.handleEvent(CATEGORY, LABEL, eventStr + " " + errorCode);
                StatisticsDAO.getInstance(RussiaMainActivity.this).incrementAdsCounter(eventStr);
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                String eventStr = "onAdLoaded";
                Log.w(TAG, eventStr);
                StatisticsDAO.getInstance(RussiaMainActivity.this).incrementAdsCounter(eventStr);
                ExceptionsUtils.handleEvent(CATEGORY, LABEL, eventStr);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                String eventStr = "onAdOpened";
                Log.w(TAG, eventStr);
                StatisticsDAO.getInstance(RussiaMainActivity.this).incrementAdsCounter(eventStr);
                ExceptionsUtils.handleEvent(CATEGORY, LABEL, eventStr);
                super.onAdOpened();
            }


        };
        mInterstitialAd.setAdListener(adListener);
        // The first load starts at creation so an ad may be ready for the first OK press.
        requestNewInterstitial();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK never sends directly. It goes through the ad, which triggers the send itself.
                showInterstitialAds();
            }
        });
        startConnectSocketCheck();
    }

    /**
     * Runs until it is interrupted, which onDestroy does.
     */
    private void startConnectSocketCheck() {
        connectSocketCheck = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs once at once, then after each 60000 ms (one minute) sleep.
                WholeRussiaSender.initSocket();
                // re-initialise the socket every minute
                while (true) {
                    try {
                        Thread.sleep(60000);
                        WholeRussiaSender.initSocket();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        connectSocketCheck.start();
    }

    @Override
    protected void onDestroy() {
        connectSocketCheck.interrupt();
        super.onDestroy();
    }

    @Override
    protected void okButtonOnClickListenerActions() {
        super.okButtonOnClickListenerActions();
    }

    @Override
    public void showProgressDialog() {
        // Shows no progress dialog; calls onSuccessfullySendExecution(true) instead.
        onSuccessfullySendExecution(true);
    }

    /**
     * Re-saves the last sent row under its own id as OUT_FAILED and unsuccessful. The flag is set
     * first, so the following result handling leaves that row as it is.
     */
    public void addResendButtonToSms() {
        lastSentSmsFailed = true;
        runOnUiThreadWrapped(new Runnable() {
            @Override
            public void run() {
                SMSDataKeeper smsDataKeeper = dbUtils.getSmsById((int) lastSentSmsId);
                dbUtils.saveSentSms(smsDataKeeper.getPhone(), smsDataKeeper.getSms(), false, (int) lastSentSmsId,
                    SMSDataKeeper.SMS_TYPES.OUT_FAILED.getValue());
            }
        });
    }

    /**
     * Example: first visible 10 with 5 children gives last 14. pos 12 returns child 2. pos 20 asks
     * the adapter for a new, detached view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void inCaseOfSendResultGot(final SendExecutionResult result) {
        runOnUiThreadWrapped(new Runnable() {
            @Override
            public void run() {
                try {
                    Boolean isSuccessfully = result.getIsSuccessfully();
                    // A missing success flag counts as failure.
                    if (isSuccessfully == null) {
                        isSuccessfully = false;
                    }
                    String message = result.getMessage();

                    // Before the reply is saved, so the sent row stays above it in the thread.
                    updateSentSmsStatusToSent();
                    dismissProgressDialog();

                    // Despite its name, this stores the reply as an incoming message rather than
                    // showing a dialog.
                    showResultDialog(message);
                    initGoogleAnalyticsForResultActivities(isSuccessfully);

                    updateStatistics(isSuccessfully);

                    // Clears the captcha used for this send; runSendSMSTaskThread passes the
                    // current value to the next task.
                    captcha = null;
                } catch (Exception e) {
                    // Any failure above is reported and not rethrown, so the UI thread keeps
                    // running.
                    ExceptionsUtils.handleException(e);
                }
            }
        });
    }

    /**
     * An empty smsId means a new row (NULL_ID). Otherwise it must be an integer, or Integer.valueOf
     * throws.
     */
    @Override
    protected long saveSentSms(final Boolean isSuccessfully) {
        // isSuccessfully is unboxed below, so it must not be null.
        String numberPrefixStr = numberPrefix.getText().toString();
        String operatorCode = operatorCodes.getSelectedItem().toString();
        String phoneNumber = numberField.getText().toString();
        String smsBody = smsArea.getText().toString();
        String smsIdStr = smsId.getText().toString();
        long saveSentSmsId = 0;
        int id;
        if (smsIdStr.length() == 0) {
            id = SMSDataKeeper.NULL_ID;
        } else {
            id = Integer.valueOf(smsIdStr);
        }
        // The parts are joined with no separator: prefix, then code, then number.
        String fullPhoneNumber = numberPrefixStr + operatorCode + phoneNumber;
        try {
            // Stored first as OUT_FLS_RESEND. On a result, updateSentSmsStatusToSent rewrites it
            // as OUT_FLS, or addResendButtonToSms as OUT_FAILED.
            saveSentSmsId = dbUtils.saveSentSms(fullPhoneNumber, smsBody, isSuccessfully, id,
                    SMSDataKeeper.SMS_TYPES.OUT_FLS_RESEND.getValue());
        } catch (Exception e) {
            // On a save error the id stays 0, and that 0 becomes lastSentSmsId.
            makeToast(R.string.save_sms_problem);
        }
        // Only successful sends count toward per-number statistics.
        if (isSuccessfully) {
            updateSentToNumbersStatistics(fullPhoneNumber);
        }

        updateSMSList(fullPhoneNumber);
        lastSentNumber = fullPhoneNumber;
        lastSentSmsId = saveSentSmsId;
        return saveSentSmsId;
    }

    private void updateSentSmsStatusToSent() {
        // After a failure mark, the OUT_FAILED row is kept and the flag is reset for the next
        // send.
        if (lastSentSmsFailed) {
            lastSentSmsFailed = false;
        } else {
            // Rewrites the same row in place as a successful OUT_FLS message.
            SMSDataKeeper smsDataKeeper = dbUtils.getSmsById((int) lastSentSmsId);
            dbUtils.saveSentSms(smsDataKeeper.getPhone(), smsDataKeeper.getSms(), true, (int) lastSentSmsId,
                SMSDataKeeper.SMS_TYPES.OUT_FLS.getValue());
        }
    }


    protected void showResultDialog(final String message) {
        // NULL_ID makes a new row, so each reply is stored as a separate IN_FLS message under the
        // last sent number.
        int id = SMSDataKeeper.NULL_ID;
        String fullPhoneNumber = lastSentNumber;
        try {
            dbUtils.saveSentSms(fullPhoneNumber, message, true, id,
                    SMSDataKeeper.SMS_TYPES.IN_FLS.getValue());
        } catch (Exception e) {
            makeToast(R.string.save_sms_problem);
        }
        updateSMSList(fullPhoneNumber);
    }

    @Override
    public void showInterstitialAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // The send waits for onAdClosed.
            mInterstitialAd.show();
        } else {
            Log.w(TAG, "Ad did not load");
            // No ad is ready, so the send happens at once. A new load starts only if none is
            // running, so a slow load is not restarted.
            okButtonOnClickListenerActions();
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                requestNewInterstitial();
            }
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void initAppRealizationSpecific() {
        // defaultOperatorUtils must be a RuDefaultOperatorUtils, because
        // setSelectedOperatorInAutoCaseCountrySpecificOperator casts it.
        appRealizationUtils = new RussiaAppRealizationUtils(getContext());
        defaultOperatorUtils = new RuDefaultOperatorUtils();
        numberPrefix.setText(R.string.country_code);
        captchaKeeper = new RuCaptchaKeeper(getContext());
    }

    @Override
    protected void runSendSMSTaskThread(Integer operatorIndex, String operatorCode, String number,
                                        String sms) {
        // Each send gets its own thread, carrying the captcha held at this moment.
        new Thread(new RuSendSMSTask(operatorIndex, operatorCode, number, sms, getContext(), captcha)).start();
    }

    @Override
    protected void setSelectedOperatorInAutoCaseCountrySpecificOperator() {
        String numberStr = numberField.getText().toString();

        // Both the first digit and the selected code are parsed as integers, so a non-digit first
        // character throws NumberFormatException.
        if (numberStr.length() != 0) {
            Integer firstDigit = Integer.valueOf(numberStr.substring(0, 1));
            Integer code = Integer.valueOf(operatorCodes.getSelectedItem().toString());
            RuDefaultOperatorUtils ruDefaultOperatorUtils = (RuDefaultOperatorUtils) defaultOperatorUtils;
            setSelectedOperatorInAutoCase(ruDefaultOperatorUtils.whichOperator(code, firstDigit));
        }
    }

    @Override
    protected void initGoogleAnalyticsTrackers() {
        try {
            // Any failure is swallowed, so easyTracker and tracker may stay unset.
            easyTracker = EasyTracker.getInstance(this);
            tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
            GoogleAnalytics.getInstance(this).setDefaultTracker(tracker);
        } catch (Exception e) {
            // analytics is optional; ignore initialisation failures
        }
    }

    @Override
    protected void setSelectedOperatorInAutoCase(Operatorable selectedOperator) {
    }

    @Override
    public Integer getOperatorIndex() {
        // This build reports operator index 0 for every call.
        return 0;
    }

    @Override
    protected void writeSms(String str) {
        // Keeps only the digits. A null result clears the number field.
        String s = removeNonDigits(str);
        showSender(true);
        if (s != null) {
            int length = s.length();
            // keep only the last 9 digits of the number
            if (length > 9) s = s.substring(length- 9);

            numberField.setText(s);
        } else {
            numberField.setText("");
        }
    }

    @Override
    protected void onAbout() {
        String message = getResources().getString(R.string.signRussia);
        String about_extra_info = getResources().getString(R.string.about_extra_info);
        // The extra text is added after a blank line, and only when it is not empty.
        if (about_extra_info != null && about_extra_info.length() != 0) {
            message +=  "\r\n\r\n" + about_extra_info;
        }
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.action_about1))
                .setIcon(R.drawable.flag_by)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.OK), null)
                .show();
    }

    @Override
    protected void onHelp() {
        new RusManualDialog(getContext()).show();
    }

    @Override
    protected void onStatistics() {
        new ShortStatisticsDialog(this).show();
    }
    
    @Override
    protected void onStop() {
    	try{
        	// Runs on every stop. The count, or a failure note, is reported as an event, and
        	// super.onStop runs either way.
        	int result = dbUtils.resolveAllInProgressMessages();
        	ExceptionsUtils.handleEvent("IN_PROGRESS_MESSAGES", ExceptionsUtils.getMessage(new Throwable()), "" + result);
    	} catch (Exception e) {
    		ExceptionsUtils.handleEvent("IN_PROGRESS_MESSAGES", ExceptionsUtils.getMessage(new Throwable()), "IN_PROGRESS_MESSAGES failed");
    	}
		super.onStop();
    }
}
