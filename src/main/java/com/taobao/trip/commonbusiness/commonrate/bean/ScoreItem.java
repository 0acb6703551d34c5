/*
 * Holds one named score dimension as a serializable bean; score is a double stored as given, so a
 * value outside 0 to 10 passes unchecked, unlike ScoreDetailItem whose score is a string.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One dimension of the old-style score, out of 10.
 */
public class ScoreItem implements Serializable {
    private static final long serialVersionUID = -7448201893570356127L;

    private String dimensionName;
    private double score;

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
