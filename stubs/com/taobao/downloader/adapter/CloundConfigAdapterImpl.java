// Stand-in for the downloader SDK's remote-config hook: the built-in defaults apply.
package com.taobao.downloader.adapter;

public class CloundConfigAdapterImpl {
}
