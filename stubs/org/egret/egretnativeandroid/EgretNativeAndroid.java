package org.egret.egretnativeandroid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native runtime (the game engine is not served by any registry). It keeps the
 * external interfaces the Activity registers, lets the game side (standing for the game's JS) call one
 * by name, and records every message the Activity sends to JS.
 */
public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    /** Every callExternalInterface(event, message), in order, as {event, message}. */
    public final List<String[]> sentToJs = new ArrayList<>();

    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private final FrameLayout mRootFrameLayout;
    private String mUrl;
    private boolean mPaused;

    public EgretNativeAndroid(Context context) {
        mRootFrameLayout = new FrameLayout(context);
    }

    /**
     * This always returns true, while the Egret runtime checks the device's OpenGL ES version.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        mInterfaces.put(name, nativeInterface);
    }

    /**
     * The message is only recorded in sentToJs; unlike the runtime, nothing delivers it to JS.
     */
    public void callExternalInterface(String event, String message) {
        sentToJs.add(new String[]{event, message});
    }

    /** The game's JS calls a registered interface; false when none has that name. */
    public boolean callFromJs(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = mInterfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    public boolean initialize(String url) {
        mUrl = url;
        return !TextUtils.isEmpty(url);
    }

    public String getUrl() {
        return mUrl;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootFrameLayout;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
