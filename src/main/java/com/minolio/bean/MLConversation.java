/*
 * Loads every stored MLMessage through LitePal when constructed and keeps only the newest
 * Constant.MAX_MSG_COUNT of them in order. Messages are looked up by position or by id, the unread
 * count is recomputed from each message's flag, and the last message's time is checked through
 * Ddate.
 */
package com.minolio.bean;

import com.minolio.custom.Constant;
import com.minolio.util.Ddate;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MLConversation {
	List<MLMessage> messages=DataSupport.findAll(MLMessage.class);
	int unReadMsgCount;
	
	// keeps only the latest 1000 messages
	public MLConversation(){
		// subList keeps the tail of the loaded list, so the oldest entries are the ones dropped.
		int ml=this.messages.size();
		if(ml>Constant.MAX_MSG_COUNT) 
			this.messages=this.messages.subList(ml-Constant.MAX_MSG_COUNT, ml);
	}
	public List<MLMessage> getMessages() {
		return messages;
	}
	public void setMessages(List<MLMessage> messages) {
		this.messages = messages;
	}
	
	/**
	 * Recounts on every call, so the stored field only reflects the latest call or setter.
	 */
	public int getUnReadMsgCount() {
		unReadMsgCount=0;
		for(int i=0;i<this.messages.size();i++){
			if(this.messages.get(i).isNew) unReadMsgCount++;
		}
		return unReadMsgCount;
	}
	public void setUnReadMsgCount(int unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}
	public void addMessage(MLMessage msg){
		this.messages.add(msg);
	}
	public int getMsgCount(){
		return this.messages.size();
	}
	public MLMessage getMessage(int pos){
		return this.messages.get(pos);
	}
	/**
	 * Returns the first message whose id matches, or null when none does.
	 */
	public MLMessage getMessage(String msgid){
		MLMessage res=null;
		for(int i=0;i<this.messages.size();i++){
			if(this.messages.get(i).msgid.equals(msgid)){
				res=this.messages.get(i);
				break;
			}
		}
		return res;
	}
	/**
	 * Returns 0 for an empty conversation, which is then what LastMsgisLongTimeEnough passes on.
	 */
	public long getLastMsgTime(){
		if(this.messages.size()>0)
			 return this.messages.get(this.messages.size()-1).getMsgTime();
		else 
			return 0;
	}
	public boolean LastMsgisLongTimeEnough(){
       return Ddate.isLongTimeEnough(this.getLastMsgTime());
	}
	
}
