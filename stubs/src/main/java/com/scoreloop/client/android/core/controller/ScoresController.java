package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Scoreloop's ScoresController: loads a range of the submitted scores, ranked highest first
 * (rank 1 = best; equal results keep their submit order). Loaded scores are copies that carry their rank.
 */
public final class ScoresController extends RequestController {

    private int rangeLength = 25;
    private List<Score> scores = new ArrayList<Score>();

    public ScoresController(RequestControllerObserver observer) {
        super(observer);
    }

    public void setRangeLength(int rangeLength) {
        this.rangeLength = rangeLength;
    }

    /** Loads up to the range length of scores from the rank on (empty past the last one). */
    public void loadRangeAtRank(int rank) {
        scores = range(ranked(), rank - 1);
        respond();
    }

    /** Loads the range that starts at the user's best score; fails if the user has none. */
    public void loadRangeForUser(User user) {
        List<Score> ranked = ranked();
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getUser() == user) {
                scores = range(ranked, i);
                respond();
                return;
            }
        }
        scores = new ArrayList<Score>();
        fail(new RequestControllerException("No score for this user", 0));
    }

    public List<Score> getScores() {
        return scores;
    }

    private List<Score> range(List<Score> ranked, int from) {
        from = Math.max(0, from);
        int to = Math.min(ranked.size(), from + rangeLength);
        return from < to ? new ArrayList<Score>(ranked.subList(from, to)) : new ArrayList<Score>();
    }

    private static List<Score> ranked() {
        List<Score> ranked = new ArrayList<Score>();
        synchronized (ScoreController.submitted) {
            for (Score s : ScoreController.submitted) {
                Score copy = new Score(s.getResult(), null);
                copy.setUser(s.getUser());
                ranked.add(copy);
            }
        }
        ranked.sort((a, b) -> Double.compare(b.getResult(), a.getResult()));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).setRank(i + 1);
        }
        return ranked;
    }
}
