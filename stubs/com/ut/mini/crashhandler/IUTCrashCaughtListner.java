// Stand-in type for the user-tracking crash handler's listener (the handler is off).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
