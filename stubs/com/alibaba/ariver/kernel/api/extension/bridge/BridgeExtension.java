// Replacement for the mini-app engine's bridge extension marker interface (the engine itself does not run here).
package com.alibaba.ariver.kernel.api.extension.bridge;

public interface BridgeExtension {
}
