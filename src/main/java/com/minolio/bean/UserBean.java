package com.minolio.bean;

/**
 * A contact row: picture, name and the letter of its section.
 */
public class UserBean {
	private int imageId;
	private String user;
	private String sort;

	public int getImageId() {
		return imageId;
	}

	public String getUser() {
		return user;
	}

	public String getSort() {
		return sort;
	}
}
