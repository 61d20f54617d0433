package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Scoreloop's ScoreController: keeps each submitted score in memory, for the session user.
 */
public final class ScoreController extends RequestController {

    /** Every score submitted in this process, in order. */
    static final List<Score> submitted = new ArrayList<Score>();

    public ScoreController(RequestControllerObserver observer) {
        super(observer);
    }

    public void submitScore(Score score) {
        score.setUser(Session.getCurrentSession().getUser());
        synchronized (submitted) {
            submitted.add(score);
        }
        respond();
    }
}
