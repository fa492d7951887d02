package com.pelralia.monmentum.domain;

/**
 * Push message, one row of t_xg_message.
 */
public class Message2 {
	
	private int id;
	private String content;
	private String data;
	private int msgType;
	private long receiveTime;
	private int isRead;
	
	private boolean checked = false;
	
	public Message2(){}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public long getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/** The list shows the content as the row title, the receive time and the read flag (0 unread). */
	public int getIsRead() {
		return isRead;
	}
	
}
