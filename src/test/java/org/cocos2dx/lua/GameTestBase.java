package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.StubServers;

/**
 * Runs each test with the stand-in servers up, ProjectConfig pointed at them and the game activity
 * created as the launcher creates it. What Lua receives is read from the engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected static StubServers servers;
    protected AppActivity game;

    @Before
    public void startGame() throws Exception {
        if (servers == null) {
            servers = new StubServers(new File("stubs/server/game"), "1.0.0");
        }
        servers.point();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Everything Lua has received so far, as "<handler> <value>". */
    public static List<String> luaReceived() {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            values.add(item.msg);
        }
        return values;
    }

    /** Idles the main looper until Lua has received a value containing text (10 s at most). */
    public static String awaitLua(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String value : luaReceived()) {
                if (value.contains(text)) {
                    return value;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Lua did not receive " + text + " but " + luaReceived());
    }
}
