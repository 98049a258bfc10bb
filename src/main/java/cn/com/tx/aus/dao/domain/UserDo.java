/*
 * Immutable pair of a user's uid and nick, built from server JSON or cache rows.
 */
package cn.com.tx.aus.dao.domain;

/**
 * A recommended user.
 */
public class UserDo {
	private final Integer uid;
	private final String nick;

	public UserDo(Integer uid, String nick) {
		this.uid = uid;
		this.nick = nick;
	}

	public Integer getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}
}
