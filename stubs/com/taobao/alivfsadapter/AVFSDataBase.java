// Replacement for the file-storage adapter's database base class (the app calls none of its operations).
package com.taobao.alivfsadapter;

public abstract class AVFSDataBase {
}
