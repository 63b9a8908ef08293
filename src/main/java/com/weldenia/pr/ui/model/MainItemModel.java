/*
 * Read-only menu entry holding a title, an icon name, a target activity name and a type, exposed
 * through getters and with no setters.
 */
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

	public String getIcon() {
		return icon;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getType() {
		return type;
	}
}
