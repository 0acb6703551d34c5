/*
 * An AsyncTask whose background step sleeps for zero milliseconds and then throws instead of
 * returning a list.
 */
package com.taobao.update.wrapper;

import android.os.AsyncTask;

import java.util.List;

class SleepingTask extends AsyncTask<Void, Void, List<String>>{

	@Override
	protected List<String> doInBackground(Void... params) {
		try {
			Thread.sleep(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		throw null;
	}
}
