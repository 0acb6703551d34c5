// Replacement for the cashier SDK's task helper: a background executor for file work.
package com.alipay.android.app.safepaybase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SPTaskHelper {

    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
}
