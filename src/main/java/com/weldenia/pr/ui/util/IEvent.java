package com.weldenia.pr.ui.util;

/**
 * 事件标记接口。
 */

public interface IEvent {

}
