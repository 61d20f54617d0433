/*
 * Answers the current-user rank request from message 7 by adding either the user's Score or the
 * string "nouserrank" to GameListener.pendingEvents.
 */
package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.screens.GameListener;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.List;

final class UserRankObserver implements RequestControllerObserver {
        final JetFlyStart activity;

        UserRankObserver(JetFlyStart activity) {
                super();
                this.activity = activity;
        }

        @Override
        public final void requestControllerDidFail(RequestController requestController, Exception error) {            
                GameListener.pendingEvents.add("nouserrank");
        }

        @Override
        public final void requestControllerDidReceiveResponse(RequestController requestController) {
                List<Score> userScoreList = ((ScoresController)requestController).getScores();
                // The range length is 1, so only the first entry is read; an empty list gives
                // null.
                Score userRank = userScoreList.isEmpty() ? null : userScoreList.get(0);

                // A score is posted only when it belongs to the session's own user. An empty
                // result, another user's score or a failed request all post "nouserrank".
                if(userRank != null && Session.getCurrentSession().isOwnedByUser(userRank.getUser())) {
                        GameListener.pendingEvents.add(userRank);
                }
                else {
                        GameListener.pendingEvents.add("nouserrank");
                }
        }

}
