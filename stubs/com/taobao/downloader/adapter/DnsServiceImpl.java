// Stand-in for the downloader SDK's DNS service: host names are resolved by the system.
package com.taobao.downloader.adapter;

public class DnsServiceImpl {
}
