package com.weldenia.pr.ui.model;

/**
 * 左侧菜单的一项：type 为 1 时打开 activityName 指定的界面
 */
public class MainItemModel {

	private String title;
	private String icon;
	private String activityName;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
