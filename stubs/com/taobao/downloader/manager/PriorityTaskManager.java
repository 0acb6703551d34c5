// Replacement for the downloader SDK's task manager setting: tasks run in the order they are started.
package com.taobao.downloader.manager;

public class PriorityTaskManager {
}
