// Replacement for the APM SDK's page listener (no page event is read by the app).
package com.taobao.application.common;

public interface IPageListener {
}
