package belsaria.sender.freesmsmainapp.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One captcha: where its image is, the cookies of the session it belongs to, the image itself and
 * the text that solves it.
 */
public class Captcha {

    private String url;
    private List<String> cookies = new ArrayList<String>();
    private Bitmap bitmap;
    private String text;

    /**
     * The cookies come as one ';'-separated string; null means none.
     */
    public Captcha(String url, String cookies) {
        this.url = url;
        if (cookies != null && cookies.length() != 0) {
            this.cookies.addAll(Arrays.asList(cookies.split(";")));
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * The list itself, so that cookies set while the image downloads are added to it.
     */
    public List<String> getCookies() {
        return cookies;
    }

    public String getCookiesAsString() {
        return TextUtils.join(";", cookies);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
