/*
 * Shows one chat with a single match and keeps it updated over a socket. The match comes either
 * from a server lookup by the "euid" extra or from the "match_holder_json" extra, and then the
 * profile header and the first page of messages load through separate async Api calls. The socket
 * is connected and disconnected with the activity lifecycle, and its listeners are registered in
 * onStart and removed in onStop. A NEW_MESSAGE event reloads the conversation from page 0, while
 * scrolling fetches older pages and sending adds the server's copy of the message at the newest
 * position.
 */
package com.solbevia.alofa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.github.nkzawa.socketio.client.Manager;
import com.github.nkzawa.socketio.client.Socket;
import com.google.common.collect.Lists;
import com.solbevia.alofa.R;
import com.solbevia.alofa.api.Api;
import com.solbevia.alofa.api.enums.UserDataType;
import com.solbevia.alofa.api.model.Message;
import com.solbevia.alofa.api.model.ReadStatusUpdateRequest;
import com.solbevia.alofa.api.model.match.MatchHolder;
import com.solbevia.alofa.api.model.request.GetMessageRequest;
import com.solbevia.alofa.api.model.request.RetrieveMatchListRequest;
import com.solbevia.alofa.api.model.request.SendMessageRequest;
import com.solbevia.alofa.base.BaseActivity;
import com.solbevia.alofa.constants.MessagingConstants;
import com.solbevia.alofa.enums.ActivityResultCode;
import com.solbevia.alofa.enums.SocketEventEnum;
import com.solbevia.alofa.match.adapter.MessageListAdapter;
import com.solbevia.alofa.match.listener.EndlessRecyclerOnScrollListener;
import com.solbevia.alofa.match.message.model.VerifyRequest;
import com.solbevia.alofa.user.UserManager;
import com.solbevia.alofa.utils.MapperUtil;
import com.solbevia.alofa.utils.MatchingUtil;
import com.solbevia.alofa.utils.SoundUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingActivity extends BaseActivity {

    /**
     * View fields are bound in setActivityItems and are null until it has run.
     */
    ImageView profileImage, imageMatchBlock;
    Button btnSendConversation;
    Group gpNoMessage, gpLoadingMessages;
    TextView tvMUserName, tvMatchTime;
    EditText editTextTypeSomething;
    RecyclerView rvMessageList;
    ConstraintLayout clSendMessage, clBlockedMessage;

    private MessageListAdapter messageListAdapter;
    private MatchHolder matchHolder;
    /**
     * Built by the instance initializer below, so each activity instance owns its own Manager and
     * socket for the namespace.
     */
    private Socket mpSocket;
    /**
     * Starts as the "euid" extra when one is given; updateUserData later replaces it with the
     * profile's encrypted id, and changeReadStatus sends whatever value it holds at that moment.
     */
    private String euid;
    private LinearLayoutManager linearLayoutManager;

    {
        // An instance initializer runs before the constructor body, so the socket exists before
        // any lifecycle callback; a malformed endpoint is only logged.
        try {
            mpSocket = new Manager(new URI(MessagingConstants.ENDPOINT)).socket(MessagingConstants.SOCKET_NAMESPACE);
        } catch (URISyntaxException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_content_messaging;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle params = getIntent().getExtras();
        // Without extras there is no way to identify the match, so the screen closes at once.
        if (params == null) {
            finish();
            return;
        }

        // The euid route wins when both extras are present; only the first match returned is used,
        // and a failed or empty lookup finishes with NO_DATA_FOUND.
        if (!StringUtils.isEmpty(params.getString("euid"))) {
            euid = params.getString("euid");
            Api.getInstance(this).retrieveMatches(RetrieveMatchListRequest.builder()
                    .euid(params.getString("euid"))
                    .resultListener(type -> {
                        if (type.isSuccess() && type.getObject() != null && type.getObject().size() > 0) {
                            matchHolder = type.getObject().get(0);
                            refreshDueToMatchHolder();
                        } else {
                            finishWithResult(ActivityResultCode.NO_DATA_FOUND);
                        }
                    })
                    .build());
        } else if (!StringUtils.isEmpty(params.getString("match_holder_json"))) {
            // assignMatchHolder may already have called finish for an invalid holder, and the
            // isFinishing check keeps an invalid holder from loading. If neither extra has text,
            // nothing loads and matchHolder stays null.
            assignMatchHolder(params.getString("match_holder_json"));
            if (!isFinishing()) {
                refreshDueToMatchHolder();
            }
        }
    }

    /**
     * Both requests start together and their listeners run in whatever order the responses arrive;
     * neither depends on the other.
     */
    private void refreshDueToMatchHolder() {
        retrieveUserData();
        retrieveMessages(0);
    }

    /**
     * The status goes out for the creator held in euid; a failure is only logged and the UI is not
     * touched.
     */
    private void changeReadStatus(int read) {
        Api.getInstance(MessagingActivity.this).setMessageRead(ReadStatusUpdateRequest.builder().status(read).creatorEncryptedId(this.euid).build(), response -> {
            if (!response.isSuccess()) {
                Crashlytics.log("STATUS_CHANGE_ERROR");
            }
        });
    }

    /**
     * Parses the extra with the shared Gson instance; an invalid holder finishes the activity, but
     * the field still keeps the parsed object.
     */
    private void assignMatchHolder(String matchHolder) {
        this.matchHolder = MapperUtil.gson().fromJson(matchHolder, MatchHolder.class);
        if (!this.matchHolder.isValid())
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are added on every onStart, and the off() in onStop is what keeps them from
        // stacking up across stop/start cycles.
        setupSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects each time the activity comes back to the foreground after onPause.
        this.mpSocket.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mpSocket.disconnect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mpSocket.disconnect();
        // onStart registers the listeners again
        this.mpSocket.off();
    }

    /**
     * Connecting before the handlers are attached is possible because socket callbacks arrive
     * asynchronously, after this method returns.
     */
    private void setupSocket() {
        this.mpSocket.connect();

        MessagingActivity activity = this;

        // The server asks the client to identify itself with the current user's id and token
        this.mpSocket.on(SocketEventEnum.VERIFY_YOURSELF.getEvent(), args -> {
            try {
                mpSocket.emit(SocketEventEnum.VERIFY.getEvent(),
                        new JSONObject(MapperUtil.gson()
                                .toJson(VerifyRequest.builder()
                                        .encryptedUserId(UserManager.getInstance(activity).euid())
                                        .token(UserManager.getInstance(activity).apiToken())
                                        .build())));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        });

        // Only logs an unverified or malformed reply; the chat stays open either way.
        this.mpSocket.on(SocketEventEnum.VERIFY_RESPONSE.getEvent(), args -> {
            if (args.length > 0 && !StringUtils.isEmpty(args[0].toString())) {
                try {
                    JSONObject jsonObject = (JSONObject) args[0];
                    if (!jsonObject.has("verified") || !jsonObject.getBoolean("verified")) {
                        Crashlytics.log("UNVERIFIED - " + args[0].toString());
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // Reloads the conversation from the first page when a new message arrives
        this.mpSocket.on(SocketEventEnum.NEW_MESSAGE.getEvent(), args -> runOnUiThread(() -> {
            // The list is cleared before the reload so the refreshed first page replaces it, and a
            // sound plays for the incoming message.
            messageListAdapter.cleanAll();
            retrieveMessages(0);
            SoundUtil.play(activity, R.raw.bottle_pop);
        }));
    }

    /**
     * Requests only the BASIC_PROFILE data for this one match; on success the data is merged into
     * matchHolder and the header is redrawn, and a failure leaves the header empty.
     */
    private void retrieveUserData() {
        Api.getInstance(this).getExternalUserData(MatchingUtil.getEncryptedUserIdList(
                Collections.singletonList(this.matchHolder)),
                MatchingUtil.getDataTypeList(UserDataType.BASIC_PROFILE),
                resultType -> {
                    if (resultType.isSuccess()) {
                        MatchingUtil.updateUserData(Collections.singletonList(matchHolder), resultType.getObject());
                        updateUserData();
                    }
                });
    }

    /**
     * Every control follows isMatched: when it is false the input and button are disabled, the
     * send bar is hidden, the blocked notice is shown and the block icon is hidden; when it is
     * true, all of these are reversed.
     */
    private void updateUserData() {
        tvMUserName.setText(MatchingUtil.getNameWithAge(matchHolder));
        tvMatchTime.setText(MatchingUtil.getRelativeTime(this, matchHolder.getMatchInfo().getMatchDate()));
        Glide.with(MessagingActivity.this).load(matchHolder.getProfile().getQuickImageUrl()).apply(RequestOptions.circleCropTransform()).into(profileImage);
        editTextTypeSomething.setEnabled(this.matchHolder.getMatchInfo().isMatched());
        btnSendConversation.setEnabled(this.matchHolder.getMatchInfo().isMatched());
        clSendMessage.setVisibility(this.matchHolder.getMatchInfo().isMatched() ? View.VISIBLE : View.GONE);
        clBlockedMessage.setVisibility(this.matchHolder.getMatchInfo().isMatched() ? View.GONE : View.VISIBLE);
        imageMatchBlock.setVisibility(this.matchHolder.getMatchInfo().isMatched() ? View.VISIBLE : View.GONE);

        this.euid = matchHolder.getProfile().getEncryptedUserId();
        // Marking the chat read (status 1) happens only after profile data has loaded and euid has
        // been set from it.
        changeReadStatus(1);
    }

    /**
     * Page 0 is the newest page. The loading group is hidden on any response, and a failed or
     * empty page changes nothing, so the shown list stays as it was.
     */
    private void retrieveMessages(int page) {
        Api.getInstance(MessagingActivity.this).getMessages(GetMessageRequest.builder().page(page).encryptedRecipientId(this.matchHolder.getMatchInfo().getEncryptedUserId()).resultListener(type -> {
            showLoading(false);
            if (type.isSuccess() && type.getObject() != null && type.getObject().getMessages() != null && !type.getObject().getMessages().isEmpty()) {
                MessagingActivity.this.showMessages(page == 0, type.getObject().getMessages());
            }
        }).build());
    }

    private void showMessages(boolean cleanList, List<Message> messages) {
        // The first page replaces the shown messages, so reloads in flight never add it twice; an
        // older page goes below the shown ones in the list (above them on screen), newest first.
        if (cleanList) messageListAdapter.cleanAll();
        messageListAdapter.addAll(cleanList ? messages : Lists.reverse(messages), cleanList);
    }

    @Override
    protected void setActivityItems() {
        this.profileImage = findViewById(R.id.ivMProfile);
        this.gpNoMessage = findViewById(R.id.gpNoMessage);
        this.gpLoadingMessages = findViewById(R.id.gpLoadingMessages);
        this.btnSendConversation = findViewById(R.id.btnSendConversation);
        this.tvMUserName = findViewById(R.id.tvMUserName);
        this.editTextTypeSomething = findViewById(R.id.etMType);
        this.tvMatchTime = findViewById(R.id.tvMatchTime);
        this.rvMessageList = findViewById(R.id.rvCMessageList);
        this.imageMatchBlock = findViewById(R.id.imageMatchBlock);
        this.clSendMessage = findViewById(R.id.clSendMessage);
        this.clBlockedMessage = findViewById(R.id.clBlockedMessage);

        // The adapter starts with an empty list; messages arrive later through showMessages and
        // the send listener.
        messageListAdapter = MessageListAdapter.builder().context(this).messages(new ArrayList<>()).build();
        // reverseLayout is true, so adapter position 0 sits at the bottom of the screen; this is
        // why new items are added at position 0 and why the send listener scrolls to 0.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        rvMessageList.setLayoutManager(linearLayoutManager);
        rvMessageList.setItemAnimator(new DefaultItemAnimator());
        rvMessageList.setAdapter(messageListAdapter);

        // Listeners are attached only after every view above has been found, because setEvents
        // dereferences them.
        setEvents();
    }

    private void setEvents() {
        MessagingActivity activity = this;

        // Tapping the header opens the match's profile with voting turned off.
        findViewById(R.id.messagingUserLayout).setOnClickListener(v -> {
            Intent intent = new Intent(activity, ProfileDetailActivity.class);
            intent.putExtra("euid", activity.matchHolder.getProfile().getEncryptedUserId());
            intent.putExtra("voting_enabled", false);
            activity.startActivity(intent);
        });

        // Each page the listener reports is passed to retrieveMessages; a non-zero page is
        // appended as older history, while page 0 would replace the list.
        rvMessageList.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                retrieveMessages(current_page);
            }
        });

        this.btnSendConversation.setOnClickListener(view -> {
            // The button can still be reached if the match state changes after the header was
            // drawn, so the matched check is repeated here.
            if (!activity.matchHolder.getMatchInfo().isMatched()) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.blocked_message), Toast.LENGTH_SHORT).show();
                return;
            }

            String body = editTextTypeSomething.getText().toString();
            // StringUtils.isEmpty rejects only "" (and null); a body of spaces such as "   "
            // passes and is sent.
            if (StringUtils.isEmpty(body)) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.msg_warn_empty_body), Toast.LENGTH_SHORT).show();
                return;
            }

            Api.getInstance(MessagingActivity.this).sendMessage(SendMessageRequest.builder()
                    .recipientEncryptedId(this.matchHolder.getMatchInfo().getEncryptedUserId())
                    .body(body)
                    .resultListener(type -> {
                        if (type.isSuccess() && type.getObject() != null && type.getObject().isSent()) {
                            // The message the server returns is added at position 0 and scrolled
                            // into view at the bottom. The input is cleared only on a confirmed
                            // send, so a failed send keeps the typed text.
                            messageListAdapter.add(type.getObject().getMessage(), true);
                            rvMessageList.scrollToPosition(0);
                            SoundUtil.play(activity, R.raw.message);
                            this.editTextTypeSomething.setText("");
                        }
                    })
                    .html(true).build());
        });

        // Blocking always goes through the confirmation dialog in blockUser.
        imageMatchBlock.setOnClickListener(view -> activity.blockUser());
    }

    /**
     * The dialog cannot be cancelled, so the user must choose yes or no. The activity finishes
     * only if the block request succeeds; a failure closes the dialog and leaves the chat open.
     */
    private void blockUser() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // Title and message are both formatted with the match's first name through MessageFormat.
        alertDialog.setTitle(MessageFormat.format(getString(R.string.match_setting_block), this.matchHolder.getProfile().getFirstName()));
        alertDialog.setMessage(MessageFormat.format(getString(R.string.do_you_want_to_block), this.matchHolder.getProfile().getFirstName()));
        alertDialog.setIcon(getDrawable(R.drawable.error2));
        alertDialog.setPositiveButton(getString(R.string.yes), (dialog, which) -> {
            Api.getInstance(MessagingActivity.this).blockUser(MessagingActivity.this.matchHolder.getProfile().getEncryptedUserId(), response -> {
                if (response.isSuccess()) MessagingActivity.this.finish();
            });
        });
        alertDialog.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss());
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Only the response listener in retrieveMessages calls this, and only with false.
     */
    public void showLoading(boolean loadingState) {
        gpLoadingMessages.setVisibility(loadingState ? View.VISIBLE : View.GONE);
    }
}
