/*
 * Marker event that carries no data and is known only by its class.
 */
package com.weldenia.pr.ui.util;

public class FalseHomeEvent implements IEvent {

}
