/*
 * Carries the values one list row is drawn from, as plain fields behind getters and setters; it
 * does no work of its own and refers to no other class.
 */
package com.minolio.bean;

/**
 * One row of the settings and "me" lists: its title and which optional parts it shows.
 */
public class MeBean {
	/**
	 * Both image ids are ints that stay 0 until their setter is called.
	 */
	private int leftImgId;
	private int rightImgId;
	/**
	 * Each show flag starts false.
	 */
	private boolean isrightImgShow;
	private boolean distanceShow;
	private boolean avatarShow;
	/**
	 * Starts as the empty string, not null, so getImgSrc returns "" until setImgSrc is called.
	 */
	private String imgSrc = "";
	private boolean nickShow;
	private String textValue;
	private String title;

	public int getLeftImgId() {
		return leftImgId;
	}

	public void setLeftImgId(int leftImgId) {
		this.leftImgId = leftImgId;
	}

	public int getRightImgId() {
		return rightImgId;
	}

	public void setRightImgId(int rightImgId) {
		this.rightImgId = rightImgId;
	}

	public boolean isIsrightImgShow() {
		return isrightImgShow;
	}

	public void setIsrightImgShow(boolean isrightImgShow) {
		this.isrightImgShow = isrightImgShow;
	}

	public boolean isDistanceShow() {
		return distanceShow;
	}

	public void setDistanceShow(boolean distanceShow) {
		this.distanceShow = distanceShow;
	}

	public boolean isAvatarShow() {
		return avatarShow;
	}

	public void setAvatarShow(boolean avatarShow) {
		this.avatarShow = avatarShow;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public boolean isNickShow() {
		return nickShow;
	}

	public String getTextValue() {
		return textValue;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
