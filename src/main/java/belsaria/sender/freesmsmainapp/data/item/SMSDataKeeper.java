/*
 * Holds one SMS for display: number, body, type code, row id, raw time, and a short date or time
 * label made once at construction. The type codes include 1, 2 and 5 and the app's own codes 61 to
 * 67, shared by the SMS_TYPES enum and the plain constants. The label is chosen by comparing the
 * message time with the static todaysMidnight. That value is fixed when the class loads and
 * whenever initCalendar is called again.
 */
package belsaria.sender.freesmsmainapp.data.item;

import android.database.Cursor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SMSDataKeeper {

    /**
     * Marks a message with no stored row. The SMS store code skips deletes when given this id.
     */
    public static final int NULL_ID = -1;

    public static final int FAILED_STATUS_NEW_TYPE_5 = 5;

    public static final int SMS_TYPE_FLS_SENT = 61;
    public static final int SMS_TYPE_FLS_SENT_FAILED = 63;
    public static final int SMS_TYPE_FLS_RECIVED = 62;
    public static final int SMS_TYPE_FLS_IN_PROGRESS = 65;
    public static final int SMS_TYPE_FLS_RESEND = 67;

    public static final String dateFormatPattern = "MMM, dd";
    public static final String timeFormatPattern = "HH:mm";
    /**
     * Locale.US keeps the month abbreviation in English whatever the device language. The date
     * format gives the month, a comma, then the two-digit day. The time format uses a 24-hour
     * clock.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
    public static final DateFormat timeFormat = new SimpleDateFormat(timeFormatPattern, Locale.US);

    public static Calendar todaysMidnight;

    static {
        initCalendar();
    }

    public static void initCalendar() {
        todaysMidnight = Calendar.getInstance();
        // Every field below the day is cleared: built at 14:30:45.123, this gives 00:00:00.000.
        todaysMidnight.set(Calendar.HOUR_OF_DAY, 0);
        todaysMidnight.set(Calendar.MINUTE, 0);
        todaysMidnight.set(Calendar.SECOND, 0);
        todaysMidnight.set(Calendar.MILLISECOND, 0);
    }

    public enum SMS_TYPES {
        IN(1),
        OUT(2),
        IN_FLS(62),
        OUT_FLS(61),
        OUT_FLS_FAILED(63),
        OUT_FLS_RESEND(67),
        OUT_FAILED(FAILED_STATUS_NEW_TYPE_5),
        OUT_IN_PROGRESS(65);

        private int value;

        SMS_TYPES(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private String phone;
    private String sms;
    private String date;
    private int smsType;
    private String displayName;
    private int id;
    private long timeMillis;

    /**
     * A message before today's midnight shows its month and day. Anything from midnight on,
     * including a future time, shows hours and minutes, such as "09:15".
     */
    public SMSDataKeeper(String phone, String sms, long longDate, int smsType) {
        this.phone = phone;
        this.sms = sms;
        this.timeMillis = longDate;
        Date date = new Date(longDate);
        if (todaysMidnight.getTime().after(date)) {
            this.date = dateFormat.format(date);
        } else {
            this.date = timeFormat.format(date);
        }
        this.smsType = smsType;
    }

    public SMSDataKeeper(String phone, String sms, long longDate, int smsType, String displayName) {
        this(phone, sms, longDate, smsType);
        this.displayName = displayName;
    }

    public SMSDataKeeper(String phone, String sms, long longDate, int smsType, String displayName, int id) {
        this(phone, sms, longDate, smsType, displayName);
        this.id = id;
    }

    /**
     * Reads columns by position in the order _id, address, body, date, type. The display name is
     * left null.
     */
    public SMSDataKeeper(Cursor cur) {
        this(cur.getString(1), cur.getString(2), cur.getLong(3), cur.getInt(4), null, cur.getInt(0));
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return phone + ": " + sms;
    }

    /**
     * Only codes 61, 62, 63 and 65 count. A row with the resend code 67 gives false.
     */
    public boolean isFls() {
        return (smsType == SMS_TYPE_FLS_SENT
                || smsType == SMS_TYPE_FLS_SENT_FAILED
                || smsType == SMS_TYPE_FLS_RECIVED
                || smsType == SMS_TYPE_FLS_IN_PROGRESS);
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
