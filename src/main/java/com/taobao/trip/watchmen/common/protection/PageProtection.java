/*
 * Abstract base that joins the redirector and protection contracts; its protect() does nothing, so
 * subclasses add any behaviour.
 */
package com.taobao.trip.watchmen.common.protection;

import com.taobao.trip.watchmen.api.protection.Protection;
import com.taobao.trip.watchmen.internal.nav.WatchmenRedirector;

public abstract class PageProtection implements WatchmenRedirector, Protection
{

	@Override
	public void protect() {
	}
}
