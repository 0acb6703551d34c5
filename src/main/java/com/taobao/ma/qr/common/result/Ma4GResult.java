/*
 * Subclass of MaResult whose protected constructor sets both its type and its text to null.
 */
package com.taobao.ma.qr.common.result;

import com.taobao.ma.common.result.MaResult;

/**
 *  4G二维码解析结果
 *
 */
public class Ma4GResult extends MaResult{
	
	protected Ma4GResult() {
		super(null, null);
	}

}
