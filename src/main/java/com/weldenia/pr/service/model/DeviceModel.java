/*
 * Holds one device's state as a plain bean of fields with getters and setters and no logic of its
 * own. The snake_case field names let a name-based JSON mapper such as Gson bind keys like
 * is_online directly.
 */
package com.weldenia.pr.service.model;

import netlib.model.BaseModel;

public class DeviceModel extends BaseModel {

	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving a new one whenever fields
	 * are added or removed.
	 */
	private static final long serialVersionUID = 6017225830683105339L;
	private String mac;
	private String up;
	private String down;
	private String name;
	private int signal;
	/**
	 * This is a primitive int, so a key missing from the input leaves it at 0 rather than null.
	 * The same holds for the other int and long fields.
	 */
	private int is_online;
	private int control_level;
	/**
	 * The time fields are long, so they can hold values past int's limit of 2,147,483,647.
	 */
	private long connection_time;
	private long block_end_time;
	private int connection_notify;
	private int heavy_traffic_notify;
	private long time;
	/**
	 * Its accessors are isSelect and setSelect, which follow the boolean bean pattern, so bean
	 * tools see the property as select.
	 */
	private boolean select;
	private long block_start_time;

	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getUp() {
		return up;
	}
	public void setUp(String up) {
		this.up = up;
	}
	public String getDown() {
		return down;
	}
	public void setDown(String down) {
		this.down = down;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSignal() {
		return signal;
	}
	public void setSignal(int signal) {
		this.signal = signal;
	}
	public int getIs_online() {
		return is_online;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	public int getControl_level() {
		return control_level;
	}
	public void setControl_level(int control_level) {
		this.control_level = control_level;
	}
	public long getConnection_time() {
		return connection_time;
	}
	public void setConnection_time(long connection_time) {
		this.connection_time = connection_time;
	}
	public long getBlock_end_time() {
		return block_end_time;
	}
	public void setBlock_end_time(long block_end_time) {
		this.block_end_time = block_end_time;
	}
	public int getConnection_notify() {
		return connection_notify;
	}
	public void setConnection_notify(int connection_notify) {
		this.connection_notify = connection_notify;
	}
	public int getHeavy_traffic_notify() {
		return heavy_traffic_notify;
	}
	public void setHeavy_traffic_notify(int heavy_traffic_notify) {
		this.heavy_traffic_notify = heavy_traffic_notify;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public long getBlock_start_time() {
		return block_start_time;
	}
	public void setBlock_start_time(long block_start_time) {
		this.block_start_time = block_start_time;
	}
}
