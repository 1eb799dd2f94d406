/*
 * Runs the app end to end under Robolectric. A StubServers instance is built from a game folder
 * and a version. The launcher activity is walked through its agreement dialog, its permission
 * dialog and its update step. The game activity is then built from the intent the launcher
 * started, and GameBridge is called as Lua would call it. The steps must run in this order,
 * because each one finds its views in the dialog or state the step before it left. until moves the
 * main looper on so that posted work runs, and screen numbers its images through the shared
 * screens counter.
 */
package org.cocos2dx.lua;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renritec.lr.app.R;
import com.utils.GameBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServers;

/**
 * The start: the stand-in servers serve the game folder named by -Dgame (default stubs/server/game) as
 * package version -Dversion (default 1.0.1); the app goes from the launcher to the game as a new user,
 * then the Lua side calls GameBridge. Each screen's text is printed and drawn to target/start-N-name.png.
 * Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Shared by every screen call and pre-incremented, so the first image is start-1 and the
     * numbers follow call order.
     */
    private int screens = 0;

    @Test
    public void start() throws Exception {
        // xhdpi is twice mdpi density, so the 360x640 dp screen gives 720x1280 pixel display
        // metrics, which screen uses as the bitmap size.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        // Set before any activity is built, so a storage-state check made during launch already
        // sees the storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(System.getProperty("game", "stubs/server/game"));
        StubServers servers = new StubServers(folder, System.getProperty("version", "1.0.1"));
        servers.point();
        System.out.println("servers on " + servers.base + ", game package " + servers.packageVersion + " from " + folder);

        // setup() takes the activity through create, start, resume and visible, and the next line
        // expects the agreement dialog to be shown by then.
        MainLunchActivity launcher = Robolectric.buildActivity(MainLunchActivity.class).setup().get();
        Dialog protocol = ShadowDialog.getLatestDialog();
        screen("protocol", launcher);
        System.out.println("user ticks the box and taps 同意");
        ((CheckBox) protocol.findViewById(R.id.ckAgree)).setChecked(true);
        protocol.findViewById(R.id.tv_sure).performClick();
        // Runs the main-looper work that the click posted, so the permissions dialog exists before
        // it is drawn.
        shadowOf(getMainLooper()).idle();
        screen("permissions", launcher);

        System.out.println("user taps 一键开启 and grants every permission asked for");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
        // Reads back exactly the permissions the button requested, so that only those are granted.
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result callback is called directly; new int[n] is all zeros, which equals
        // PERMISSION_GRANTED, so every requested permission reads as granted.
        launcher.onRequestPermissionsResult(MainLunchActivity.REQ_PERMISSION_BASIC, asked, new int[asked.length]);
        View updateTip = launcher.findViewById(R.id.textViewUpdateTip);
        // Either outcome ends the wait: the update tip becoming visible, or the launcher finishing
        // without showing it.
        until(() -> updateTip.getVisibility() == View.VISIBLE || launcher.isFinishing());
        screen("update", launcher);
        until(launcher::isFinishing);
        // The intent is captured rather than followed, and is reused below to build the game
        // activity.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        String root = ProjectConfig.getProjectRoot();
        System.out.println("launcher finished; started " + intent.getComponent().getShortClassName() + "; "
                + root + "version.txt = " + Files.readString(new File(root, "version.txt").toPath())
                + "; src/main.lua = " + Files.readString(new File(root, "src/main.lua").toPath()).trim());

        AppActivity game = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        // Fails the run unless the game activity's setup left the static initialized flag set.
        assertTrue(AppActivity.getIsInitialized());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxActivity.TAG)) {
            System.out.println("engine: " + item.msg);
        }
        screen("game", game);
        System.out.println("(the game's screen is the engine's GL view, which the engine stand-in does not draw)");

        System.out.println("as Lua: GameBridge.registerLuaHandler(1)");
        GameBridge.registerLuaHandler(1);
        System.out.println("as Lua: GameBridge.getSysInfo() returns " + GameBridge.getSysInfo());
        System.out.println("as Lua: GameBridge.getDeviceInfo() returns " + GameBridge.getDeviceInfo());
        System.out.println("as Lua: GameBridge.copyToClipboard(\"room 8080\"), then pasteFromClipboard_v2()");
        GameBridge.copyToClipboard("room 8080");
        GameBridge.pasteFromClipboard_v2();
        // Waits until a value recorded by GameTestBase contains the copied text, so the loop below
        // prints the paste reply together with earlier ones.
        until(() -> GameTestBase.luaReceived().stream().anyMatch(value -> value.contains("room 8080")));
        for (String value : GameTestBase.luaReceived()) {
            System.out.println("Lua received: " + value);
        }
        servers.stop();
    }

    /** Idles the main looper, its clock moving on, until the condition holds (30 s at most). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // The deadline is wall-clock time, separate from the looper clock that idleFor moves
            // on by 50 ms each pass.
            assertTrue("the start timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Prints the text of the activity and its shown dialogs and draws them to target/start-N-name.png. */
    private void screen(String name, Activity activity) throws Exception {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list can keep dialogs that have since been dismissed, so only those
            // still showing are drawn.
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        File png = new File("target/start-" + (++screens) + "-" + name + ".png");
        // Only the last showing dialog is named, taken as the topmost one.
        System.out.println("== screen " + screens + ": " + activity.getClass().getSimpleName()
                + (dialogs.isEmpty() ? "" : " + " + dialogs.get(dialogs.size() - 1).getClass().getSimpleName()) + " (" + png + ")");
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // EXACTLY forces the activity's decor view to fill the whole 720x1280 bitmap.
        draw(decor, canvas, View.MeasureSpec.EXACTLY, width, height);
        for (Dialog dialog : dialogs) {
            // Each dialog first dims everything beneath it with black at alpha 0x99, that is 153
            // of 255, or 60%.
            canvas.drawColor(0x99000000);
            // AT_MOST lets the dialog wrap its content within the screen size, and draw then
            // centres it.
            draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST, width, height);
        }
        // Creates target/ if it is missing, so the output stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int mode, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        printTexts(view);
        canvas.save();
        // Centres the view: a 600x400 dialog on 720x1280 is shifted by (60, 440), and an
        // EXACTLY-measured decor is shifted by (0, 0).
        canvas.translate((width - view.getMeasuredWidth()) / 2f, (height - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        // Restoring the canvas drops the translation, so the next dialog is centred from the
        // origin again.
        canvas.restore();
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, so text inside GONE or INVISIBLE containers is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, which keeps blank labels out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
