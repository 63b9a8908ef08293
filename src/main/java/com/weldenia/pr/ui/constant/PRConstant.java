/*
 * Three distinct int codes for how newly loaded list data is applied.
 */
package com.weldenia.pr.ui.constant;

public interface PRConstant {
	/**
	 * 加载数据处理方式
	 */

	public static final int LOAD_MODE = 0;

	/**
	 * 刷新 ：先清除列表数据
	 */
	public static final int REFRESH_MODE = 1;

	/**
	 * 更多：将数据添加在后面
	 */
	public static final int MORE_MODE = 2;
}
