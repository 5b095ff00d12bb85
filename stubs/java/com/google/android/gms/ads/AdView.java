// Stand-in for the Google Mobile Ads SDK (not served by a public registry): a banner that draws a
// plain grey strip instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private static final int BANNER_HEIGHT_DP = 50;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (BANNER_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
    }

    /**
     * The banner's height and the full width: a plain View would take all the height it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing, whereas the SDK requests an ad and reports to its AdListener; this banner also
     * has no setter for a listener.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
