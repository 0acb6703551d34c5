// Replacement for the web-container's log interface (WMLog declares no log method of its own).
package com.taobao.weaver.log;

public interface IWMLog {
}
