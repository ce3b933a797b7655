// Stand-in for the RongCloud IM SDK: no IM server here; connect accepts any non-blank token, chats open the app's rong:// screens if it has them.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	private static final RongIM instance = new RongIM();

	private static UserInfoProvider userInfoProvider;
	private static InputProvider.ExtendProvider[] extendProviders;

	private OnReceiveUnreadCountChangedListener unreadCountListener;
	private UserInfo currentUserInfo;
	private boolean messageAttachedUserInfo;

	public interface UserInfoProvider {

		UserInfo getUserInfo(String userId);
	}

	public interface OnReceiveUnreadCountChangedListener {

		void onMessageIncreased(int count);
	}

	/**
	 * Does nothing here, whereas the real SDK initializes its IM client with the app context.
	 */
	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		// The caching flag is ignored here, while the real SDK caches the user info it is given
		// when the flag is true.
		userInfoProvider = provider;
	}

	/** Answers on the main thread: a blank token is refused, any other connects as the token's user. */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.trim().length() == 0) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(token);
				}
			}
		});
	}

	public static void resetInputExtensionProvider(Conversation.ConversationType type,
			InputProvider.ExtendProvider[] providers) {
		extendProviders = providers;
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		// The types are ignored and the listener is never called here, unlike the real SDK, which
		// reports unread counts.
		unreadCountListener = listener;
	}

	public void setCurrentUserInfo(UserInfo userInfo) {
		currentUserInfo = userInfo;
	}

	public void setMessageAttachedUserInfo(boolean attached) {
		messageAttachedUserInfo = attached;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri.Builder uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/private")
				.buildUpon().appendQueryParameter("targetId", targetUserId);
		if (title != null) {
			uri.appendQueryParameter("title", title);
		}
		start(context, uri.build());
	}

	public void startConversationList(Context context) {
		start(context, Uri.parse("rong://" + context.getPackageName() + "/conversationlist"));
	}

	/** Starts the app's activity for the uri; does nothing when the app declares none. */
	private static void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}
	}
}
