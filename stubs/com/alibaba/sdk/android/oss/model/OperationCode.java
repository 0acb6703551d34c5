// Replacement for the OSS SDK's background operation kinds, run by OSSAsyncTask.
package com.alibaba.sdk.android.oss.model;

public enum OperationCode {
    META,
    SAVE,
    GET_FILE,
    DELETE
}
