/*
 * Runs one scripted chat task on a background thread. getTaskDialogue builds a TaskDialogue whose
 * thread pauses 200 ms, then switches on the task code to one of the static task methods; start
 * launches that thread and end joins it. Each task sends text through DialogueDispatch.
 * Interactive tasks open a wait with beginWait, poll WaitData once a second up to TIME_COUNT
 * times, read the answer, then close the wait with endWait using the same code. Tasks read shared
 * state from SuggestService's lists, Person.master and SpeakSetting.myVoice, and the settings
 * tasks apply the chosen value to the speech engine and save it.
 */
package com.minolio.dialogue;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minolio.bean.SpeakSetting;
import com.minolio.mylife.AssessActivity;
import com.minolio.mylife.R;
import com.minolio.person.Person;
import com.minolio.service.SuggestService;
import com.minolio.util.SpeakUtils;
import com.minolio.util.Utils;

public class TaskDialogue extends Dialogue {
	/**
	 * Task codes for getTaskDialogue; each value from 0 to 9 selects one case of its switch.
	 */
	public static final int type_suggest = 0;
	public static final int type_undoassess = 1;
	public static final int type_dueassess = 2;
	public static final int type_greeting = 3;
	
	public static final int type_set_voicer = 4;
	public static final int type_set_voice_speed = 5;
	public static final int type_set_voice_pitch = 6;
	public static final int type_set_voice_volume = 7;
	public static final int type_hello = 8;
	public static final int type_bye = 9;
	
	// seconds to wait for the user's reply
	public static final int TIME_COUNT=60;
	
	public static final String[] cmd_set_voicer = {"设置语音","语音设置"};
	public static final String[] cmd_set_voice_speed = {"设置语速","语速设置"};
	public static final String[] cmd_set_voice_pitch = {"设置语调","语调设置"};
	public static final String[] cmd_set_voice_volume = {"设置音量","音量设置"};

	
	@Override
	public void start(){
		// thread is set only by getTaskDialogue, so an instance built with the constructor alone
		// does nothing here or in end.
		if (null != thread)
			thread.start();
	}
	
	@Override
	public void end(){
		// Waits up to a second for the thread to finish.
		try {
			if (null != thread)
				thread.join(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public TaskDialogue(Context context) {
		super(context);
		type = Dialogue.type_task;
	}
	
	@Override
	public void processMsg(String msg){
		
	}
	
	public static void SuggestTask(Context context) {
		String temp = SuggestService.getAssessSuggest();
		// An empty suggestion sends nothing.
		if (!temp.isEmpty()){
			DialogueDispatch.sendMsg(context, temp);
		}
	}

	/**
	 * GreetingTask, SayHelloTask and SayByeTask differ only in the string-array resource they use:
	 * each sends the master's call name, a comma, then an entry picked with
	 * Utils.Random(temp.length).
	 */
	public static void GreetingTask(Context context) {
		String[] temp = context.getResources().getStringArray(R.array.greeting_list);
		
		DialogueDispatch.sendMsg(context, Person.master.attributetoString(Person.type_callname)+","+temp[Utils.Random(temp.length)]);
	}
	
	public static void SayHelloTask(Context context) {
		String[] temp = context.getResources().getStringArray(R.array.hello_list);
		
		DialogueDispatch.sendMsg(context, Person.master.attributetoString(Person.type_callname)+","+temp[Utils.Random(temp.length)]);
	}
	
	public static void SayByeTask(Context context) {
		String[] temp = context.getResources().getStringArray(R.array.bye_list);
		
		DialogueDispatch.sendMsg(context, Person.master.attributetoString(Person.type_callname)+","+temp[Utils.Random(temp.length)]);
	}
	
	public static void UndoAssessTask(Context context) {
		String temp = "";
		int i=0,index=0;
		// With an empty list temp stays empty, and the method returns without sending anything or
		// opening a wait.
		if (SuggestService.undoAssessList.size()>0){
			index = Utils.Random(SuggestService.undoAssessList.size());
			temp = Person.master.attributetoString(Person.type_callname)+ "， 您有关于\"" 
					+ SuggestService.undoAssessList.get(index)
					+ "\"的测评还没有做。现在做测评，好吗？";
		}
		if (!temp.isEmpty()){
			DialogueDispatch.sendMsg(context, temp);
			// Wait code 0 is read back with getBoolean as a yes/no answer and must match the
			// endWait call below.
			DialogueDispatch.beginWait(0);
			// Each pass sleeps one second and i counts the sleeps; a reply seen after k sleeps
			// leaves i at k, and with no reply i reaches 61 and the loop breaks, so the answer is
			// used only after at most 59 sleeps.
			while (! DialogueDispatch.WaitData()){
				if (i++<TIME_COUNT){
					try {
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}else {
					break;
				}
			}
			// Anything other than an accepted yes, including a timeout, ends with the decline
			// message.
			if (i<TIME_COUNT && DialogueDispatch.getBoolean()){
				DialogueDispatch.sendMsg(context, "好，马上安排，[:D]");
				Intent intent = new Intent(context, AssessActivity.class);
				intent.putExtra("call", "ChatActivity");
				// Reusing index opens the same assessment that the prompt named.
				intent.putExtra("title",SuggestService.undoAssessList.get(index));
				context.startActivity(intent);
			}else{
				DialogueDispatch.sendMsg(context, "那就有时间再说了，[:D]");
			}
			// Runs on both branches, so the wait opened above is always closed.
			DialogueDispatch.endWait(0);
		}
	}
	/**
	 * Same flow as UndoAssessTask, but it draws from dueAssessList, asks the user to redo an
	 * assessment, and starts AssessActivity without the "call" extra.
	 */
	public static void DueAssessTask(Context context) {
		String temp = "";
		int i=0,index=0;
		if (SuggestService.dueAssessList.size()>0){
			index = Utils.Random(SuggestService.dueAssessList.size());
			temp = Person.master.attributetoString(Person.type_callname) + "， 您有关于\"" 
					+ SuggestService.dueAssessList.get(index)
					+ "\"的测评已经太久。现在重新测评，好吗？";
		}
		if (!temp.isEmpty()){
			DialogueDispatch.sendMsg(context, temp);
			DialogueDispatch.beginWait(0);
			while (! DialogueDispatch.WaitData()){
				if (i++<TIME_COUNT){
					try {
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}else {
					break;
				}
			}
			if (i<TIME_COUNT && DialogueDispatch.getBoolean()){
				DialogueDispatch.sendMsg(context, "好，马上安排，[:D]");
				Intent intent = new Intent(context, AssessActivity.class);
				intent.putExtra("title",SuggestService.dueAssessList.get(index));
				context.startActivity(intent);
			}else{
				DialogueDispatch.sendMsg(context, "那就有时间再说了，[:)]");
			}
			DialogueDispatch.endWait(0);
		}
	}
	
	/**
	 * Returns the number the dispatcher parsed for wait code 2 with bounds min and max, or -1 on
	 * timeout; callers treat -1 as no choice, which stays distinct only while min is above -1.
	 */
	public static int SelectIntTask(Context context,int min,int max) {
		int result = -1;
		
		int i=0;
		
		DialogueDispatch.sendMsg(context, String.format("从%d到%d中选择...",min,max));
		DialogueDispatch.beginWait(2,min,max);
		while (! DialogueDispatch.WaitData()){
			if (i++<TIME_COUNT){
				try {
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}else {
				break;
			}
		}
		if (i<TIME_COUNT){
			result = DialogueDispatch.getInt();
		}else{
			DialogueDispatch.sendMsg(context, "那就有时间再说了，[:D]");
		}
		DialogueDispatch.endWait(2);
		
		return result;
	}
	
	/**
	 * Shows the items numbered from 1 and converts the reply back to an array index, for example a
	 * reply of 2 from three items returns 1; with an empty array nothing is sent and -1 is
	 * returned.
	 */
	public static int SelectItemTask(Context context,String[] items) {
		int result = -1;
		
		int i=0;
		String temp = "";
		
		for (i=0;i<items.length;i++){
			temp += String.format("选项%d，%s\n", i+1,items[i]);
		}
		if (!temp.isEmpty()){
			temp += String.format("第1项到第%d项，请您选择...", items.length);
			DialogueDispatch.sendMsg(context, temp);
			
			DialogueDispatch.beginWait(4,1,items.length);
			// The loop above left i at items.length, so it is reset to give the full timeout.
			i=0;
			while (! DialogueDispatch.WaitData()){
				if (i++<TIME_COUNT){
					try {
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
				}else {
					break;
				}
			}
			if (i<TIME_COUNT){
				result = DialogueDispatch.getInt()-1;
			}else{
				DialogueDispatch.sendMsg(context, "那就有时间再说了，[:D]");
			}
			DialogueDispatch.endWait(4);
		}
		return result;
	}
	
	public static TaskDialogue getTaskDialogue(final Context context,final int task){
		TaskDialogue result = new TaskDialogue(context);
		result.thread = new Thread(){
			
			@Override
			public void run() {
				try {
					// Delays the task by 200 ms once the thread starts.
					sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switch (task) {
				case TaskDialogue.type_suggest:
					SuggestTask(context);
					break;
				case TaskDialogue.type_undoassess:
					UndoAssessTask(context);
					break;
				case TaskDialogue.type_dueassess:
					DueAssessTask(context);
					break;
				case TaskDialogue.type_greeting:
					GreetingTask(context);
					break;
				case TaskDialogue.type_set_voicer:
					// The index is chosen from names_label but used on names, so the two arrays
					// must line up position by position.
					int tempInt = SelectItemTask(context,SpeakSetting.names_label);
					if (tempInt != -1){
						SpeakSetting.myVoice.setAttribute(SpeakSetting.type_name, SpeakSetting.names[tempInt]);
						// The value is pushed to the speech engine before it is saved, and the
						// confirmation is sent last.
						SpeakUtils.getInstance().setParamWithObject();
						SpeakSetting.myVoice.Save(context);
						DialogueDispatch.sendMsg(context, "语音设置成功！");
					}
					Log.i("", String.format("Select %d", tempInt));
					break;
				case TaskDialogue.type_set_voice_speed:
					// Speed, pitch and volume all take 0 to 100, and a -1 from a timeout leaves
					// the setting unchanged.
					tempInt = SelectIntTask(context,0,100);
					if (tempInt != -1){
						SpeakSetting.myVoice.setAttribute(SpeakSetting.type_speed, String.valueOf(tempInt));
						SpeakUtils.getInstance().setParamWithObject();
						SpeakSetting.myVoice.Save(context);
						DialogueDispatch.sendMsg(context, "语速设置成功！");
					}
					Log.i("", String.format("Select %d", tempInt));
					break;
				case TaskDialogue.type_set_voice_pitch:
					tempInt = SelectIntTask(context,0,100);
					if (tempInt != -1){
						SpeakSetting.myVoice.setAttribute(SpeakSetting.type_pitch, String.valueOf(tempInt));
						SpeakUtils.getInstance().setParamWithObject();
						SpeakSetting.myVoice.Save(context);
						DialogueDispatch.sendMsg(context, "音调设置成功！");
					}
					Log.i("", String.format("Select %d", tempInt));
					break;
				case TaskDialogue.type_set_voice_volume:
					tempInt = SelectIntTask(context,0,100);
					if (tempInt != -1){
						SpeakSetting.myVoice.setAttribute(SpeakSetting.type_volume, String.valueOf(tempInt));
						SpeakUtils.getInstance().setParamWithObject();
						SpeakSetting.myVoice.Save(context);
						DialogueDispatch.sendMsg(context, "音量设置成功！");
					}
					Log.i("", String.format("Select %d", tempInt));
					break;
				case TaskDialogue.type_hello:
					SayHelloTask(context);
					break;
				case TaskDialogue.type_bye:
					SayByeTask(context);
					break;
				// Any other code ends the thread without sending anything.
				default:
					break;
				}
			}
		};		
		return result;
	}
}
