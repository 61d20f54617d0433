package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for AdMob's AdView: a plain, empty view of the banner's size. It fetches and shows no ad and calls no
 * listener; only what the game sets on the view (its visibility) changes.
 */
public final class AdView extends View implements Ad {

    private final AdSize size;

    /**
     * @param activity the activity that hosts the banner
     * @param size the banner size
     * @param adUnitId the ad unit; unused
     */
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.size = size;
    }

    /** The listener is never called: nothing loads. */
    public void setAdListener(AdListener listener) {
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    public void stopLoading() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(size.width * density), Math.round(size.height * density));
    }
}
