/*
 * Receives the outcome of a purchase flow started by message 257. A failure shows an error unless
 * the response code is -1005. A successful purchase that verifyPurchase accepts is consumed when
 * its SKU is gold_01.
 */
package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.billing.util.IabResult;
import com.bratevia.jetflydesert.billing.util.Purchase;
import com.bratevia.jetflydesert.billing.util.PurchaseFinishedListener;

final class PurchaseListener implements PurchaseFinishedListener {
	final JetFlyStart activity;

	PurchaseListener(JetFlyStart activity) {
			super();
			this.activity = activity;
	}

	@Override
	public final void onPurchaseFinished(IabResult result, Purchase purchase) {
					if(result.isFailure()) {
									if(result.getResponse() != -1005) {
													this.activity.showError("Error purchasing: " + result);
									}
					}
					else {
									if(!JetFlyStart.verifyPurchase(purchase)) {
													this.activity.showError("Error purchasing. Authenticity verification failed.");
									}
									else if(purchase.getSku().equals("gold_01")) {
													this.activity.iabHelper.consumeAsync(purchase, this.activity.consumeListener);
									}
					}
	}
}
