/*
 * The owner must call setDataList and setContainerInterface before initCardView and before any
 * touch, because both are used without null checks. The queue is shared rather than copied, so
 * users the owner adds later are drawn in turn. Each release past the threshold reports the shown
 * user, draws the next one, and asks for more once the queue is drained.
 */
package cn.com.tx.aus.activity.slidingcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Queue;

import cn.com.tx.aus.dao.domain.UserDo;

/**
 * Shows the user at the head of the shared queue as a card. A drag past a quarter of the width likes
 * the card (right, feelType 0) or discards it (left, 2) and shows the next one.
 */
public class DiscoverContainerView extends FrameLayout {

	public interface ContainerInterface {
		void onFeelOperat(UserDo recommendDo, int feelType);

		void loadMore();
	}

	private Queue<UserDo> dataList;
	private ContainerInterface containerInterface;
	private UserDo current;
	private TextView card;
	private float downX;

	public DiscoverContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(Queue<UserDo> dataList) {
		this.dataList = dataList;
	}

	public void setContainerInterface(ContainerInterface containerInterface) {
		this.containerInterface = containerInterface;
	}

	/** Shows the next user of the queue as the card. */
	public void initCardView(Context context) {
		if (card == null) {
			card = new TextView(context);
			card.setGravity(Gravity.CENTER);
			addView(card);
		}
		// poll removes the head, so each queued user is shown once. On an empty queue current
		// becomes null and the card shows an empty string.
		current = dataList.poll();
		card.setText(current == null ? "" : current.getNick());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (card == null)
			return false;
		// dx is measured from the last ACTION_DOWN. It is computed for every event but only used
		// on move and up.
		float dx = event.getX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			card.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
			card.setTranslationX(0);
			// Example: in an 800-pixel-wide view, |dx| must exceed 200. Shorter drags snap back
			// with no callback and no new card.
			if (Math.abs(dx) > getWidth() / 4f) {
				// A blank card, where current is null, still advances but reports no feel.
				if (current != null)
					containerInterface.onFeelOperat(current, dx > 0 ? 0 : 2);
				initCardView(getContext());
				// The check runs after polling, so loadMore fires as soon as the card just shown
				// was the last queued user, and again on each further swipe while the queue stays
				// empty.
				if (dataList.isEmpty())
					containerInterface.loadMore();
			}
			break;
		}
		return true;
	}
}
