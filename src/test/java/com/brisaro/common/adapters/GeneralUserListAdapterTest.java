/*
 * Builds a GeneralUserListAdapter over one friend and two requests, renders rows with getView into
 * a Robolectric FrameLayout, clicks their buttons and the row itself, and checks which listener
 * calls those clicks produce. Each callback appends one labelled entry to a shared list, so a
 * single assertion checks both which callbacks fired and in what order. Calling setUsers
 * afterwards checks that the adapter drops the request rows it held before.
 */
package com.brisaro.common.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brisaro.common.R;
import com.brisaro.common.interfaces.GeneralUserListAdapterListener;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The friends list: incoming requests first, each to accept or reject; friends after them, to message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeneralUserListAdapterTest {

    /**
     * Only the light response's id and in-app name are filled: the rows show the name and the
     * listener entries record the id.
     */
    private static GeneralUserProfileResponse user(long id, String name) {
        GeneralUserProfileResponse user = new GeneralUserProfileResponse();
        user.generalUserLightResponse = new GeneralUserLightResponse();
        user.generalUserLightResponse.id = id;
        user.generalUserLightResponse.inapp_name = name;
        return user;
    }

    @Test
    public void requestsComeFirstAndTheirButtonsAcceptOrRejectThatPlayer() {
        List<String> calls = new ArrayList<>();
        // Each callback records its kind and the player's id, so accepting Bob (id 7) records
        // "accept 7".
        GeneralUserListAdapter adapter = new GeneralUserListAdapter(RuntimeEnvironment.getApplication(), new GeneralUserListAdapterListener() {
            public void onUserClicked(GeneralUserProfileResponse u) { calls.add("profile " + u.generalUserLightResponse.id); }
            public void onAddFriend(GeneralUserProfileResponse u) { calls.add("accept " + u.generalUserLightResponse.id); }
            public void onRemoveFriend(GeneralUserProfileResponse u) { calls.add("reject " + u.generalUserLightResponse.id); }
            public void onMessageUser(GeneralUserProfileResponse u) { calls.add("message " + u.generalUserLightResponse.id); }
        });
        // A mutable copy, because the same list is handed again to setUsers at the end.
        List<GeneralUserProfileResponse> friends = new ArrayList<>(List.of(user(1, "Ann")));
        adapter.setUsersAndRequests(friends, List.of(user(7, "Bob"), user(8, "Cy")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Two requests plus one friend make three rows: positions 0 and 1 are Bob and Cy, and
        // position 2 is Ann.
        assertEquals(3, adapter.getCount());
        View request = adapter.getView(0, null, parent);
        View friend = adapter.getView(2, null, parent);
        assertEquals("Bob", ((TextView) request.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, request.findViewById(R.id.message_button).getVisibility());
        assertEquals(View.GONE, friend.findViewById(R.id.accept_button).getVisibility());
        assertEquals(View.VISIBLE, friend.findViewById(R.id.message_button).getVisibility());

        request.findViewById(R.id.accept_button).performClick();
        // Position 1 is the second request, Cy, so rejecting there records "reject 8".
        adapter.getView(1, null, parent).findViewById(R.id.reject_button).performClick();
        friend.findViewById(R.id.message_button).performClick();
        // A click on the row rather than on a button reaches onUserClicked.
        friend.performClick();
        assertEquals(List.of("accept 7", "reject 8", "message 1", "profile 1"), calls);

        // Without a request list the same players are all friends again.
        adapter.setUsers(friends);
        // Only Ann is left, so her row moves to position 0, and it has no accept button.
        assertEquals(1, adapter.getCount());
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.accept_button).getVisibility());
    }
}
