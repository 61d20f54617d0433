package com.scoreloop.client.android.core.model;

/**
 * Stand-in for Scoreloop's ScoreFormatter: a score's result as a whole number, e.g. "1234".
 */
public final class ScoreFormatter {

    private ScoreFormatter() {
    }

    public static String format(Score score) {
        return score.getResult() == null ? "" : String.valueOf(Math.round(score.getResult()));
    }
}
