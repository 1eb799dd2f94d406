/*
 * Checks the recycler holders. HeaderHolder with its last flag true inflates the layout at the
 * list's measured height. FooterHolder keeps the layout's own height. BlankHolder sets its click
 * listener on its itemView.
 */
package me.brirevio.recyclerview.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renritec.lr.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HolderTest {

    @Test
    public void inflatesItemsOptionallyAsTallAsTheListAndClicks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout list = new FrameLayout(host);
        // An exact 480 by 300 measure gives the list a measured height of 300 for the header to
        // copy.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        LayoutInflater inflater = LayoutInflater.from(host);

        HeaderHolder header = new HeaderHolder(inflater, list, R.layout.item_entrance, true);
        assertEquals(300, header.getItemView().getLayoutParams().height);
        // The itemView is inflated but not attached, so it has no parent.
        assertNull(header.itemView.getParent());
        assertNotNull(header.itemView.findViewById(R.id.name));
        FooterHolder footer = new FooterHolder(inflater, list, R.layout.item_entrance);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, footer.itemView.getLayoutParams().height);

        // A one-element array lets the lambda count clicks.
        int[] clicks = {0};
        BlankHolder blank = new BlankHolder(new View(host));
        blank.setOnClickListener(v -> clicks[0]++);
        blank.itemView.performClick();
        assertEquals(1, clicks[0]);
    }
}
