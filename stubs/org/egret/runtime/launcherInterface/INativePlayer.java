package org.egret.runtime.launcherInterface;

/** Stand-in for the Egret runtime's player interface (the game engine is not served by any registry). */
public interface INativePlayer {

    /** A native function that the game's JS calls by name. */
    interface INativeInterface {
        void callback(String message);
    }
}
