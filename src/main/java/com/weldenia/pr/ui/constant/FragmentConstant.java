/*
 * Distinct string names for the index screen's fragments, kept in one place so that every user
 * shares the same spelling.
 */
package com.weldenia.pr.ui.constant;

public class FragmentConstant {
	public static final String INDEX_LEFT_MENU_FRAGMENT = "index_left_menu_fragment";
	public static final String INDEX_RIGHT_MY_COMMUNITY_FRAGMENT = "index_right_my_community_fragment";
	public static final String INDEX_RIGHT_DEFAULT_FRAGMENT = "index_right_default_fragment";
	public static final String INDEX_FRAGMENT = "index_fragment";
}
