/*
 * Holds one chat message as a LitePal record: its body, creation time in milliseconds, direction,
 * unread flag, notification code and id. Both its public fields and its accessors are read by the
 * adapter and the conversation.
 */
package com.minolio.bean;

import com.minolio.util.Ddate;

import java.util.Date;

import org.litepal.crud.DataSupport;

public class MLMessage extends DataSupport {
	public boolean isNew;
	public String Message;
	public long msgTime;
	public int code;
	public int direct;
	public String msgid;
	public MLMessage(){
		msgTime=System.currentTimeMillis();
		this.code=0;
		// The id is built from the creation time formatted by Ddate, and code starts at 0, meaning
		// no notification.
		this.msgid="MSG"+Ddate.dateToStrLong(new Date());
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}

	public int getDirect() {
		return direct;
	}
	public void setDirect(int direct) {
		this.direct = direct;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public long getMsgTime() {
		return msgTime;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}	
}
