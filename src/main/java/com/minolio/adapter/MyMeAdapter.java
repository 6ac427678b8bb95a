/*
 * Fills rows of a settings-style list from MeBean entries, where each bean's flags switch on or
 * off a right icon, a spacer above the row, an avatar decoded from a file path and a nickname.
 * Rows are recycled, so every flag sets visibility in both directions. The layout comes from the
 * resource id given to the constructor.
 */
package com.minolio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minolio.bean.MeBean;
import com.minolio.mylife.R;

import java.util.List;

public class MyMeAdapter extends ArrayAdapter<MeBean> {

	int resource;
	Context context;
	List<MeBean> objects;

	public MyMeAdapter(Context context, int resource, List<MeBean> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater vi = LayoutInflater.from(context);
			view = vi.inflate(resource, null);
		}

		LinearLayout top_view = (LinearLayout) view.findViewById(R.id.me_distance);
		ImageView left_iv = (ImageView) view.findViewById(R.id.me_left_icon);
		ImageView right_iv = (ImageView) view.findViewById(R.id.me_right_icon);
		ImageView right_iv_image = (ImageView) view.findViewById(R.id.me_right_image);
		TextView right_nick=(TextView) view.findViewById(R.id.me_right_nick);
		TextView textview = (TextView) view.findViewById(R.id.me_text);

		// The left icon is only set when the bean gives a non-zero resource id.
		if(objects.get(position).getLeftImgId()!=0){
			left_iv.setImageResource(objects.get(position).getLeftImgId());
		}
		if(objects.get(position).isIsrightImgShow()){
			right_iv.setImageResource(objects.get(position).getRightImgId());
			right_iv.setVisibility(View.VISIBLE);
		}else{
			right_iv.setVisibility(View.GONE);
		}
		// The me_distance view acts as a spacer above the row, shown only when the bean asks for
		// it.
		if(objects.get(position).isDistanceShow()){
			top_view.setVisibility(View.VISIBLE);
		}else{
			top_view.setVisibility(View.GONE);
		}
		if(objects.get(position).isAvatarShow()){
			right_iv_image.setVisibility(View.VISIBLE);
        	String imgfilepath=objects.get(position).getImgSrc();
    		if(!imgfilepath.isEmpty()){
    			// decodeFile returns null when the file can't be decoded, and setting a null
    			// bitmap leaves the avatar view empty.
    			Bitmap mybitmap=BitmapFactory.decodeFile(imgfilepath);
     		    right_iv_image.setImageBitmap(mybitmap);
    		}
		}else{
			right_iv_image.setVisibility(View.GONE);
		}
		 textview.setText(objects.get(position).getTitle());
		// The nickname view is shown whenever the flag is set, but its text is only replaced when
		// the value is non-null and non-empty.
		if(objects.get(position).isNickShow()){
			right_nick.setVisibility(View.VISIBLE);
			String nickname=objects.get(position).getTextValue();
			if(nickname!=null && !nickname.isEmpty())
				 right_nick.setText(nickname);
		}else{
			right_nick.setVisibility(View.GONE);
		}
		textview.setText(objects.get(position).getTitle());

		return view;
	}
}
