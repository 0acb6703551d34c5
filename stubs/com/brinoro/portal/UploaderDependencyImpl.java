// Replacement for the file uploader's dependency bundle: the context and the environment it runs in.
package com.brinoro.portal;

import android.content.Context;

import com.brinoro.export.UploaderEnvironment;

public class UploaderDependencyImpl {

    private final Context context;
    private final UploaderEnvironment environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironment environment) {
        this.context = context;
        this.environment = environment;
    }
}
