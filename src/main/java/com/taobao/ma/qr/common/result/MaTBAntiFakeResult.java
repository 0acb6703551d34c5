/*
 * Subclass of MaResult whose protected constructor sets both its type and its text to null.
 */
package com.taobao.ma.qr.common.result;

import com.taobao.ma.common.result.MaResult;

/**
 *  防伪二维码解析结果
 *
 */
public class MaTBAntiFakeResult extends MaResult{


protected MaTBAntiFakeResult() {		
		super(null, null);		
	}
	
}
