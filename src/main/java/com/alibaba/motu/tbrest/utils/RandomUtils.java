/*
 * Returns uniformly distributed floats in [0, 1) from one Random instance created when the class
 * loads.
 */
package com.alibaba.motu.tbrest.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Random;

/**
 * The Class RandomUtils.
 */
public final class RandomUtils {

    static {
        ReportUtil.addClassCallTime(1874449166);
    }
    
	/** The Constant random. */
    private static final Random random = new Random();
    
    /**
     * 产生一个0~1的随机浮点数.
     * 
     * @return 返回产生的随机数
     */
    public static float nextRandomFloat() {
        return random.nextFloat();
    }
}
