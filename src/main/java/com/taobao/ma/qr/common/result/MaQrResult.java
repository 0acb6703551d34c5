/*
 * Subclass of MaResult whose protected constructor sets both its type and its text to null.
 */
package com.taobao.ma.qr.common.result;

import com.taobao.ma.common.result.MaResult;

/**
 *  通用二维码：二维图形码解析结果
 *
 */
public class MaQrResult extends MaResult{


	protected MaQrResult() {		
		super(null, null);		
	}
	
}
