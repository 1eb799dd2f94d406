/*
 * Shows EditDialog in a Robolectric activity and checks three things: the builder setters fill the
 * title and edit views, a back press leaves the dialog open, and each button closes it after
 * calling only its own listener. A one-slot array records what the yes listener receives across
 * both dialogs.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.renritec.lr.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditDialogTest {

    @Test
    public void answersWithTheTypedTextOrNo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambdas store the answer. The second dialog shares it, so
        // the final assertion can show that pressing No leaves the earlier answer untouched.
        String[] typed = {null};
        EditDialog dialog = new EditDialog(host).setTitleText("请输入热更新地址").setEditText("http://127.0.0.1:1/hot")
                .setYesListener((view, http) -> typed[0] = http);
        dialog.show();
        assertEquals("请输入热更新地址", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        EditText edit = dialog.findViewById(R.id.et_http);
        assertEquals("http://127.0.0.1:1/hot", edit.getText().toString());
        // Back press must not dismiss the dialog; only the two buttons close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        edit.setText("http://127.0.0.1:2/hot");
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals("http://127.0.0.1:2/hot", typed[0]);
        assertFalse(dialog.isShowing());

        boolean[] no = {false};
        EditDialog second = new EditDialog(host).setNolListener(view -> no[0] = true).setYesListener((view, http) -> typed[0] = http);
        second.show();
        second.findViewById(R.id.tv_no).performClick();
        assertTrue(no[0]);
        assertFalse(second.isShowing());
        assertEquals("http://127.0.0.1:2/hot", typed[0]);
    }
}
