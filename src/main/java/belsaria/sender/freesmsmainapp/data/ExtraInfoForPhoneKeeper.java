package belsaria.sender.freesmsmainapp.data;

import android.net.Uri;

/**
 * The contact found for one phone number: its photo and display name, either of which may be null.
 */
public class ExtraInfoForPhoneKeeper {

    private final String phone;
    private final Uri uri;
    private final String displayName;

    public ExtraInfoForPhoneKeeper(String phone, Uri uri, String displayName) {
        this.phone = phone;
        this.uri = uri;
        this.displayName = displayName;
    }

    public String getPhone() {
        return phone;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDisplayName() {
        return displayName;
    }
}
