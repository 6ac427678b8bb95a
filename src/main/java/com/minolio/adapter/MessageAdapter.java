/*
 * Backs the chat list with the conversation owned by the ChatActivity that is passed in as
 * context; getCount and getItem read straight from that shared MLConversation. getView inflates a
 * received or sent row for each message, fills its text through handleTextMessage, and shows
 * either the avatar or the unread dot. It then decides from the previous message's time whether
 * the row shows a timestamp. Showing a row has side effects: the message is marked read, saved,
 * and its system notification is cancelled.
 */
package com.minolio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolio.bean.MLConversation;
import com.minolio.bean.MLMessage;
import com.minolio.custom.Constant;
import com.minolio.mylife.ChatActivity;
import com.minolio.mylife.R;
import com.minolio.service.PreferencesService;
import com.minolio.util.Ddate;
import com.minolio.util.SmileUtils;
import com.minolio.widget.TextViewFixTouchConsume;

@SuppressLint({ "SdCardPath", "InflateParams" })
public class MessageAdapter extends BaseAdapter {

	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	private Context context;
	private String username;
	private LayoutInflater inflater;
	private Activity activity;
	private MLConversation mConversation;
	// Avatar for sent rows, decoded once in the constructor from the cfg_avatar preference path;
	// it stays null if the path is empty or decoding fails, and then the layout's own image is
	// kept.
	private Bitmap bitmap=null;//头像

	// The context must be a ChatActivity because it is cast twice; the adapter keeps a reference
	// to its conversation rather than a copy, so messages added there appear once refresh is
	// called.
	public MessageAdapter(Context context, String username, int chatType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		activity = (Activity) context;
		mConversation=((ChatActivity)context).conversation;
		 PreferencesService ps=new PreferencesService(context);
		    String imgfilepath=ps.getPreference(R.string.cfg_avatar);
		   if(!imgfilepath.isEmpty()){
			    Bitmap mybitmap=BitmapFactory.decodeFile(imgfilepath);
			    if(mybitmap!=null) bitmap=mybitmap;
		   }
	}

	public void setUser(final String user) {
		this.username = user;
	}

	@Override
	public int getCount() {
		return mConversation.getMsgCount();
	}

	// Call after the shared conversation changes so the list asks getCount and getView again.
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public MLMessage getItem(int position) {
		return mConversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// direct 0 is a received message, anything else a sent one
	private View createViewByMessage(final MLMessage msg, final int position) {

		Log.i("createViewByMessage", "message.direct = " + msg.direct);
		return msg.direct == Constant.MSG_RECEIVE ? inflater.inflate(
				  R.layout.row_received_message,null) : inflater.inflate(R.layout.row_sent_message, null);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MLMessage message = getItem(position);

		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call instead of reusing convertView, so a row always has
		// the layout that matches its message's direction.
		convertView = createViewByMessage(message, position);

		holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
		holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread);
		holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
		holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);

	    CharSequence chats;
		if(Build.VERSION.SDK_INT >= 24){
			chats = Html.fromHtml(message.getMessage()+">=24");
		}else{
			chats = Html.fromHtml(message.getMessage()+"<24");
		}
		holder.tv.setText(chats);	

		// The unread flag is read before handleTextMessage clears and saves it; swapping these two
		// steps would always hide the unread dot.
		boolean unread = message.isNew();
		handleTextMessage(message, holder, position);

		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);

		if (message.direct==Constant.MSG_SEND) {
			if(bitmap!=null)  holder.head_iv.setImageBitmap(bitmap);
		} else {
			if(unread){
				holder.iv_read_status.setVisibility(View.VISIBLE);
			}else{
				holder.iv_read_status.setVisibility(View.GONE);
			}
		}

		// The first row always shows its time; later rows show it only when at least 30000 ms have
		// passed since the previous message, e.g. messages at 100000 and 125000 differ by 25000,
		// so the second row's timestamp is hidden.
		if (position == 0) {

			timestamp.setText(Ddate.getNewChatTime(message.getMsgTime()));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			MLMessage prevMessage = mConversation.getMessage(position - 1);
			if ((message.getMsgTime() - prevMessage.getMsgTime()) < 30000) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(Ddate.getNewChatTime(message.getMsgTime()));
				timestamp.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private void handleTextMessage(MLMessage message, ViewHolder holder, final int position) {

		// SmileUtils turns the raw body into a Spannable that replaces whatever text getView set
		// earlier.
		Spannable span = SmileUtils.getSmiledText(context, message.getMessage());

		holder.tv.setText(span, TextView.BufferType.SPANNABLE);


		if(message.direct==Constant.MSG_RECEIVE){
			String msgbody=message.getMessage();
			// A received body containing an anchor tag is parsed as HTML instead, and the custom
			// movement method lets its links respond to taps.
			if(msgbody.indexOf("<a href")!=-1){
				Log.i("handleTextMessage", msgbody);
				holder.tv.setText(Html.fromHtml(msgbody));
				holder.tv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			}
		}
		// A non-zero code is used as the id of the system notification to cancel; 0 means there is
		// none.
		if(message.getCode()!=0){
			 NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);   
			 mNM.cancel(message.getCode());
		}
		message.setNew(false);
		message.save();
	}
	
	// Parses the HTML, then covers every URLSpan's range with an added ClickableSpan that uses the
	// same flags; tapping one only logs its URL.
	private CharSequence getClickableHtml(String html) {
		   Spanned spannedHtml = Html.fromHtml(html);
		   SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		   URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		   for(final URLSpan span : urls) {
		      setLinkClickable(clickableHtmlBuilder, span);
		   }
		   return clickableHtmlBuilder;
		}
	
	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, 

   final URLSpan urlSpan) {
   int start = clickableHtmlBuilder.getSpanStart(urlSpan);
   int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
   int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
   ClickableSpan clickableSpan = new ClickableSpan() {
		 @Override
		 public void onClick(View view) {
			 Log.i("setLinkClickable", "URL-click:" + urlSpan.getURL());
		 }
   };
   clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
}

	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView head_iv;
		ImageView playBtn;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_read_status;
		TextView tv_ack;
		TextView tv_delivered;
		TextView tv_userId;
		TextView timeLength;
		TextView size;
	}

}
