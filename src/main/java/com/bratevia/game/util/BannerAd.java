/*
 * Shows a banner ad at the top of an activity. The constructor makes the AdView. show() adds it to
 * the activity, attaches the listener and starts the first load. The other calls then change its
 * visibility, reload it or free it. All methods except show() are synchronized on the instance.
 */
package com.bratevia.game.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * <b>Desc:</b><br/>
 * Banner ad shown at the top center of the activity.
 */
public final class BannerAd {

	private Activity activity;

	private AdView adView;

	/**
	 * Built in the field initializer, so it holds this object before the constructor body runs.
	 */
	private AdListener adListener = new BannerAdListener(this);

	/**
	 * ctor
	 * 
	 * @param activity the activity that hosts the banner
	 */
	public BannerAd(Activity activity) {
		this.activity = activity;
		this.adView = new AdView(this.activity, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
	}

	public final void show() {

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		frameParams.bottomMargin = 0;
		// Pins the wrap-sized banner to the top edge, centered horizontally; the bottom margin has
		// no effect at this gravity.
		frameParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		// Attaches the view to the activity, so this call belongs before makeVisible, hide or
		// reload can show anything.
		activity.addContentView(adView, frameParams);

		adView.setAdListener(adListener);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	public final synchronized void makeVisible() {
		this.adView.setVisibility(View.VISIBLE);
	}

	public final synchronized void reload() {
		// Stops any load still running so that only the new request is active.
		this.adView.stopLoading();
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		// Undoes an earlier hide() so the new ad is seen.
		this.adView.setVisibility(View.VISIBLE);
	}

	public final synchronized void hide() {
		// GONE also frees the banner's layout space, unlike INVISIBLE.
		this.adView.setVisibility(View.GONE);
	}

	public final synchronized void destroy() {
		if (this.adView != null) {
			this.adView.stopLoading();
			this.adView.destroy();
		}
	}
}
