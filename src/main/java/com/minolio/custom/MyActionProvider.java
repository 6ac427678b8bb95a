/*
 * An action-bar provider that shows no view of its own and instead rebuilds a submenu each time
 * the framework prepares it. Eight entries are added, each with a string-resource title, an icon
 * and a click listener that starts one activity. Seven of them open list screens and pass
 * MainActivity's curIndex as the "index" extra, while the settings entry passes nothing. The
 * constructor's context is therefore expected to be a MainActivity for those seven listeners to
 * work.
 */
package com.minolio.custom;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.minolio.mylife.ListAlarmActivity;
import com.minolio.mylife.ListAssessActivity;
import com.minolio.mylife.ListKnowActivity;
import com.minolio.mylife.ListProductActivity;
import com.minolio.mylife.ListReportActivity;
import com.minolio.mylife.ListServiceActivity;
import com.minolio.mylife.ListTaskActivity;
import com.minolio.mylife.MainActivity;
import com.minolio.mylife.R;
import com.minolio.mylife.SettingActivity;

public class MyActionProvider extends ActionProvider 
{
	/**
	 * Used both to read string resources and to start the activities; the listeners also cast it
	 * to MainActivity.
	 */
	Context context;
	public MyActionProvider(Context _context) 
	{
		super(_context);
		context = _context;
	}
	
	@Override
	public View onCreateActionView() 
	{
		return null;// only the sub menu is used
	}
	@Override 
    public boolean hasSubMenu() 
    {            			
            // Returning true makes the framework call onPrepareSubMenu when the item is opened,
            // instead of expecting an action view.
            return true;
    } 
	@Override 
    public void onPrepareSubMenu(SubMenu subMenu) 
    {
		// This method runs on every opening, so clearing first stops the eight entries from being
		// added again each time.
		subMenu.clear();
		//-------------------------item-know
        MenuItem more = subMenu.add(context.getString(R.string.item_know));
        // Titles and icons come from resources matched by name to each target screen.
        more.setIcon(R.drawable.item_know);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				// Each listener builds an explicit intent for one screen, and the blocks below
				// follow the same pattern.
				Intent intent = new Intent(context, ListKnowActivity.class);
				// curIndex is read at click time, not when the menu is built, so the list screen
				// gets the index current when tapped; a context that is not a MainActivity throws
				// ClassCastException here.
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				// Returning true marks the click as handled, so no other handling is tried for it.
				return true;
			}
        });  
        //-------------------------item-assess
        more = subMenu.add(context.getString(R.string.item_assess));
        more.setIcon(R.drawable.item_assess);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				Intent intent = new Intent(context, ListAssessActivity.class);
				// Same "index" extra as the other list screens, so each can open at the item
				// selected in MainActivity.
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				return true;
			}
        });       
        //-------------------------item-report
        more = subMenu.add(context.getString(R.string.item_report));
        more.setIcon(R.drawable.item_report);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				Intent intent = new Intent(context, ListReportActivity.class);
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				return true;
			}
        });  
        //-------------------------item-alarm
        more = subMenu.add(context.getString(R.string.item_alarm));
        more.setIcon(R.drawable.item_alarm);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				Intent intent = new Intent(context, ListAlarmActivity.class);
				// The alarm list also receives the current index.
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				return true;
			}
        });  
        //-------------------------item-task
        more = subMenu.add(context.getString(R.string.item_task));
        more.setIcon(R.drawable.item_task);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				Intent intent = new Intent(context, ListTaskActivity.class);
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				return true;
			}
        }); 
        //-------------------------item-product
        more = subMenu.add(context.getString(R.string.item_product));
        more.setIcon(R.drawable.item_product);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				Intent intent = new Intent(context, ListProductActivity.class);
				// Same extra again for the product list.
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				return true;
			}
        }); 
        //-------------------------item-service
        more = subMenu.add(context.getString(R.string.item_service));
        more.setIcon(R.drawable.item_service);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				Intent intent = new Intent(context, ListServiceActivity.class);
				// The service list is the last entry that depends on MainActivity's state.
				intent.putExtra("index", ((MainActivity) context).curIndex);
				context.startActivity(intent);
				return true;
			}
        });
        //-------------------------item-setting
        more = subMenu.add(context.getString(R.string.item_setting));
        more.setIcon(R.drawable.item_setting);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) 
			{
				// The settings screen gets no "index" extra, so this listener works with any
				// context.
				Intent intent = new Intent(context, SettingActivity.class);
				context.startActivity(intent);
				return true;
			}
        });
        // The base method runs after the eight entries are added.
        super.onPrepareSubMenu(subMenu);
    } 
}
