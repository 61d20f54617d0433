/*
 * Runs when billing setup completes. A failure sets JetFlyStart.setupFailed, while success starts
 * the inventory query that InventoryListener handles, so owned purchases are checked each time the
 * activity is created.
 */
package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.billing.util.IabResult;
import com.bratevia.jetflydesert.billing.util.SetupFinishedListener;

final class SetupListener implements SetupFinishedListener {
    final JetFlyStart activity;

    SetupListener(JetFlyStart activity) {
            super();
            this.activity = activity;
    }

    @Override
    public final void onSetupFinished(IabResult result) {
            if(!result.isSuccess()) {
                    JetFlyStart.setupFailed = true;
            }
            else {
                    this.activity.iabHelper.queryInventoryAsync(this.activity.inventoryListener);
            }
    }
}
