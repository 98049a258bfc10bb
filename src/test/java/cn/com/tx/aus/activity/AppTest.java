/*
 * Robolectric tests that drive TabCardViewActivity against a StubServer on a free local port. open
 * writes a users file, starts the server, stores its address under the server key and builds the
 * activity. await and settle pump the main Looper while background runnables talk to the server.
 * The tests then check the card text, the lines the server received and the screens started.
 */
package cn.com.tx.aus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tcmmd.aus.R;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.PropertiesUtil;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	StubServer server;
	TabCardViewActivity activity;

	/** Starts the stand-in with users 1..n (nick "u1"...), points the app at it and opens the screen. */
	void open(int n) throws Exception {
		File users = File.createTempFile("users", ".txt");
		users.deleteOnExit();
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= n; i++) b.append(i).append(" u").append(i).append('\n');
		Files.writeString(users.toPath(), b);
		// Port 0 lets the OS pick a free port, which is read back through getLocalPort.
		server = new StubServer(0, users.getPath());
		server.start();
		// The address is written before the activity exists, so the first socket SocketManager
		// opens goes to this server.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("server", "localhost:" + server.server.getLocalPort()).commit();
		activity = Robolectric.setupActivity(TabCardViewActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		// SocketManager is a process singleton; stopping it clears its socket, so the next test's
		// first send reconnects to that test's new port.
		SocketManager.getInstance().stop();
		if (server != null) server.close();
	}

	void await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 500 × 10 ms, about 5 seconds, running queued main-thread messages each
		// round so handler results reach the activity.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A fixed wait for checks that something did not happen, where there is no condition to poll.
	 */
	void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String card() {
		// Assumes child 0 of contentview is the card's TextView.
		View v = activity.findViewById(R.id.contentview);
		return ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
	}

	long count(String line) {
		return server.received.stream().filter(line::equals).count();
	}

	/**
	 * Only ACTION_DOWN is at x; move and up are at x + dx, so the view sees exactly dx. 200 clears
	 * the quarter-width threshold only while the view is narrower than 800 pixels.
	 */
	void drag(float dx) {
		View v = activity.findViewById(R.id.contentview);
		float x = v.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, action == MotionEvent.ACTION_DOWN ? x : x + dx, 10, 0));
	}

	/** Checks the screen started next and returns the text it shows. */
	String next(Class<? extends Activity> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(expected, intent).setup().get();
		return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void testScreenOpens() {
		TestActivity test = Robolectric.setupActivity(TestActivity.class);
		assertEquals(1, ((ViewGroup) test.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void bannerRotatesAndOpensScreens() throws Exception {
		open(2);
		assertEquals("心动", ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
		assertEquals("刷新", ((TextView) activity.findViewById(R.id.more)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.back).getVisibility());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tuijian_pager);
		// Item 0 after 4000 ms and item 1 after 200 ms more means the banner advances between 4.0
		// and 4.2 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(0, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, pager.getCurrentItem());
		// Page 1's header image opens PostIdcardActivity. After another interval the pager wraps
		// back to 0, whose image opens FangPianActivity.
		pager.getChildAt(1).findViewById(R.id.tuijian_header_img).performClick();
		assertEquals("实名认证", next(PostIdcardActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(0, pager.getCurrentItem());
		pager.getChildAt(0).findViewById(R.id.tuijian_header_img).performClick();
		assertEquals("防骗", next(FangPianActivity.class));
	}

	@Test
	public void firstPageIsQueuedCachedAndRefreshed() throws Exception {
		open(40);
		await(() -> card().equals("u1"));
		// 40 users give a full first page, so the cache holds exactly 30 entries, u1 to u30, in
		// server order.
		var cache = new RecommendDao(activity).getRecommendCache(0);
		assertEquals(30, cache.size());
		assertEquals("u30", cache.get(29).getNick());
		assertTrue(PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.recommendCacheTime, 0) > 0);
		// Refresh sends a second "recommend 0", after which the card is expected to show u2.
		activity.findViewById(R.id.more).performClick();
		await(() -> count("recommend 0") == 2 && card().equals("u2"));
		// With the server closed the refresh fails and the handler gets null, yet the card must
		// stay u2.
		server.close();
		activity.findViewById(R.id.more).performClick();
		settle();
		assertEquals("u2", card());
	}

	@Test
	public void likeSendsOneHeartAndShortPageIsRequeued() throws Exception {
		open(2);
		await(() -> card().equals("u1"));
		// A right drag likes u1, which sends exactly one "heart 1".
		drag(200);
		await(() -> count("heart 1") == 1);
		assertEquals("u2", card());
		// Discarding u2 drains the two-user queue, and u1 comes back without a new request, so the
		// short page is requeued locally.
		drag(-200);
		assertEquals("u1", card());
		// Liking u1 again must not send a second heart; the count after settle proves it.
		drag(200);
		assertEquals("u2", card());
		settle();
		assertEquals(1, server.received.stream().filter(l -> l.startsWith("heart")).count());
		assertEquals(1, count("recommend 0"));
	}

	@Test
	public void fullPageLoadsNextAndShortNextPageRefreshes() throws Exception {
		open(40);
		await(() -> card().equals("u1"));
		// 29 discards move from u1 to u30, the last card of the full page. The drained queue then
		// asks for page 1.
		for (int i = 0; i < 29; i++) drag(-200);
		await(() -> count("recommend 1") == 1);
		settle();
		// Page 1 holds only u31 to u40, so ten discards reach u40. This short page then leads to a
		// fresh page-0 request.
		for (int i = 0; i < 10; i++) drag(-200);
		assertEquals("u40", card());
		await(() -> count("recommend 0") == 2);
	}

	@Test
	public void backKeyConfirmedSendsOffline() throws Exception {
		open(2);
		await(() -> card().equals("u1"));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric shares the JVM, so this SecurityManager turns the exit into a
		// SecurityException carrying the status instead of ending the run. It also lets every
		// other permission through.
		SecurityManager noExit = new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(noExit);
		try {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring null lets later tests and the runner exit normally.
			System.setSecurityManager(null);
		}
		// offline travels through SocketManager after the dialog closes, so it is awaited rather
		// than checked at once.
		await(() -> count("offline") == 1);
	}
}
