/*
 * Covers BaseActivity's behaviour through the game activity: the KEY_FROM extra that start calls
 * add, the view lookup cache, the one-dialog rule and its tie to the lifecycle, and the
 * multi-touch filter. from() reads the extra from the next started Intent. touch() builds a move
 * event with the given number of pointers.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.GameTestBase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

public class BaseActivityTest extends GameTestBase {

    private String from() {
        return shadowOf(game).getNextStartedActivity().getStringExtra(BaseActivity.KEY_FROM);
    }

    private static MotionEvent touch(int pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointers get ids 0, 1, … and x positions 10, 30, …, so each one is distinct.
            coords[i].x = 10 + 20 * i;
        }
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void startsCarryWhereTheyCameFrom() {
        game.startActivityForResult(new Intent("x.SHOW"), 3, "lobby");
        assertEquals("lobby", from());
        game.startActivity(new Intent("x.SHOW"));
        // Without a given origin, the caller's class name is used; an extra already in the Intent
        // wins over the origin passed to startActivity.
        assertEquals(AppActivity.class.getName(), from());
        game.startActivity(new Intent("x.SHOW").putExtra(BaseActivity.KEY_FROM, "push"), "lobby");
        assertEquals("push", from());
    }

    @Test
    public void cachesViewsAndKeepsOneDialogUntilDestroyed() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        View view = new View(activity);
        view.setId(View.generateViewId());
        assertNull(activity.findViewById(view.getId()));
        activity.mFrameLayout.addView(view);
        assertSame(view, activity.findViewById(view.getId()));
        activity.mFrameLayout.removeView(view);
        // The removed view is still returned, so lookups come from a cache that keeps a view once
        // it has been found.
        assertSame(view, activity.findViewById(view.getId()));

        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        activity.showDialog(first);
        activity.showDialog(second);
        // Showing a second dialog dismisses the first, so only one is shown at a time.
        assertFalse(first.isShowing());
        assertTrue(activity.isDialogShowing());
        activity.closeDialog();
        assertFalse(second.isShowing() || activity.isDialogShowing());

        assertTrue(activity.isForeground());
        controller.pause();
        assertFalse(activity.isForeground());
        activity.showDialog(first);
        // Destroying the activity dismisses its dialog, and showDialog after destruction shows
        // nothing.
        controller.stop().destroy();
        assertFalse(first.isShowing());
        assertTrue(activity.isFinishing() && activity.isDestroyed());
        activity.showDialog(second);
        assertFalse(second.isShowing());
    }

    @Test
    public void huaweiMultiTouchFilter() {
        List<Integer> seen = new ArrayList<>();
        // The listener returns List.add's true, so a delivered event dispatches as handled, and
        // seen records each delivered event's pointer count.
        game.getWindow().getDecorView().setOnTouchListener((v, event) -> seen.add(event.getPointerCount()));
        game.setMultiTouchDisabled(true);
        ShadowBuild.setManufacturer("HUAWEI");
        // With multi-touch disabled and this manufacturer, a two-pointer event is dropped before
        // the listener. One pointer still passes, and another manufacturer gets both, giving [1,
        // 2].
        assertFalse(game.dispatchTouchEvent(touch(2)));
        assertTrue(game.dispatchTouchEvent(touch(1)));
        ShadowBuild.setManufacturer("Google");
        assertTrue(game.dispatchTouchEvent(touch(2)));
        assertEquals("[1, 2]", seen.toString());
    }
}
