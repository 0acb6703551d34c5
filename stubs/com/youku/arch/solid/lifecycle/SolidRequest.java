// Stand-in for the so-library loader's request: names the group of native libraries asked for.
package com.youku.arch.solid.lifecycle;

public class SolidRequest {
    public String name;
}
