/*
 * Screen that shows the post_idcard layout after BaseActivity's setup; its receiveMessage has an
 * empty body, so messages do nothing here.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

import cn.com.tcmmd.aus.R;

/**
 * 实名认证: the screen that banner 1 opens.
 */
public class PostIdcardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_idcard);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
