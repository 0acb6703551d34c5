// Replacement for the agoo push SDK's constants interface (no constant is read by the app).
package org.android.agoo.common;

public interface AgooConstants {
}
