// Stand-in for the app-update SDK's adapter bundle (log, UI and network hooks); the stand-in update source uses none.
package com.taobao.update.adapter;

public class UpdateAdapter {
}
