/*
 * SQLite cache of recommended users in aus.db. saveRecommendCache swaps the whole recommend table
 * for a new list in one transaction. getRecommendCache reads the table back in 30-row pages.
 * onCreate builds the table on first open; onUpgrade has an empty body.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.com.tx.aus.dao.domain.UserDo;

/**
 * SQLite cache of the last refreshed recommendation list.
 */
public class RecommendDao extends SQLiteOpenHelper {

	public RecommendDao(Context context) {
		super(context, "aus.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE recommend (uid INTEGER, nick TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Page pg of the cache, 30 a page. */
	public List<UserDo> getRecommendCache(int pg) {
		List<UserDo> list = new ArrayList<UserDo>();
		// rowid follows insertion order after the delete-and-insert in saveRecommendCache, so
		// pages keep the server's order. Example: pg 1 gives OFFSET 30, rows 31 to 60. A page past
		// the end gives an empty list.
		Cursor c = getReadableDatabase().rawQuery("SELECT uid, nick FROM recommend ORDER BY rowid LIMIT 30 OFFSET ?",
				new String[] { String.valueOf(pg * 30) });
		while (c.moveToNext())
			list.add(new UserDo(c.getInt(0), c.getString(1)));
		c.close();
		return list;
	}

	/** Replaces the cache with list. */
	public void saveRecommendCache(List<UserDo> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting and inserting inside one transaction means a failure before
			// setTransactionSuccessful rolls both back, which leaves the previous cache whole.
			db.delete("recommend", null, null);
			for (UserDo user : list) {
				ContentValues values = new ContentValues();
				values.put("uid", user.getUid());
				values.put("nick", user.getNick());
				db.insert("recommend", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
