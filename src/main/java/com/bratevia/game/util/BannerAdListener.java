package com.bratevia.game.util;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

/**
 * <b>Desc:</b><br/>
 * Ad listener of {@link BannerAd} that ignores all events.
 */
final class BannerAdListener implements AdListener {
	
	final BannerAd owner;
	
	/**
	 * ctor
	 * @param owner the banner this listener belongs to
	 */
	BannerAdListener(BannerAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismissScreen(Ad ad) {
	}

	@Override
	public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public final void onLeaveApplication(Ad ad) {
	}

	@Override
	public final void onPresentScreen(Ad ad) {
	}

	@Override
	public final void onReceiveAd(Ad ad) {
	}
}
