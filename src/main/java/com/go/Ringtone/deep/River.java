package com.go.Ringtone.deep;

import java.io.Serializable;

/**
 * One ringtone entry as the lists and the player pass it in the "list" extra. mp3 is an asset
 * path when onSdcard is false and a file path on the device when onSdcard is true.
 */
public class River implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title, mp3, icon, log;
	private Boolean onSdcard;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Boolean getOnSdcard() {
		return onSdcard;
	}

	public void setOnSdcard(Boolean onSdcard) {
		this.onSdcard = onSdcard;
	}
}
