package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One dimension of the new-style score: desc is a percentage such as "85%", score the star count.
 */
public class ScoreInfo implements Serializable {
    private static final long serialVersionUID = 6032916581130247752L;

    private String desc;
    private String score;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
