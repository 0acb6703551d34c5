// Part of the DinamicX container library: told about a background image load.
package com.alibaba.dinamicx.listener;

public interface ImageLoadListener {
}
