// Replacement for the image loader's page-name source for its statistics.
package com.taobao.phenix.compat.stat;

public interface NavigationInfoObtainer {

    String a();

    String getCurrentUrl();
}
