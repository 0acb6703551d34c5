/*
 * Thrown into each pending future when the engine is closed, so code waiting on a future can tell
 * why it failed.
 */
package com.zenvelix.android.jscontext

class JSEngineDestroyInterruptionException(
    message: String
) : InterruptedException(message)
