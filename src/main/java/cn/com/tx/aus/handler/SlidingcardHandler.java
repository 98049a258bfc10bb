/*
 * Runs on the given Looper and passes each runnable's List<UserDo> to TabCardViewActivity. A PAGE
 * message goes straight to nextPage. Any other what first overwrites the SQLite cache and then
 * goes to refresh.
 */
package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import cn.com.tx.aus.activity.TabCardViewActivity;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;

/**
 * Hands the recommendation runnables' results to the activity.
 */
public class SlidingcardHandler extends Handler {
	public static final int REFRESH = 1;
	public static final int PAGE = 2;
	private final TabCardViewActivity activity;

	public SlidingcardHandler(Looper looper, TabCardViewActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		List<UserDo> list = (List<UserDo>) msg.obj;
		if (msg.what == PAGE) {
			activity.nextPage(list);
			return;
		}
		// A null list marks a failed request, so the last good cache is kept, but refresh is still
		// called with null.
		if (list != null)
			try (RecommendDao dao = new RecommendDao(activity)) {
				dao.saveRecommendCache(list);
			}
		activity.refresh(list);
	}
}
