/*
 * Answers the top-scores request from message 6 by adding to GameListener.pendingEvents: the
 * loaded score list on success, or the string "toobad" on failure. The activity reference is kept
 * but not used here.
 */
package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.screens.GameListener;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;

final class TopScoresObserver implements RequestControllerObserver {
        final JetFlyStart activity;

        TopScoresObserver(JetFlyStart activity) {
                super();
                this.activity = activity;
        }

        @Override
        public final void requestControllerDidFail(RequestController requestController, Exception error) {
                GameListener.pendingEvents.add("toobad");
        }

        @Override
        public final void requestControllerDidReceiveResponse(RequestController requestController) {
                // The list holds at most 100 scores, the range length set before loading.
                GameListener.pendingEvents.add(((ScoresController)requestController).getScores());
        }

}
