/*
 * Screen that shows the fangpian layout after BaseActivity's setup; its receiveMessage has an
 * empty body, so messages do nothing here.
 */
package cn.com.tx.aus.activity;

import android.os.Bundle;

import cn.com.tcmmd.aus.R;

/**
 * 防骗: the screen that banner 0 opens.
 */
public class FangPianActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangpian);
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
