/*
 * Creates an OnlineFriendsPanel on a Robolectric activity, calls init, sets the pick listener and
 * fills the panel twice with update. The rows layout is looked up once and checked again after the
 * second update, showing that update replaces the children of the same layout. The empty-state
 * view is checked against each list, and picked records what the listener receives.
 */
package com.brisaro.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.platform.responses.OnlineUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lobby's online friends: one row a friend, and the row picked is the friend whose table is joined. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineFriendsPanelTest {

    /**
     * Only the id and the shown name are set; the rows display the shown name.
     */
    private static OnlineUser user(long id, String name) {
        OnlineUser user = new OnlineUser();
        user.setId(id);
        user.setShowName(name);
        return user;
    }

    @Test
    public void rowsShowTheFriendsAndAPickedRowNamesThatFriend() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel gets the activity through a WeakReference, while the local variable keeps the
        // activity reachable.
        OnlineFriendsPanel panel = new OnlineFriendsPanel(new WeakReference<>(activity));
        List<OnlineUser> picked = new ArrayList<>();
        panel.init();
        // Each picked friend is appended to picked.
        panel.setOnlineFriendsPanelInterface(picked::add);
        OnlineUser bob = user(7, "Bob");

        panel.update(List.of(user(3, "Ann"), bob));
        LinearLayout rows = panel.findViewById(R.id.online_friends_rows);
        assertEquals(2, rows.getChildCount());
        assertEquals("Bob", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.online_friends_empty).getVisibility());
        rows.getChildAt(1).performClick();
        assertEquals(1, picked.size());
        // assertSame requires the very object passed to update.
        assertSame(bob, picked.get(0));

        // An empty list removes every row and shows the empty-state view.
        panel.update(List.of());
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.online_friends_empty).getVisibility());
    }
}
