/*
 * Drives the match list, chat and match-notification screens under Robolectric against the
 * in-process back end held in server, and checks a few adapter, scroll-listener and utility rules
 * directly. Screen tests log a user in, start an activity through open so its controller lands in
 * opened, then poll with frames, which advances the main looper 20 ms per try before reading a
 * condition, because loading, socket events and HTTP answers arrive asynchronously. Store reads
 * and writes happen inside synchronized blocks on server.store, the same lock the messaging test
 * holds to keep two server reloads waiting at once. closeScreens tears down every recorded
 * controller after each test, which also drops the messaging socket.
 */
package com.solbevia.alofa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Store;

import com.github.nkzawa.socketio.client.Socket;
import com.solbevia.alofa.activity.DashboardActivity;
import com.solbevia.alofa.activity.MatchNotificationActivity;
import com.solbevia.alofa.activity.MessagingActivity;
import com.solbevia.alofa.api.model.Message;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.api.model.match.MatchInfo;
import com.solbevia.alofa.data.Profile;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.enums.SocketEventEnum;
import com.solbevia.alofa.match.adapter.MessageListAdapter;
import com.solbevia.alofa.match.listener.EndlessRecyclerOnScrollListener;
import com.solbevia.alofa.utils.MapperUtil;
import com.solbevia.alofa.utils.MatchingUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-12: match list, messaging (with the socket round trip), match notification; their rules. */
public class MatchesMessagingTest extends AppTestBase {
    /**
     * Controllers of the screens started through open, plus the one the socket test adds itself;
     * closeScreens walks only this list, so a screen started with launch alone is not torn down by
     * it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs before each test; the provider ignores the source it is given, so every data source,
     * not only the raw sounds, gets the same default media info.
     */
    @Before
    public void playableSounds() {
        // The phone plays the raw sounds; the host's media player needs to be told they exist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Runs after each test and chains pause, stop and destroy on every recorded controller in the
     * order they were opened, so no screen outlives its test.
     */
    @After
    public void closeScreens() {
        // Pausing disconnects the messaging socket, as leaving the screen does.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    // ---- job 10: match list

    @Test
    public void matchListShowsMatchesRefreshesAndOpensMessaging() throws Exception {
        // As the row checks below show, Ava's stored matches are Max, with an unread message, and
        // Noah, who is blocked.
        loginAs("euid-ava");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        ((ViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(3);
        // Page 3 of the pager holds the chats list, and its RecyclerView exists only once the
        // pager has built that page, so the condition looks the view up again on each poll instead
        // of holding a reference.
        frames("the chats tab", () -> dashboard.findViewById(R.id.match_list_rv) != null);
        RecyclerView list = dashboard.findViewById(R.id.match_list_rv);
        // Child count, not adapter count, is awaited because rows are only laid out after frames
        // run, and row() needs bound view holders.
        frames("two match rows", () -> list.getChildCount() == 2);

        View max = row(list, 0), noah = row(list, 1);
        // The name line is the first name, a comma and the age, and the expected age is read from
        // the same store record the server answers from.
        assertEquals("Max, " + server.store.users.get("euid-max").age(), text(max, R.id.tvUserName));
        assertEquals("Great. Coffee this weekend?", text(max, R.id.tvLastMessage));
        assertEquals(View.VISIBLE, max.findViewById(R.id.paymentCartImage).getVisibility());
        // The badge is visible here because Max's conversation holds an unread message for Ava,
        // the same one the read test counts.
        assertEquals("unread badge", View.VISIBLE, max.findViewById(R.id.tvMessageCount).getVisibility());
        assertEquals(View.GONE, max.findViewById(R.id.textViewMatchStatus).getVisibility());
        assertEquals("Hello there", text(noah, R.id.tvLastMessage));
        // With nothing unread the badge is INVISIBLE rather than GONE, so it still takes its space
        // in the row.
        assertEquals(View.INVISIBLE, noah.findViewById(R.id.tvMessageCount).getVisibility());
        assertEquals(View.VISIBLE, noah.findViewById(R.id.textViewMatchStatus).getVisibility());
        // The status line is shown only for the blocked match and carries the blocked string.
        assertEquals(dashboard.getString(R.string.blocked), text(noah, R.id.textViewMatchStatus));

        // A new match on the server shows after pull to refresh, on top (no messages yet).
        Store.Match leo = new Store.Match();
        // A match is stored as the pair of user ids a and b, with a creation time; this one is
        // stamped now, newer than the existing matches, and has no messages.
        leo.a = "euid-leo";
        leo.b = "euid-ava";
        leo.at = System.currentTimeMillis();
        // The server answers on its own threads, so the new match is added under the store's lock.
        synchronized (server.store) {
            server.store.matches.add(leo);
        }
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, which runs the same reload a pull would without
        // simulating the gesture.
        SwipeRefreshLayout refresh = dashboard.findViewById(R.id.srlMatchList);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, refresh, "mListener")).onRefresh();
        frames("three match rows", () -> list.getChildCount() == 3);
        // Leo's row sits at position 0 as the newest match, and a match with no messages shows the
        // write_to_meet prompt as its last-message line.
        assertEquals(dashboard.getString(R.string.write_to_meet), text(row(list, 0), R.id.tvLastMessage));
        // Max's matched row now stands where Noah's blocked row stood: only Noah's reads "Blocked".
        for (int i = 0; i < 3; i++)
            assertEquals("status of row " + i, i == 2 ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.textViewMatchStatus).getVisibility());

        // After the refresh Leo pushed every row down one, so position 1 is now Max.
        row(list, 1).performClick();
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), chat.getComponent().getClassName());
        // The list passes the whole MatchHolder to the chat screen as JSON under
        // match_holder_json; parsing it with the app's own Gson confirms the tapped row's user id
        // travels with it.
        MatchHolder holder = MapperUtil.gson().fromJson(chat.getStringExtra("match_holder_json"), MatchHolder.class);
        assertEquals("euid-max", holder.getMatchInfo().getEncryptedUserId());
    }

    @Test
    public void matchListWithoutMatchesShowsNotFound() {
        // Zoe has no matches, so the chats page swaps the list for its not-found text and image.
        loginAs("euid-zoe");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        ((ViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(3);
        frames("the not-found state", () -> dashboard.findViewById(R.id.tvNotFound) != null
                && dashboard.findViewById(R.id.tvNotFound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.imgViewNotFound).getVisibility());
        // The list stays attached but empty: zero adapter items, not a missing adapter.
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.match_list_rv)).getAdapter().getItemCount());
    }

    // ---- job 11: messaging

    @Test
    public void messagingLoadsPagesSendsAndReceivesOverSocket() throws Exception {
        // 22 older messages, so the conversation has two pages of 20.
        synchronized (server.store) {
            // Even indices go from Max to Ava and odd ones the other way, so both bubble sides
            // appear in the older page; every message is marked read.
            for (int i = 0; i < 22; i++) {
                Store.Msg m = new Store.Msg();
                // Ids come from the store's own counter, so they follow on from the messages
                // already stored.
                m.id = server.store.nextMessageId++;
                m.from = i % 2 == 0 ? "euid-max" : "euid-ava";
                m.to = i % 2 == 0 ? "euid-ava" : "euid-max";
                m.body = "old " + i;
                m.read = true;
                // Times count back from now in minutes: i = 0 gives (20,000 - 0) * 60,000 ms,
                // about 13.9 days ago, and i = 21 gives 19,979 minutes ago, so the added messages
                // are older than the conversation's existing ones and rise with i.
                m.at = System.currentTimeMillis() - (20_000 - i) * 60_000L;
                server.store.messages.add(m);
            }
        }
        loginAs("euid-ava");
        MessagingActivity chat = open(MessagingActivity.class, chatIntent("euid-max"));
        RecyclerView list = chat.findViewById(R.id.rvCMessageList);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();

        // The first page holds 20 of the conversation's 26 messages, the 22 added here plus the 4
        // the paging count below implies were already there.
        frames("the newest page", () -> adapter.getItemCount() == 20);
        assertTrue(((TextView) chat.findViewById(R.id.tvMUserName)).getText().toString().startsWith("Max"));
        // The adapter keeps the newest message at index 0 and the last one Max sent heads the
        // list; index 1 is Ava's own.
        assertEquals("newest at the bottom", "Great. Coffee this weekend?", adapter.getItem(0).getMessageBody());
        assertFalse(adapter.getItem(0).isOwnerMessage());
        assertTrue(adapter.getItem(1).isOwnerMessage());
        // Waiting for the server to verify the socket before anything else means later new_message
        // events have a listener to reach.
        frames("the socket verified", () -> !server.verifiedSockets("euid-ava").isEmpty());

        // Checked again after the socket wait to show the older page is fetched only on scroll,
        // not on connect.
        assertEquals("no older page before the scroll", 20, adapter.getItemCount());
        // Bringing the last loaded position on screen trips the endless-scroll listener, which
        // fetches page 2: the remaining 6 messages, for 26 in all.
        list.scrollToPosition(19);
        frames("the older page", () -> adapter.getItemCount() == 26);
        // Higher indices hold older messages, so each createdAt must be at most the one before it;
        // equal times pass.
        for (int i = 1; i < 26; i++)
            assertTrue("older above newer at " + i, adapter.getItem(i).getCreatedAt() <= adapter.getItem(i - 1).getCreatedAt());

        EditText field = chat.findViewById(R.id.etMType);
        // Count taken before the empty send so any stored message would show up as a difference.
        int stored = server.store.messages.size();
        chat.findViewById(R.id.btnSendConversation).performClick();
        // An empty field is refused on the client with a toast before any request is made.
        assertEquals(chat.getString(R.string.msg_warn_empty_body), ShadowToast.getTextOfLatestToast());
        // An always-true condition still runs one 20 ms frame, giving a request, had one been
        // made, a chance to reach the server before the count is compared.
        frames("nothing sent", () -> true);
        assertEquals(stored, server.store.messages.size());

        field.setText("Saturday at ten?");
        chat.findViewById(R.id.btnSendConversation).performClick();
        // The sent message becomes item 0 and is Ava's own; the field is cleared and the server's
        // last stored body matches.
        frames("the sent message", () -> "Saturday at ten?".equals(adapter.getItem(0).getMessageBody()));
        assertTrue(adapter.getItem(0).isOwnerMessage());
        assertEquals("", field.getText().toString());
        assertEquals("Saturday at ten?", server.store.messages.get(server.store.messages.size() - 1).body);

        // Max answers twice from his own client: each new_message reloads the first page, and both
        // reloads are in flight before the server answers either; each message is shown once.
        postAs("euid-max", "/v1/message/text", "{\"recipientEncryptedId\":\"euid-ava\",\"body\":\"Perfect!\"}");
        postAs("euid-max", "/v1/message/text", "{\"recipientEncryptedId\":\"euid-ava\",\"body\":\"See you!\"}");
        // Holding the store lock keeps the server threads answering the two reloads BLOCKED, so
        // the test can see both requests in flight before either is answered.
        synchronized (server.store) {
            frames("both reloads at the server", () -> serverThreads(Thread.State.BLOCKED) >= 2);
        }
        // Once the lock is released, the wait ends when no server thread is blocked and the newest
        // shown message is Max's second reply.
        frames("the arrived messages", () -> serverThreads(Thread.State.BLOCKED) == 0 && adapter.getItemCount() > 0
                && "See you!".equals(adapter.getItem(0).getMessageBody()));
        // A further 300 ms of frames gives the slower of the two reload answers time to arrive, so
        // the checks below see the list after both.
        long end = System.currentTimeMillis() + 300;
        frames("both reloads answered", () -> System.currentTimeMillis() > end);
        // Each reload replaces the first page, so the list still holds 20 items, Max's two replies
        // sit at 0 and 1, and neither appears twice.
        assertEquals(20, adapter.getItemCount());
        assertEquals("Perfect!", adapter.getItem(1).getMessageBody());
        assertFalse(adapter.getItem(0).isOwnerMessage());
    }

    @Test
    public void messagingByEuidMarksReadAndBlocks() {
        loginAs("euid-ava");
        // Before the screen opens, Ava has exactly one unread message from Max.
        assertEquals(1, unreadFrom("euid-max"));
        // Opened with only an euid extra and no match holder JSON; the screen still shows Max's
        // name and marks the conversation read.
        MessagingActivity chat = open(MessagingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class).putExtra("euid", "euid-max"));
        frames("the conversation read", () -> unreadFrom("euid-max") == 0);
        assertTrue(((TextView) chat.findViewById(R.id.tvMUserName)).getText().toString().startsWith("Max"));

        // The block button asks for confirmation in a dialog before anything is sent.
        chat.findViewById(R.id.imageMatchBlock).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming blocks the match on the server with Ava recorded as blocker and closes the
        // chat.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames("the screen closed", chat::isFinishing);
        assertEquals("euid-ava", server.store.match("euid-ava", "euid-max").blockedBy);
    }

    @Test
    public void messagingSocketComesBackAfterPauseAndStopAndAFailedSendKeepsTheText() {
        loginAs("euid-ava");
        // Started with launch and added to opened by hand, because the test needs the controller
        // itself to drive pause, stop and restart.
        ActivityController<MessagingActivity> controller = launch(MessagingActivity.class, chatIntent("euid-max"));
        opened.add(controller);
        MessagingActivity chat = controller.get();
        frames("the socket verified", () -> !server.verifiedSockets("euid-ava").isEmpty());

        // Pausing closes the socket, so the server no longer lists any verified socket for Ava.
        controller.pause();
        frames("the socket closed", () -> server.verifiedSockets("euid-ava").isEmpty());
        // Resuming connects again and the server verifies the new socket.
        controller.resume();
        frames("verified again after a pause", () -> !server.verifiedSockets("euid-ava").isEmpty());

        controller.pause().stop().restart().resume(); // restart runs onStart
        // A stop followed by restart and resume must reconnect as well.
        frames("verified again after a stop", () -> !server.verifiedSockets("euid-ava").isEmpty());
        // The socket is read from the private mpSocket field; one listener per event after three
        // connects shows reconnecting does not stack a listener each time.
        Socket socket = (Socket) field(MessagingActivity.class, chat, "mpSocket");
        assertEquals("one reload a new message", 1, socket.listeners(SocketEventEnum.NEW_MESSAGE.getEvent()).size());
        assertEquals(1, socket.listeners(SocketEventEnum.VERIFY_YOURSELF.getEvent()).size());

        // The session has ended on the server: the message is not sent and stays typed.
        synchronized (server.store) {
            // Clearing every API token ends all sessions on the server, so Ava's next send is
            // refused.
            server.store.byApiToken.clear();
        }
        EditText field = chat.findViewById(R.id.etMType);
        field.setText("Are you there?");
        chat.findViewById(R.id.btnSendConversation).performClick();
        // No view change marks the refused answer, so the test lets 500 ms of frames pass before
        // checking that the typed text was kept.
        long end = System.currentTimeMillis() + 500;
        frames("the refused send", () -> System.currentTimeMillis() > end);
        assertEquals("Are you there?", field.getText().toString());
    }

    @Test
    public void blockedMatchShowsBlockedLayoutAndCannotSend() {
        loginAs("euid-ava");
        // chatIntent marks Noah's match as not matched, since the stored match is blocked.
        MessagingActivity chat = open(MessagingActivity.class, chatIntent("euid-noah"));
        frames("the blocked layout", () -> chat.findViewById(R.id.clBlockedMessage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chat.findViewById(R.id.clSendMessage).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.imageMatchBlock).getVisibility());
        // The send row is hidden, the block button is gone and the send button is disabled.
        assertFalse(chat.findViewById(R.id.btnSendConversation).isEnabled());

        int stored = server.store.messages.size();
        ((EditText) chat.findViewById(R.id.etMType)).setText("still there?");
        // performClick runs the click listener even on a disabled view, so this reaches the
        // screen's own blocked check, which answers with a toast and sends nothing.
        chat.findViewById(R.id.btnSendConversation).performClick();
        assertEquals(chat.getString(R.string.blocked_message), ShadowToast.getTextOfLatestToast());
        frames("nothing sent", () -> true);
        // One frame later the store holds the same number of messages.
        assertEquals(stored, server.store.messages.size());
    }

    // ---- job 12: match notification

    @Test
    public void matchNotificationShowsBothAndOpensMessaging() throws Exception {
        loginAs("euid-ava");
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        // informMatch takes the voter's and the voted user's profiles and starts the notification
        // screen; that started intent is then opened for real.
        dashboard.informMatch(profile("euid-ava"), profile("euid-max"));
        Intent notice = shadowOf(dashboard).getNextStartedActivity();
        MatchNotificationActivity match = open(MatchNotificationActivity.class, notice);
        assertEquals(match.getString(R.string.its_match), text(match.getWindow().getDecorView(), R.id.itsMatchTextView));
        // The header names the other user by first name.
        assertEquals("You and Max like each other.", text(match.getWindow().getDecorView(), R.id.matchHeader));
        // Both photos load asynchronously, so the wait polls until each ImageView holds a
        // drawable.
        frames("both photos", () -> ((ImageView) match.findViewById(R.id.firstPerson)).getDrawable() != null
                && ((ImageView) match.findViewById(R.id.secondPerson)).getDrawable() != null);

        // Send message finishes the notice and starts the chat with only the other user's euid.
        match.findViewById(R.id.sendMessage).performClick();
        assertTrue(match.isFinishing());
        Intent chat = shadowOf(match).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("euid-max", chat.getStringExtra("euid"));

        // The same notice intent opens a second screen to test the other button: keep playing
        // finishes without starting anything.
        MatchNotificationActivity again = open(MatchNotificationActivity.class, notice);
        again.findViewById(R.id.keepPlaying).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void matchNotificationWithoutBothProfilesClosesWithNoData() throws Exception {
        // The voter's profile is present and the voted one is missing.
        Intent onlyVoter = new Intent(RuntimeEnvironment.getApplication(), MatchNotificationActivity.class)
                .putExtra(MatchNotificationActivity.VOTER_PROFILE_STRING_KEY, profile("euid-ava"));
        // A copy of the same intent with the voted profile set explicitly to null.
        Intent nullVoted = new Intent(onlyVoter).putExtra(MatchNotificationActivity.VOTED_PROFILE_STRING_KEY, (Profile) null);
        // Both intents must finish at once with the NO_DATA_FOUND result code.
        for (Intent intent : Arrays.asList(onlyVoter, nullVoted)) {
            Activity screen = launch(MatchNotificationActivity.class, intent).get();
            assertTrue(screen.isFinishing());
            assertEquals(ActivityResultCode.NO_DATA_FOUND.getValue(), shadowOf(screen).getResultCode());
        }
    }

    // ---- rules underneath

    @Test
    public void messageAdapterSidesAndOrderAfterAddAll() {
        Message mine = Message.builder().messageBody("a").ownerMessage(true).build();
        Message theirs = Message.builder().messageBody("b").ownerMessage(false).build();
        Message older = Message.builder().messageBody("c").ownerMessage(false).build();
        // The adapter starts from an empty list it is given.
        MessageListAdapter adapter = MessageListAdapter.builder().context(RuntimeEnvironment.getApplication()).messages(new ArrayList<>()).build();
        // With true each message is put at the top in turn, so [mine, theirs] ends as theirs,
        // mine; with false the older one is appended at the end, giving theirs, mine, older.
        adapter.addAll(Arrays.asList(mine, theirs), true);
        adapter.addAll(Collections.singletonList(older), false);
        assertSame(theirs, adapter.getItem(0));
        assertSame(mine, adapter.getItem(1));
        assertSame(older, adapter.getItem(2));

        // A RecyclerView with a layout manager serves only as the parent the holders are inflated
        // against.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // The view type follows ownerMessage: the other side's message gets a receive holder and
        // the user's own a send holder.
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof MessageListAdapter.ReceiveItemViewHolder);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) instanceof MessageListAdapter.SendItemViewHolder);
    }

    /** A reused incoming row keeps neither name nor avatar of an earlier sender. */
    @Test
    public void reusedIncomingRowClearsTheEarlierSender() throws Exception {
        // fromMax carries Max's profile; unnamed carries none, as a message with no sender
        // details.
        Message fromMax = Message.builder().messageBody("hi").profile(profile("euid-max")).build();
        Message unnamed = Message.builder().messageBody("who?").build();
        MessageListAdapter adapter = MessageListAdapter.builder().context(RuntimeEnvironment.getApplication())
                .messages(new ArrayList<>(Arrays.asList(fromMax, unnamed))).build();
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // One holder bound to position 0 and then 1, as recycling reuses a row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        ImageView avatar = row.itemView.findViewById(R.id.imageVCAvatar);
        adapter.bindViewHolder(row, 0);
        // The avatar loads asynchronously, so the wait polls for a drawable.
        frames("Max's avatar", () -> avatar.getDrawable() != null);
        assertEquals("Max", text(row.itemView, R.id.txtCuserName));
        // Rebinding to a message without a profile has to empty the name and remove the earlier
        // avatar.
        adapter.bindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.txtCuserName));
        assertNull(avatar.getDrawable());
    }

    @Test
    public void endlessScrollFiresOncePerPage() {
        // Starting at 20 items with 18 the last visible, close enough to the end that the first
        // scroll asks for page 1.
        int[] state = {20, 18}; // item count, last visible position
        // The overridden getters return the state array, so the test steers the listener by
        // changing numbers without any real views.
        LinearLayoutManager manager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return state[1];
            }
        };
        List<Integer> pages = new ArrayList<>();
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };
        // Two scrolls while page 1 is still loading, yet page 1 is requested once.
        listener.onScrolled(null, 0, 1);
        listener.onScrolled(null, 0, 1);
        assertEquals("page 1 once while it loads", Collections.singletonList(1), pages);
        // Growing to 40 items ends that load, but with 18 still the last visible the end is far
        // off and nothing is requested.
        state[0] = 40;
        listener.onScrolled(null, 0, 1);
        assertEquals("grown but far from the end", 1, pages.size());
        // With the last visible at 38 of 40, page 2 is requested, and only once over two scrolls.
        state[1] = 38;
        listener.onScrolled(null, 0, 1);
        listener.onScrolled(null, 0, 1);
        assertEquals(Arrays.asList(1, 2), pages);
        // An item count of 0 resets the listener, so when 10 items with the last at 9 appear,
        // paging restarts at page 1.
        state[0] = 0;
        listener.onScrolled(null, 0, 1);
        state[0] = 10;
        state[1] = 9;
        listener.onScrolled(null, 0, 1);
        assertEquals("a replaced list pages from 1 again", Arrays.asList(1, 2, 1), pages);
    }

    @Test
    public void updateUserDataClearsTheProfileOfAMissingId() {
        MatchHolder max = MatchHolder.builder().matchInfo(MatchInfo.builder().encryptedUserId("euid-max").build()).build();
        MatchHolder noah = MatchHolder.builder().matchInfo(MatchInfo.builder().encryptedUserId("euid-noah").build())
                .profile(Profile.builder().firstName("Noah").build()).build();
        Profile maxProfile = Profile.builder().firstName("Max").build();
        Map<String, Profile> found = new HashMap<>();
        found.put("euid-max", maxProfile);
        // updateUserData sets each holder's profile from the map by user id, and a holder whose id
        // is not in the map has its earlier profile cleared.
        MatchingUtil.updateUserData(Arrays.asList(max, noah), found);
        assertSame(maxProfile, max.getProfile());
        assertNull(noah.getProfile());
    }

    // ---- helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is recorded so closeScreens destroys the screen after the test.
        ActivityController<T> controller = launch(type, intent);
        opened.add(controller);
        return controller.get();
    }

    /** Waits while letting frames run (the clock moves), so views get laid out. */
    private static void frames(String what, java.util.function.BooleanSupplier condition) {
        // Each poll first idles the main looper for 20 ms of virtual time, so posted work and
        // delayed messages due in that span run before the condition is read.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The chat screen opened with a match holder's JSON, as a tap in the match list opens it. */
    private static Intent chatIntent(String euid) {
        // The holder mirrors the stored match: matched is true only when the match is not blocked,
        // and the match date is the stored time.
        Store.Match m = server.store.match("euid-ava", euid);
        MatchHolder holder = MatchHolder.builder().matchInfo(MatchInfo.builder()
                .encryptedUserId(euid).matchDate(m.at).matched(!m.blocked()).build()).build();
        return new Intent(RuntimeEnvironment.getApplication(), MessagingActivity.class)
                .putExtra("match_holder_json", MapperUtil.gson().toJson(holder));
    }

    private static View row(RecyclerView list, int position) {
        // A null holder means the position is not bound to a laid-out row, which fails with the
        // row number.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Profile profile(String euid) {
        // Builds the server's basic_profile map for the user and round-trips it through the app's
        // Gson, giving a Profile as the app would parse it.
        Map<String, Object> data = server.store.profile(server.store.users.get(euid), Collections.singletonList("basic_profile"), false);
        return MapperUtil.gson().fromJson(MapperUtil.gson().toJson(data), Profile.class);
    }

    private static long unreadFrom(String euid) {
        synchronized (server.store) {
            // Counts messages from that user to Ava still unread, under the store lock because
            // server threads change read flags.
            return server.store.messages.stream().filter(m -> m.from.equals(euid) && m.to.equals("euid-ava") && !m.read).count();
        }
    }

    /** Another user's client calling the back end. */
    private static void postAs(String euid, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.endpoint + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Authenticates with the token the server holds for that user; any status other than 200
        // fails the test.
        c.setRequestProperty("X-Auth-Token", server.tokenOf(euid));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
