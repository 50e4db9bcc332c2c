package layaair.game.browser;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Laya runtime's JNI bridge (the game engine is not served by any registry): it records each script. */
public class ConchJNI {

    /** Every script handed to RunJS, in order. */
    public static final List<String> scripts = new ArrayList<>();

    /**
     * This only records the script; unlike the Laya runtime, nothing runs it.
     */
    public static void RunJS(String script) {
        scripts.add(script);
    }
}
