/*
 * Initialization work item whose excute() asks the PackageParser singleton to parse and store
 * package data.
 */
package com.taobao.trip.watchmen.internal;

import com.zenvelix.initflow.api.InitWork;
import com.taobao.trip.watchmen.internal.parser.PackageParser;

public class WatchmenInitializer implements InitWork {

	@Override
	public void excute() {
		PackageParser.getInstance().parseAndStore();
		
	}

}
