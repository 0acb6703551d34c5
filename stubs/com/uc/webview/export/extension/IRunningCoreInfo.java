// Stand-in for the UC web core's description of the core an initializer loaded.
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
}
