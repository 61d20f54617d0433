package com.bratevia.jetflydesert;

import com.bratevia.jetflydesert.screens.GameListener;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

import java.util.List;

final class TopScoresObserver implements RequestControllerObserver {
        final JetFlyStart activity;

        TopScoresObserver(JetFlyStart name) {
                super();
                this.activity = name;
        }

        @Override
        public final void requestControllerDidFail(RequestController requestController, Exception error) {
                GameListener.pendingEvents.add("toobad");
        }

        @Override
        public final void requestControllerDidReceiveResponse(RequestController requestController) {
                List<Score> userScoreList = ((ScoresController)requestController).getScores();
                GameListener.pendingEvents.add(userScoreList);
        }

}
