/*
 * Handles the inventory query started after billing setup. A gold_01 purchase that is still owned
 * and accepted by verifyPurchase is consumed, so ConsumeListener credits it; a failed query shows
 * an error.
 */
package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.billing.util.IabResult;
import com.bratevia.jetflydesert.billing.util.Inventory;
import com.bratevia.jetflydesert.billing.util.QueryInventoryListener;

final class InventoryListener implements QueryInventoryListener {
    final JetFlyStart activity;

    InventoryListener(JetFlyStart activity) {
            super();
            this.activity = activity;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if(result.isFailure()) {
                this.activity.showError("Failed to query inventory: " + result);
            }
            else {
                // getPurchase returns null when gold_01 is not owned, so the null check comes
                // first and nothing is consumed.
                if(inv.getPurchase("gold_01") != null && JetFlyStart.verifyPurchase(inv.getPurchase("gold_01")))
                    this.activity.iabHelper.consumeAsync(inv.getPurchase("gold_01"), this.activity.consumeListener);
            }
    }
}
