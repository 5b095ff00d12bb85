/*
 * Constant names of the SQLite tables and columns for send statistics and app status, one nested
 * class per table. The SQL helper builds its CREATE and DROP statements from these names, and the
 * statistics DAO uses them in its queries. Renaming a value here changes the on-disk schema, and
 * rows stored under the old name are no longer reached.
 */
package belsaria.sender.freesmsmainapp.dao.db.by;

import android.provider.BaseColumns;

/**
 * Table contents for SenderFs backyard. Sent sms counting
 */
public class SenderFsReaderContract {
    public SenderFsReaderContract() {}

    /* Inner class that defines the table contents */
    public static abstract class OperatorsEntry implements BaseColumns {
        public static final String TABLE_NAME = "operators";
        public static final String COLUMN_NAME_OPERATOR_ID = "operator_id";
        public static final String COLUMN_NAME_OPERATOR_NAME = "name";
    }

    public static abstract class StatusEntry implements BaseColumns {
        public static final String TABLE_NAME = "app_status";
        /**
         * Holds the key of each status row. The DAO matches it with "=?" against the key constants
         * below and keeps one row per key.
         */
        public static final String COLUMN_NAME_ID = "name";
        public static final String COLUMN_COUNTER = "counter";
        public static final String COLUMN_DATE = "date";

        /**
         * These are values stored in the name column, not column names; the DAO writes 1 into
         * counter for such a key to mark it set.
         */
        public static final String ASKED_TO_RATE = "asked_to_rate";
        public static final String REJECTED_TO_RATE = "rejected_to_rate";
        public static final String FOLLOWED_TO_RATE = "followed_to_rate";

        /**
         * Key of the row whose counter the DAO raises on each successful send and resets to 0 on a
         * failure.
         */
        public static final String SENT_SUCCESSFULLY_CONTINUOUSLY = "sent_successfully_continuously";
    }

    /* Inner class that defines the table contents */
    public static abstract class SmsCounterStatisticsEntry implements BaseColumns {
        public static final String TABLE_NAME = "sms_counter";
        public static final String COLUMN_NAME_OPERATOR_ID = "operator_id";
        /**
         * This column holds the per-operator count of sent SMS, which the DAO raises by one for
         * each send.
         */
        public static final String COLUMN_NAME_UPDATED = "updated";
    }

    /* Inner class that defines the table contents */
    public static abstract class SolvedCaptchaEntry implements BaseColumns {
        public static final String TABLE_NAME = "life_by_solved_captchas";
        public static final String COLUMN_CAPTCHA_TEXT = "captcha_text";
        public static final String COLUMN_CAPTCHA_DETEXT = "captcha_detext";
    }

    /* Inner class that defines the table contents */
    public static abstract class CaptchaStatisticsEntry implements BaseColumns {
        public static final String TABLE_NAME = "captcha_resolved";
        public static final String COLUMN_NAME_OPERATOR_ID = "operator_id";
        public static final String COLUMN_NAME_RESOLVED_OK = "resolved";
        public static final String COLUMN_NAME_FAIL_TO_RESOLVE = "failed";
    }

    /* Inner class that defines the table contents */
    public static abstract class AdsStatisticsEntry implements BaseColumns {
        public static final String TABLE_NAME = "ads_counter";
        /**
         * The DAO matches event ids with LIKE, so a % or _ in an id acts as a wildcard.
         */
        public static final String COLUMN_NAME_EVENT_ID = "event_id";
        public static final String COLUMN_NAME_UPDATED = "updated";
    }

    /* Inner class that defines the table contents */
    public static abstract class SmsSentToNumbersEntry implements BaseColumns {
        public static final String TABLE_NAME = "sent_to_numbers";
        public static final String COLUMN_NAME_NUMBER = "number";
        public static final String COLUMN_NAME_COUNT = "count";
    }
}
