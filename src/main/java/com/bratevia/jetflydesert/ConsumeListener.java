/*
 * Receives the result of consuming a gold purchase. On success it credits 20000 gold, saves the
 * new total and adds a refresh event for the game; otherwise it shows an error dialog through the
 * activity.
 */
package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.billing.util.ConsumeFinishedListener;
import com.bratevia.jetflydesert.billing.util.IabResult;
import com.bratevia.jetflydesert.screens.GameData;
import com.bratevia.jetflydesert.screens.GameListener;

final class ConsumeListener implements ConsumeFinishedListener {
    final JetFlyStart activity;

    ConsumeListener(JetFlyStart activity) {
                    super();
                    this.activity = activity;
    }
    
 @Override
    public final void onConsumeFinished(IabResult result) {
                    if(result.isSuccess()) {
                                    // Each successful consume adds a fixed 20000. The total is
                                    // saved under key 1 right after, so the stored value matches
                                    // GameData.gold.
                                    GameData.gold += 20000;
                                    GameListener.writeEncryptedPref(1, GameData.gold + "");
                                    GameListener.pendingEvents.add("refreshammu");
                                 
                    }
                    else {
                            this.activity.showError("Error while consuming: " + result);           
                    }
    }
}
