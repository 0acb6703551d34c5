package app.bridge;

import mtopsdk.common.util.TBSdkLog;

// Appends `boolArg`, then logs the builder content via TBSdkLog.i with the last argument as tag.
public final class BuilderBoolLogger {

    public static void appendAndLog(StringBuilder builder, boolean boolArg, String message) {
        builder.append(boolArg);
        // The builder keeps the appended "true" or "false", so a reused builder carries it into
        // later text.
        TBSdkLog.i(message, builder.toString());
    }
}
