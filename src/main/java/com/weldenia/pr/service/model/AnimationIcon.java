/*
 * Plain holder for the width and height of a guide-page animation icon, set and read through its
 * accessors.
 */
package com.weldenia.pr.service.model;

/**
 * 引导页动画图标的尺寸
 */
public class AnimationIcon {

	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
