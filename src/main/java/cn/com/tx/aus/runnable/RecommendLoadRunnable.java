/*
 * Reuses the parent's request and parsing, but asks for page pg and tags the message PAGE, so the
 * handler sends it to nextPage without caching.
 */
package cn.com.tx.aus.runnable;

import android.os.Handler;

import cn.com.tx.aus.handler.SlidingcardHandler;

/**
 * Asks the server for page pg and sends it to the handler as the next page.
 */
public class RecommendLoadRunnable extends RecommendRefreshRunnable {

	public RecommendLoadRunnable(int pg, Handler handler) {
		super(handler);
		this.pg = pg;
		what = SlidingcardHandler.PAGE;
	}
}
