/*
 * Holds one captcha per slot and can preload the next one on a low-priority background thread, so
 * a request need not wait for a download. The subclass's init(AMainActivity) fills the captchas
 * and captchaUtils arrays at the same indexes. A stored captcha counts as fresh for ten minutes
 * after the last background download finished. A missing or stale captcha is fetched at once
 * through that slot's utility. The worker thread writes the array and the volatile flags that the
 * calling thread reads.
 */
package belsaria.sender.freesmsmainapp.data;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

public abstract class ACaptchaKeeper {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private long defaultInterval = 10 * 60 * 1000;
    private AMainActivity context;
    private volatile boolean isSomethingBeingDownloaded = false;
    protected Captcha[] captchas;
    protected ACaptchaUtils[] captchaUtils;
    private volatile long lastCaptchaDownloaded;


    public ACaptchaKeeper(AMainActivity context) {
        // The subclass init runs before the context field is set, so it must use its parameter. A
        // zero timestamp makes nothing fresh until the first background download ends.
        init(context);
        this.context = context;
        lastCaptchaDownloaded = 0;
    }

    protected abstract void init(AMainActivity context);


    /**
     * An index that is null, negative or past the array end gives null. Example: three minutes
     * after a download, slot 0 holds a bitmap, so it is returned, the slot is emptied and a new
     * preload starts. Twelve minutes after a download, the slot is emptied and a fresh captcha is
     * fetched directly.
     */
    public Captcha getCaptcha(Integer index) {
        if (index == null || !(captchas.length > index) || index < 0) return null;
        Captcha captcha = null;
        if (captchas[index] == null && isCaptchaActual()) {
            captcha = captchaUtils[index].getCaptcha();
        } else if (isCaptchaActual() && captchas[index].getBitmap() != null) {
            captcha = captchas[index];

            captchas[index] = null;

            downloadNewCaptcha(index);
        } else {
            captchas[index] = null;
            captcha = captchaUtils[index].getCaptcha();
        }

        return captcha;
    }

    private boolean isCaptchaActual() {
        try {
            long timeNow = System.currentTimeMillis();
            if (timeNow - lastCaptchaDownloaded <= defaultInterval) return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    public void init(final Integer index) {
        // Skipped while a preload is running, so only one preload runs at a time. Index -1 names
        // no slot, so nothing is preloaded for it.
        if (!isSomethingBeingDownloaded) {
            if (index != -1 && (captchas[index] == null || !isCaptchaActual())) {
                downloadNewCaptcha(index);
            }
        }
    }

    private void downloadNewCaptcha(final int index) {
        // Preloading happens only when the activity allows it. Otherwise the slot stays empty and
        // later requests fetch directly.
        if (context.isPreloadCaptcha()) {
            // Set before the thread starts, so a call made meanwhile sees the preload running.
            isSomethingBeingDownloaded = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The time is recorded after the fetch, so freshness counts from when the
                    // download ended.
                    captchas[index] = captchaUtils[index].getCaptcha();
                    isSomethingBeingDownloaded = false;
                    try {
                        lastCaptchaDownloaded = System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }


}
