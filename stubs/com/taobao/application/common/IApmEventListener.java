// Replacement for the APM SDK's event listener (application events such as going to the background).
package com.taobao.application.common;

public interface IApmEventListener extends Apm.OnApmEventListener {
}
