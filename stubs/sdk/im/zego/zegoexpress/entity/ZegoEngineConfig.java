/* Stand-in for Zego Express's engine settings: advanced key/value pairs the engine keeps. */
package im.zego.zegoexpress.entity;

import java.util.HashMap;

public class ZegoEngineConfig {
    public HashMap<String, String> advancedConfig = new HashMap<>();
}
