/*
 * Process-wide singleton. sendHeart queues a "heart <uid>" line on ThreadUtil's pool, so the
 * caller never waits on the socket. No reply is read, and a failed send is only logged, never
 * retried.
 */
package cn.com.tx.aus.service;

import android.util.Log;

import java.io.IOException;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.ThreadUtil;

public class ChatService {
	private static final ChatService instance = new ChatService();

	public static ChatService getInstance() {
		return instance;
	}

	/** Sends a heart for user to the server on a background thread. */
	public void sendHeart(final UserDo user) {
		ThreadUtil.execute(() -> {
			try {
				SocketManager.getInstance().send("heart " + user.getUid(), false);
			} catch (IOException e) {
				Log.w("ChatService", "heart not sent", e);
			}
		});
	}
}
