// Stand-in for the image loader's network-error analyzer used by its statistics (a monitoring service).
package com.taobao.phenix.compat.stat;

public class TBNetworkAnalyzer {
}
