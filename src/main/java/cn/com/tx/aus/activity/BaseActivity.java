/*
 * Base screen that every activity here extends. onCreate sets up PropertiesUtil with the
 * application context before a subclass loads its layout, so settings reads such as the server
 * address work from any screen. showConfirmDialog builds an OK/cancel AlertDialog around a
 * caller's View.OnClickListener.
 */
package cn.com.tx.aus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import cn.com.tx.aus.util.PropertiesUtil;

/**
 * Base of every screen.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PropertiesUtil.init(getApplicationContext());
	}

	public abstract void receiveMessage(Object msg);

	/**
	 * A dialog with the message: OK runs onOk, cancel only closes it. Null texts take plain defaults.
	 */
	public void showConfirmDialog(String title, String message, String okText, String cancelText,
			final View.OnClickListener onOk) {
		// onOk receives the dialog's positive Button as its View, so onOk must not be null. A null
		// title, OK text or cancel text falls back to the fixed strings given here.
		new AlertDialog.Builder(this).setTitle(title == null ? "提示" : title).setMessage(message)
				.setPositiveButton(okText == null ? "确定" : okText,
						(dialog, which) -> onOk.onClick(((AlertDialog) dialog).getButton(which)))
				.setNegativeButton(cancelText == null ? "取消" : cancelText, null).show();
	}
}
