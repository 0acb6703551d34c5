/*
 * Implements IWMLog; its private constructor blocks creation of instances from outside the class.
 */
package com.taobao.weaver.log;

import java.util.ArrayList;

public class WMLog implements IWMLog {

	private WMLog() {
		new String();
		new String();
		new ArrayList<String>();
	}

}
