// Stand-in for the instant-patch runtime: a patch class would implement this and be set into a class's
// $ipChange field. No patch is ever loaded here, so every $ipChange stays null and the original code runs.
package com.android.alibaba.ip.runtime;

public interface IpChange {

    Object ipc$dispatch(String methodSignature, Object... args);
}
