/*
 * Backs an expandable list of one device's schedules. Group 0 holds timers, group 1 count-downs
 * and group 2 anti-theft entries, each as a List inside the shared groups list; titles come from a
 * string array indexed by group. Three slot lists mirror the groups and are rebuilt by the refresh
 * methods after every set or remove. The onAdd methods read those lists to enforce the limits (10
 * timers, 1 count-down, 1 anti-theft) and pick a free slot number. They then start the matching
 * add activity with the device's MAC and that slot as "useNum".
 */
package com.pelralia.monmentum.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Toast;

import com.pelralia.monmentum.R;
import com.pelralia.monmentum.activity.AddAntiThiefActivity;
import com.pelralia.monmentum.activity.AddCountDownActivity;
import com.pelralia.monmentum.activity.AddTimerSwitchActivity;
import com.pelralia.monmentum.domain.AntiThief;
import com.pelralia.monmentum.domain.CountDown;
import com.pelralia.monmentum.domain.Device;
import com.pelralia.monmentum.domain.TimeSwitcher;
import com.pelralia.monmentum.network.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceScheduleAdapter extends BaseExpandableListAdapter {	

	Context context;
	private LayoutInflater inflater = null;
	/**
	 * Outer list indexed by group position; each element is a List of that group's items. The set
	 * and remove methods change it in place, so the caller's list changes too.
	 */
	private List groups = null;
	private Device device;
	/**
	 * Slot numbers of the timers in group 0. Its size is what getTimerCount reports.
	 */
	private List timerList = new ArrayList();
	private List countDownList = new ArrayList();
	/**
	 * Holds the value 1 once per anti-theft item, so contains(1) is true exactly when at least one
	 * exists.
	 */
	private List antiThiefList = new ArrayList();
	private String[] groupTitles;
	
	//构造函数，参数为上下文以及一个包含所有数据的List
	public DeviceScheduleAdapter(Context context, List groups, Device device){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.device = device;
		// These refreshes read groups through getGroup, so groups must already be assigned and
		// hold at least three entries, or get throws.
		refreshTimerList();
		refreshCountDownList();
		refreshAntiThiefList();
		// getGroupView indexes this array by group position, so it needs one title per group.
		groupTitles = context.getResources().getStringArray(R.array.wifi_option_title);
	}

	private void refreshTimerList(){
		// When the group entry is null, the previous slot list is kept unchanged.
		if(getGroup(0) != null){
			timerList.clear();
			List timers = (List)getGroup(0);
			Iterator it = timers.iterator();
			while(it.hasNext()){	
				TimeSwitcher item = (TimeSwitcher)it.next();
				// The int cast stores Integers, which is the type nextTimerIndex's contains(i)
				// compares against.
				timerList.add((int)item.getSlot());
			}
		}
	}
	
	private void refreshCountDownList(){
		if(getGroup(1) != null){
			countDownList.clear();
			List countDowns = (List)getGroup(1);
			Iterator it = countDowns.iterator();
			while(it.hasNext()){	
				CountDown item = (CountDown)it.next();
				countDownList.add(item.getSlot());
			}
		}
	}
	
	private void refreshAntiThiefList(){
		if(getGroup(2) != null){
			antiThiefList.clear();
			List antiThiefs = (List)getGroup(2);
			Iterator it = antiThiefs.iterator();
			while(it.hasNext()){	
				it.next();
				antiThiefList.add(1);
			}
		}
	}
	
	//返回下一个可用的定时器的编号
	public int nextTimerIndex(){
		// Returns the lowest unused timer slot from 1 to 10. For example, slots {1, 2, 4} give 3,
		// and all ten taken gives 0.
		for(int i=1;i<=10;i++){
			if(!timerList.contains(i)){
				return i;
			}
		}
		return 0;
	}
	
	public TimeSwitcher removeTimer(int position){
		// Removal is by element, not index, so the first item equal to the one at this position is
		// the one removed.
		TimeSwitcher item = (TimeSwitcher)((List)getGroup(0)).get(position);
		((List)getGroup(0)).remove(item);
		refreshTimerList();	
		notifyDataSetChanged();
		return item;
	}

	public void onAddTimer(View v){
		Intent intent = new Intent(context, AddTimerSwitchActivity.class);
		// The intent is built before the limit check but is only started when a slot is free.
		intent.putExtra("mac", device.getMacAddress());
		//最多放10个定时器
		if(getTimerCount() >= 10){
			Toast.makeText(context, context.getResources().getString(R.string.timer_limit_notify), Toast.LENGTH_LONG).show();
		} else {
			// useNum tells the add screen which slot number the new timer takes.
			intent.putExtra("useNum", nextTimerIndex());
			context.startActivity(intent);
		}
	}
	
	public void setTimerList(List list){
		// Removing and re-inserting at index 0 replaces the timer group while keeping groups 1 and
		// 2 at their positions.
		groups.remove(0);
		groups.add(0, list);
		refreshTimerList();
		notifyDataSetChanged();
	}
	
	//返回下一个可用的倒计时器的编号
	public int nextCountDownIndex(){
		// A count-down always uses slot 11. The result is 11 when no count-down holds it, and 0
		// otherwise.
		for(int i=11;i<=11;i++){
			if(!countDownList.contains(i)){
				return i;
			}
		}
		return 0;
	}
		
	public CountDown removeCountDown(int position){
		CountDown item = (CountDown)((List)getGroup(1)).get(position);
		((List)getGroup(1)).remove(item);
		refreshCountDownList();	
		notifyDataSetChanged();
		return item;
	}

	public void onAddCountDown(View v){
		Intent intent = new Intent(context, AddCountDownActivity.class);
		intent.putExtra("mac", device.getMacAddress());
		//只能放1个倒计时
		if(getCountDownCount() >= 1){
			Toast.makeText(context, context.getResources().getString(R.string.count_down_limit_notify), Toast.LENGTH_LONG).show();
		} else {
			// With the count-down limit of one, this branch only runs when the list is empty, so
			// useNum is 11.
			intent.putExtra("useNum", nextCountDownIndex());
			context.startActivity(intent);
		}
	}
	
	public void setCountDownList(List list){
		groups.remove(1);
		groups.add(1, list);
		refreshCountDownList();
		notifyDataSetChanged();
	}
	
	//返回下一个可用的防盗的编号
	public int nextAntiThiefIndex(){
		// Anti-theft uses only slot 1. Because refreshAntiThiefList stores 1 per item, any
		// existing item makes this return 0.
		for(int i=1;i<=1;i++){
			if(!antiThiefList.contains(i)){
				return i;
			}
		}
		return 0;
	}
		
	public AntiThief removeAntiThief(int position){
		AntiThief item = (AntiThief)((List)getGroup(2)).get(position);
		((List)getGroup(2)).remove(item);
		refreshAntiThiefList();	
		notifyDataSetChanged();
		return item;
	}
	
	public void onAddAntiThief(View v){
		Intent intent = new Intent(context, AddAntiThiefActivity.class);
		intent.putExtra("mac", device.getMacAddress());
		//只能放1个防盗
		if(getAntiThiefCount() >= 1){
			Toast.makeText(context, context.getResources().getString(R.string.anti_thief_limit_notify), Toast.LENGTH_LONG).show();
		} else {
			intent.putExtra("useNum", nextAntiThiefIndex());
			context.startActivity(intent);
		}
	}
	
	public void setAntiThiefList(List list){
		groups.remove(2);
		groups.add(2, list);
		refreshAntiThiefList();
		notifyDataSetChanged();
	}	
	
	public int getTimerCount(){
		// These counts come from the slot lists rather than the groups, so they match the groups
		// only after the corresponding refresh has run.
		return timerList == null? 0:timerList.size();
	}
	
	public int getCountDownCount(){
		return countDownList == null? 0:countDownList.size();
	}
	
	public int getAntiThiefCount(){
		return antiThiefList == null? 0:antiThiefList.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List)(groups.get(groupPosition))).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Object object = getChild(groupPosition, childPosition);
		
		Resources resources = context.getResources();
		
		// A fresh layout is inflated on every call, whatever convertView holds. For a group
		// outside 0–2, the passed convertView is used as it stands.
		if(groupPosition == 0){
			convertView = inflater.inflate(R.layout.elv_timer_child_item, parent, false);	
			
		}else if(groupPosition == 1){
			convertView = inflater.inflate(R.layout.elv_count_down_child_item, parent, false);			
						
		}else if(groupPosition == 2){
			convertView = inflater.inflate(R.layout.elv_anti_thief_child_item, parent, false);
						
		}
		TwoTextHolder twoTextHolder = null;
		ThreeTextHolder threeTextHolder = null;
		TextImageTextHolder textImageTextHolder = null;
		
			// A new holder is built on every call. Only the holder for this row's group is filled;
			// the other two stay null.
			if(groupPosition == 0){
				textImageTextHolder = new TextImageTextHolder(this);
				textImageTextHolder.timeView = convertView.findViewById(R.id.tv_time);	
				textImageTextHolder.iconView = convertView.findViewById(R.id.iv_open);							
				textImageTextHolder.daysView = convertView.findViewById(R.id.tv_week);
				textImageTextHolder.statusView = convertView.findViewById(R.id.tv_isopen);
				
			}else if(groupPosition == 1){
				threeTextHolder = new ThreeTextHolder(this);
				threeTextHolder.hoursView = convertView.findViewById(R.id.tv_hour);
				threeTextHolder.minutesView = convertView.findViewById(R.id.tv_minute);
				threeTextHolder.actionView = convertView.findViewById(R.id.tv_open);
						
			}else if(groupPosition == 2){				
				twoTextHolder = new TwoTextHolder(this);
				twoTextHolder.titleView = convertView.findViewById(R.id.tv_from);
				twoTextHolder.subtitleView = convertView.findViewById(R.id.tv_to);
						
			}
		
		// Rows carry their group and child positions as tags. Group headers set the child tag to
		// -1, so a reader of the tags can tell headers from children.
		convertView.setTag(R.id.expande_group_id, groupPosition);
		convertView.setTag(R.id.expande_child_id, childPosition);
				
		if(groupPosition == 0){
			TimeSwitcher item = (TimeSwitcher)object;
			
			String time = AlarmUtils.formatTime(item.getHour(), item.getMinute());
			textImageTextHolder.timeView.setText(time);	
			
			String[] daysOfWeek = resources.getStringArray(R.array.day_of_week);
			String days = AlarmUtils.describeDays(item.getDays(), daysOfWeek);
			textImageTextHolder.daysView.setText(days);
			
			String[] switchStates = resources.getStringArray(R.array.switch_state);			
			// Action 1 shows the first switch_state string; any other value shows the second.
			String switchState = item.getAction() == 1? switchStates[0]:switchStates[1];
			textImageTextHolder.statusView.setText(switchState);
			
			// An enabled value of 1 shows button_on; any other value shows button_off.
			int iconRes = item.getEnabled() == 1?R.drawable.button_on:R.drawable.button_off;
			textImageTextHolder.iconView.setBackgroundResource(iconRes);
			
			// The listener captures this item, so a tap toggles exactly the timer shown in this
			// row.
			textImageTextHolder.iconView.setOnClickListener(new TimeSwitcherClickListener(this, item));
			
		}else if(groupPosition == 1){
			CountDown item = (CountDown)object;
			
			// Index 0 holds the hours and index 1 the minutes left until the count-down's hour and
			// minute.
			long[] asHrsMins = AlarmUtils.timeUntil(item.getHour(), item.getMinute());
			
			threeTextHolder.hoursView.setText("" + asHrsMins[0]);
			threeTextHolder.minutesView.setText("" + asHrsMins[1]);
			
			String[] action = resources.getStringArray(R.array.switch_state);			
			String actionStr = item.getAction() == 1? action[0]:action[1];
			threeTextHolder.actionView.setText(actionStr);
			
		}else if(groupPosition == 2){
			
			AntiThief item = (AntiThief)object;
			
			// Start and end are stored in seconds and scaled to milliseconds for Date. The L
			// suffix keeps the product in long, so 3,600 s becomes 3,600,000 ms without int
			// overflow.
			long delay = item.getStartTime() * 1000L;
			long duration = item.getEndTime() * 1000L;
			Date fromDate = new Date(delay);
			Date toDate = new Date(duration);
			// SimpleDateFormat uses the default locale and time zone, so the shown times follow
			// the phone's settings.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			twoTextHolder.titleView.setText(format.format(fromDate));
			twoTextHolder.subtitleView.setText(format.format(toDate));
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List)groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextTwoImageHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.elv_group_item, parent, false);
			
			holder = new TextTwoImageHolder(this);
			holder.container = convertView.findViewById(R.id.rl_group_item);
			holder.titleView = convertView.findViewById(R.id.tv_name);
			holder.addIcon = convertView.findViewById(R.id.iv_add);
			holder.expandIcon = convertView.findViewById(R.id.iv_is_expande);
			
			convertView.setTag(holder);
		}else{
			holder = (TextTwoImageHolder)convertView.getTag();
		}
		
		convertView.setTag(R.id.expande_group_id, groupPosition);
		convertView.setTag(R.id.expande_child_id, -1);
		
		String title = groupTitles[groupPosition];
		holder.titleView.setText(title);
		// Group 3's header is hidden entirely for device types "11" and "16". For any other type
		// it is shown as a title only, without the add and expand icons.
		if(groupPosition == 3){
			if(device.getDeviceType().equals("11") || device.getDeviceType().equals("16"))
				holder.container.setVisibility(View.GONE);
			else {
				holder.addIcon.setVisibility(View.GONE);
				holder.expandIcon.setVisibility(View.GONE);
			}
		}
		else{
			// All three views are reset here because a recycled header may have had them hidden.
			holder.container.setVisibility(View.VISIBLE);
			holder.addIcon.setVisibility(View.VISIBLE);
			holder.expandIcon.setVisibility(View.VISIBLE);
			if(isExpanded){
				// The arrow points up while the group is expanded and down while it is collapsed.
				holder.expandIcon.setImageResource(R.drawable.sjx_to_top);
			}else{
				holder.expandIcon.setImageResource(R.drawable.sjx_to_bot);
			}
		}		
		// The listener receives the group position, so one class serves the add icon of every
		// group.
		holder.addIcon.setOnClickListener(new ItemClickListener(this, groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when items are removed, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
