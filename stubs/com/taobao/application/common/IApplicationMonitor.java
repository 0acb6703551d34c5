// Replacement for the APM SDK's application-monitor marker interface.
package com.taobao.application.common;

public interface IApplicationMonitor {
}
