// Stand-in for the FlyBird template engine's script timer (the engine is not present).
package com.braletro.worker;

public class FBTimer {

    public interface Tick {
    }
}
