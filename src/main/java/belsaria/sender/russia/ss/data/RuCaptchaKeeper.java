/*
 * Supplies the Russian build's captcha keeper, which holds no captchas and no captcha utilities.
 */
package belsaria.sender.russia.ss.data;

import belsaria.sender.freesmsmainapp.activity.AMainActivity;
import belsaria.sender.freesmsmainapp.data.ACaptchaKeeper;
import belsaria.sender.freesmsmainapp.data.Captcha;
import belsaria.sender.freesmsmainapp.oper.ACaptchaUtils;

/**
 * Keeps no captchas: the Russian gateway is answered with a reCAPTCHA solved in its own dialog,
 * so there is no captcha image to fetch ahead of time.
 */
public class RuCaptchaKeeper extends ACaptchaKeeper {

    public RuCaptchaKeeper(AMainActivity context) {
        super(context);
    }

    @Override
    protected void init(AMainActivity context) {
        // Empty arrays rather than null, so any loop over them runs zero times.
        captchas = new Captcha[0];
        captchaUtils = new ACaptchaUtils[0];
    }
}
