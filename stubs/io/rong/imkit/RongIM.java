/**
 * Stand-in for the RongCloud IM SDK's RongIM (the IM cloud service can't be had here): connect takes the
 * user id from the token (phone + "@" + random), and the chat screens are plain AlertDialogs.
 */
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * Connect takes the user id from the token's text before '@' without any server, and each chat
 * opens an AlertDialog with two buttons that pass the other user or self to the portrait-click
 * listener.
 */
public class RongIM {

    public interface GetFriendsProvider {
        List<RongIMClient.UserInfo> getFriends();
    }

    public interface ConversationBehaviorListener {
        boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType,
                RongIMClient.UserInfo userInfo);

        boolean onClickMessage(Context context, RongIMClient.Message message);
    }

    private static RongIM instance;
    private static String userId;
    private static GetFriendsProvider friendsProvider;
    private static ConversationBehaviorListener behaviorListener;
    private static final List<String> chats = new ArrayList<String>();

    public static void init(Context context) {
        if (instance == null) instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Answers at once on the calling thread, before connect returns.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
            return;
        }
        int at = token.indexOf('@');
        userId = at < 0 ? token : token.substring(0, at);
        callback.onSuccess(userId);
    }

    public static void setGetFriendsProvider(GetFriendsProvider provider) {
        friendsProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    /** Names of the chats started so far (shown by ConversationListFragment). */
    public static List<String> getStartedChats() {
        return chats;
    }

    /**
     * No unread count is kept in this stub.
     */
    public int getTotalUnreadCount() {
        return 0;
    }

    public void startPrivateChat(final Context context, String targetUserId, String title) {
        if (!chats.contains(title)) chats.add(title);
        RongIMClient.UserInfo other = new RongIMClient.UserInfo(targetUserId, title, null);
        if (friendsProvider != null) {
            for (RongIMClient.UserInfo friend : friendsProvider.getFriends()) {
                if (targetUserId != null && targetUserId.equals(friend.getUserId())) other = friend;
            }
        }
        final RongIMClient.UserInfo otherUser = other;
        final RongIMClient.UserInfo self = new RongIMClient.UserInfo(userId, "我", null);
        new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        behaviorListener.onClickUserPortrait(context, RongIMClient.ConversationType.PRIVATE, otherUser);
                    }
                })
                .setNegativeButton("我", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        behaviorListener.onClickUserPortrait(context, RongIMClient.ConversationType.PRIVATE, self);
                    }
                }).show();
    }

    public void startFriendSelect(final Context context) {
        final List<RongIMClient.UserInfo> friends = friendsProvider == null
                ? new ArrayList<RongIMClient.UserInfo>() : friendsProvider.getFriends();
        String[] names = new String[friends.size()];
        for (int i = 0; i < names.length; i++) names[i] = friends.get(i).getName();
        new AlertDialog.Builder(context).setTitle("选择好友")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RongIMClient.UserInfo friend = friends.get(which);
                        startPrivateChat(context, friend.getUserId(), friend.getName());
                    }
                }).show();
    }
}
