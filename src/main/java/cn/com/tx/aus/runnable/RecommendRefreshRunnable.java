/*
 * Meant to run off the main thread, because send blocks on the socket. The one-line JSON reply is
 * parsed into UserDo objects and posted as a message of type what. The package-private pg and what
 * let RecommendLoadRunnable reuse run for later pages.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SlidingcardHandler;
import cn.com.tx.aus.socket.SocketManager;

/**
 * Asks the server for a page of recommendations (page 0 here) and sends the List&lt;UserDo&gt; to the
 * handler, null when the server can't be reached.
 */
public class RecommendRefreshRunnable implements Runnable {
	private final Handler handler;
	int pg = 0;
	int what = SlidingcardHandler.REFRESH;

	public RecommendRefreshRunnable(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		List<UserDo> list = null;
		try {
			// An IO failure, malformed JSON, or an entry without uid or nick all end in the catch
			// below.
			JSONArray users = new JSONArray(SocketManager.getInstance().send("recommend " + pg, true));
			list = new ArrayList<UserDo>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				list.add(new UserDo(user.getInt("uid"), user.getString("nick")));
			}
		} catch (Exception e) {
			// Resetting to null drops a partly filled list, so the handler gets either a whole
			// page or null.
			list = null;
		}
		handler.obtainMessage(what, list).sendToTarget();
	}
}
