/*
 * Re-exports AgooConstants under this package without adding any constants.
 */
package com.taobao.agoo;

import org.android.agoo.common.AgooConstants;

public interface TaobaoConstants extends AgooConstants {
	
}
