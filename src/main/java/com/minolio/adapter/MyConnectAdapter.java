/*
 * Shows a sorted contact list in which each row has an image and a name, and a letter header
 * appears above the first row of each section. The SectionIndexer passed in maps between row
 * positions and sections, and the header text comes from the bean's sort key.
 */
package com.minolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.minolio.bean.UserBean;
import com.minolio.mylife.R;

import java.util.List;

public class MyConnectAdapter extends ArrayAdapter<UserBean> {

	int resource;
	SectionIndexer sectionIndexer;
	Context context;
	List<UserBean> objects;

	public MyConnectAdapter(Context context, int resource, List<UserBean> objects,
			SectionIndexer sectionIndexer) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.objects = objects;
		this.sectionIndexer = sectionIndexer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A recycled row is reused; otherwise item_connect is inflated.
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater vi = LayoutInflater.from(context);
			view = vi.inflate(R.layout.item_connect, null);
		}

		LinearLayout keyLayout = (LinearLayout) view.findViewById(R.id.key_layout);
		TextView keyTextView = (TextView) view.findViewById(R.id.key);
		ImageView valueImageView = (ImageView) view.findViewById(R.id.valueImg);
		TextView valueTextView = (TextView) view.findViewById(R.id.value);

		valueImageView.setImageResource(objects.get(position).getImageId());
		valueTextView.setText(objects.get(position).getUser());

		// A header shows only where the row is the first position of its section, e.g. with rows
		// 0–2 in A and 3–5 in B, row 3 maps to B, B starts at 3, so row 3 shows "B" and rows 4–5
		// hide it.
		int section = sectionIndexer.getSectionForPosition(position); // 取当前position
																		// 所属的section
		if (position == sectionIndexer.getPositionForSection(section)) {
			keyLayout.setVisibility(View.VISIBLE);
			keyTextView.setText(objects.get(position).getSort());
		} else {
			keyLayout.setVisibility(View.GONE);
		}
		return view;
	}
}
