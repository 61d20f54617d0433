package com.scoreloop.client.android.core.model;

import java.util.Map;

/**
 * Stand-in for Scoreloop's Score: a result, the user it belongs to and its rank on the leaderboard (1 = best,
 * 0 until the score comes back from a ScoresController). The controllers set the user and the rank.
 */
public final class Score {

    private final Double result;
    private Integer rank = 0;
    private User user;

    /**
     * @param result the score
     * @param context unused (the game passes null)
     */
    public Score(Double result, Map<String, Object> context) {
        this.result = result;
    }

    public Double getResult() {
        return result;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
