/*
 * Supplies the Russian senders' shared base: a one-value operator enum and a full-number builder
 * that reads the country code from resources.
 */
package belsaria.sender.russia.ss.oper.ru;

import android.content.Context;

import belsaria.sender.freesmsmainapp.oper.ASender;
import belsaria.sender.freesmsmainapp.oper.x.Operatorable;
import belsaria.sender.russia.ss.R;

/**
 * Base of the Russian senders: numbers are sent in full, with the country code in front.
 */
public abstract class ASenderRu extends ASender {

    public enum OPERATOR implements Operatorable {
        WHOLE_RUSSIA
    }

    /**
     * Kept here because getFullNumber needs resources; the same context also goes to the
     * superclass.
     */
    protected final Context context;

    public ASenderRu(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Country code, operator code and number: "+7", "9" and "123456789" give "+79123456789".
     */
    protected String getFullNumber(String operatorCode, String number) {
        return context.getResources().getString(R.string.country_code) + operatorCode + number;
    }
}
