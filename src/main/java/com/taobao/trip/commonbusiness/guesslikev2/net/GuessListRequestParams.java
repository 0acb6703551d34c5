package com.taobao.trip.commonbusiness.guesslikev2.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * What the guess-you-like list is asked for: the business line, whether it is the first load (all
 * tabs) or a single tab's load, and that tab's algorithm params.
 */
public class GuessListRequestParams implements Serializable {
    public String bizType;
    public boolean initGuessYouLike;
    public JSONObject algoParams;
}
