/*
 * Shared constants with no logic: string keys and a tag string, integer tags for kinds of
 * animation, and integer codes for the login menu's state.
 */
package com.weldenia.pr.ui.constant;

public class Constant {
    public static final String IS_ANIMATION_BUNDLE_KEY="isAnimationBundle";
	public static final String TAG= "parentalcontrolapp4";
    public static final String INDEX_SELECT_MENU="parentalcontrolapp4.index.selectMenu";

	/**
	 * The nine animation tags run consecutively from 0xBE to 0xC6, so each one is distinct and a
	 * switch over them cannot collide.
	 */
	public static final int START_ANIMATION_TAG= 0xBE;
	public static final int BACK_ANIMATION_TAG= 0xBF;
	public static final int TOUCH_BACK_ANIMATION_TAG= 0xC0;
	public static final int CHANGE_ANIMATION_TAG= 0xC1;
	public static final int RIGHT_CHANGE_ANIMATION_TAG= 0xC2;
	public static final int RIGHT_CHANGE_DISPEAR_LEFT_ANIMATION_TAG= 0xC3;
	public static final int RIGHT_CHANGE_ANIMATION_MAP_BACK_TAG= 0xC4;
	public static final int RIGHT_CHANGE_ANIMATION_BACK_TAG= 0xC5;
	public static final int RIGHT_CHANGE_ANIMATION_SEARCH_BACK_TAG= 0xC6;
 
	
	public static final String MENU_LOGIN_CHANGR_KEY = "change_login_text_key";
	public static final String MENU_LOGIN_CHANGR_STATE = "change_login_text_state";
	/**
	 * The two login-menu states differ, so either one can be told apart when read back under
	 * MENU_LOGIN_CHANGR_STATE.
	 */
	public static final int  MENU_LOGIN_STATE_LOGIN = 0x3E9;
	public static final int  MENU_LOGIN_STATE_EXIT = 0x3EA;
	
}
