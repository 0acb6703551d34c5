// Replacement for fastjson2's property naming strategies, named by their enum name.
package com.alibaba.fastjson2;

public enum PropertyNamingStrategy {
    /** getUserName gives userName. */
    CamelCase
}
