/*
 * Builds and manages a vertical list of visit item views in one of four modes, filling it from a
 * list the caller passes in and writing edits back into that same list object. The constructor
 * creates the container and fills it once. In modes 0 and 2 an add button follows the items, and
 * the listener classes call addItem, remove views and then call renumberItems. Most loops count
 * every child except the last two as an item view. computeTimeSlots, applyTimes and hasExpiredItem
 * work out dates from each item's count and type, while findLatestDate reads the stored date and
 * time strings.
 */
package com.hk515.main.tool.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hk515.docclient.R;
import com.hk515.entity.VisitItemInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitItemsLayout {
	private Activity activity; 
	/**
	 * Selects both the fill routine in setupLayout and the branches in collectItems,
	 * createItemView and hasExpiredItem: 0 cycle, 1 info, 2 time, 3 plan.
	 */
	private int mode; //模式
	/**
	 * Label for the pull button of new items; only modes 0 and 2 set it, so in other modes it
	 * stays empty.
	 */
	private String hintText = "";
	/**
	 * addItem refuses to add once the item count reaches this value.
	 */
	private int maxItems = 50; //最大可以存在的时间单元
	
	/**
	 * The caller's list; collectItems clears it and refills it in place, so the caller's reference
	 * sees the result.
	 */
	private List<VisitItemInfo> infoList;
	LinearLayout container;
	/**
	 * Scratch fields that each loop overwrites; they hold no state between calls.
	 */
	private VisitModel_Item_View currentItemView;
	private VisitItemInfo currentInfo;
	private View addButton;
	
	/** 
	 * @param infoList 用来存储数据的list
	 * @param addButton 添加按钮
	 * @param mode 模式
	 */
	public VisitItemsLayout(List<VisitItemInfo> infoList, final Activity activity, View addButton, int mode) {
		this.infoList = infoList;
		this.activity = activity;
		this.addButton = addButton;
		this.mode = mode;
		setupLayout();
	}
	
	public LinearLayout getContainer() {
		return container;
	}
	
	private void setupLayout() {
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		LayoutTransition transition = new LayoutTransition();
		// Appearing views slide in from one screen width to the left, and disappearing views slide
		// out one screen width to the right.
		ObjectAnimator animIn = ObjectAnimator.ofFloat(this, "translationX", new float[]{-AppUtils.getScreenWidth(activity), 0f});
		ObjectAnimator animOut = ObjectAnimator.ofFloat(this, "translationX", new float[]{0f, AppUtils.getScreenWidth(activity)});
		transition.setAnimator(LayoutTransition.APPEARING, animIn);
		transition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
		container.setLayoutTransition(transition);
		
		// Any mode outside 0 to 3 leaves the container empty.
		switch (mode) {
		case 0:
			initCycleItems();
			break;
		case 1:
			initInfoItems();
			break;
		case 2:
			initTimeItems();
			break;
		case 3:
			initPlanItems();
			break;
		default:
			break;
		}
	}	
	
	private void initInfoItems() {
		// Mode 1 is read only: editors are hidden and no remove listeners or add button are
		// attached.
		if (infoList == null || infoList.size()<=0) {
			return;
		}
		for (int i=0; i<infoList.size(); i++) {
			currentInfo = infoList.get(i);
			VisitModel_Item_View tempView = new VisitModel_Item_View(activity, mode);
			// Every entry after the first shows its interval from the previous visit; the first
			// entry shows only its content.
			if (i > 0) {
				tempView.pullButton.setText("距上次");
				tempView.setModelText(currentInfo);
			} else {
				tempView.contentView.setText(currentInfo.getVisit_Content());
				tempView.editText.setText(currentInfo.getVisit_Content());
				tempView.setFirstVisitHidden();
			}
			tempView.hideEditors();
			container.addView(tempView);
		}
	}
	
	private void initCycleItems() {
		// Set before the empty check so that items added later still get the label even when the
		// list starts empty.
		hintText = "请选择周期";
		if (infoList != null && infoList.size()>0) {
			for (int i=0; i<infoList.size(); i++) {
				currentInfo = infoList.get(i);
				VisitModel_Item_View tempView = new VisitModel_Item_View(activity, mode);
				if (i>0) {
					tempView.setModelText(currentInfo);
					tempView.pullButton.setText("距上次");
					tempView.hideRangeAndContent();
				} else {
					tempView.contentView.setText(currentInfo.getVisit_Content());
					tempView.editText.setHint("请输入随访日程");
					tempView.editText.setText(currentInfo.getVisit_Content());
					// The first entry gets no range or interval, but it still gets a remove
					// listener below.
					tempView.setFirstVisitLocked();
				}
				tempView.removeButton.setOnClickListener(new ItemRemoveListener(this, tempView));
				container.addView(tempView);
			}
		}
		//添加addbutton
		container.addView(addButton);
		addButton.setOnClickListener(new AddItemListener(this));
	}
	
	private void initTimeItems() {
		hintText = "请选择时间";
		// An empty list returns here, before the add button is appended.
		if (infoList == null || infoList.size()<=0) {
			return;
		}
		for (int i=0; i<infoList.size(); i++) {
			currentInfo = infoList.get(i);
			VisitModel_Item_View tempView = new VisitModel_Item_View(activity, mode);
			//填充文字
			tempView.setPlanText(currentInfo);
			tempView.hideDateViews();
				
			tempView.removeButton.setOnClickListener(new PlanRemoveListener(this, tempView));
			// The first entry's expand control is disabled and its icon turned gray.
			if (i==0) {
				tempView.expandView.setEnabled(false);
				//展开按钮不可用
				((ImageView)tempView.findViewById(R.id.visit_icon_img)).setBackgroundResource(R.drawable.icon_visit_gray);
				tempView.editText.setHint("请输入日程内容");
			}
			container.addView(tempView);
		}
		container.addView(addButton);
		//添加addbutton
		addButton.setOnClickListener(new AddPlanListener(this));
	}
	
	private void initPlanItems() {
		if (infoList == null || infoList.size()<=0) {
			return;
		}
		// Mode 3 shows read-only plan rows, with no remove listeners and no add button.
		for (int i=0; i<infoList.size(); i++) {
			currentInfo = infoList.get(i);
			VisitModel_Item_View tempView = new VisitModel_Item_View(activity, mode);
			//填充文字
			tempView.setPlanText(currentInfo);
			tempView.hideDateEditors();
			
			container.addView(tempView);
		}
	}

	/**
	 * @return 执行后的infolist，如果信息不准确返回null
	 */
	public List<VisitItemInfo> collectItems() {
		// In modes 0 and 2, each item is numbered from 1 by its position. A null from any item
		// aborts with null and leaves infoList untouched. Modes 1 and 3 collect nothing, so
		// infoList ends up empty.
		List<VisitItemInfo> collected = new ArrayList<VisitItemInfo>();
		switch (mode) {
		case 0:
			for (int i=0; i<container.getChildCount()-2; i++) {
				currentItemView = (VisitModel_Item_View) container.getChildAt(i);
				currentInfo = currentItemView.createModelInfo(i+1);
				if (currentInfo == null) {
					return null;
				}
				collected.add(currentInfo);
			}
			break;
		case 1:
			break;
		case 2:
			for (int i=0; i<container.getChildCount()-2; i++) {
				currentItemView = (VisitModel_Item_View) container.getChildAt(i);
				currentInfo = currentItemView.createPlanInfo(i+1);
				if (currentInfo == null) {
					return null;
				}
				collected.add(currentInfo);
			}
			break;
		case 3:
			break;
		default:
			break;
		}
		// The list is refilled in place rather than replaced, so the caller's reference stays
		// valid.
		infoList.clear();
		infoList.addAll(collected);
		return infoList;
	}			
	
	private VisitModel_Item_View createItemView() {
		final VisitModel_Item_View tempView = new VisitModel_Item_View(activity, mode);
		tempView.hideRangeAndContent();
		tempView.pullButton.setText(hintText);
		if (mode == 0) {
			tempView.editText.setHint("请输入随访日程");
		} else if (mode == 2) {
			tempView.editText.setHint("请输入日程内容");
		}
		tempView.removeButton.setOnClickListener(new NewItemRemoveListener(this, tempView));
		return tempView;
	}
	
	final void addItem() {
		//计算总共的数量
		if ((container.getChildCount()-2)> maxItems-1) {
			ToastUtils.showToast("不能超过" + maxItems + "个日程");
		} else {
			// Inserting at childCount-2 keeps the new item ahead of the last two children, and
			// renumbering afterwards gives it the last sequence number.
			container.addView(createItemView(), container.getChildCount()-2);
			renumberItems();
		}
	}
	
	public List<TimeSimple> computeTimeSlots() {
		List<TimeSimple> resultList = new ArrayList<TimeSimple>();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd~HH:mm");
		
		// The start time is one hour from now. The first entry's count is forced to 0, and each
		// later entry moves the same calendar on by its own offset, so offsets add up. Example:
		// now 10:00, second entry type 1 count 3 gives three days later at 11:00.
		if (infoList != null) {
			java.util.Calendar calendar = Calendar.getInstance();
			//起始点为现在的时间加一小时
			calendar.add(Calendar.HOUR, 1);
			for (int i=0; i<infoList.size(); i++) {
				if (i > 0) {
					shiftCalendar(calendar, infoList.get(i).getDatetype(), infoList.get(i).getDatecount());
				} else {
					//第一条记录的时间必然是0
					infoList.get(i).setDatecount(0);
				}
				String timeString = formatter.format(calendar.getTime());
				if (!StringUtils.isEmpty(timeString)) {
					// The "~" in the pattern splits the formatted time into a date part stored as
					// ny and a time part stored as sf.
					String[] times = timeString.split("~");
					infoList.get(i).setVisit_txt_ny(times[0]);
					infoList.get(i).setVisit_txt_sf(times[1]);
				}
				
				resultList.add(new TimeSimple(infoList.get(i).getDatetype(), infoList.get(i).getDatecount()));
			}		
		}
		return resultList;
	}
	
	private void shiftCalendar(Calendar calendar, int type, int count) {
		// Unknown types leave the calendar unchanged; Calendar.add moves backward when the count
		// is negative.
		switch (type) {
		case 0: //分
			calendar.add(Calendar.MINUTE, count);
			break;
		case 1://天
			calendar.add(Calendar.DAY_OF_YEAR, count);
			break;
		case 2://周
			calendar.add(Calendar.WEEK_OF_YEAR, count);
			break;
		case 3://月
			calendar.add(Calendar.MONTH, count);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 根据开始时间和计算好的时间段给时间
	 * @param timeSimples
	 * @param startString
	 */
	public void applyTimes(List<TimeSimple> timeSimples, String startString) {
		if (timeSimples != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// A start string that fails to parse leaves startDate null, so no item is changed.
			Date startDate = null;
			try {
				startDate = formatter.parse(startString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (startDate != null) {
				// Takes the smaller of the slot count and the item count, so neither list is read
				// past its end.
				int selectedCount = timeSimples.size()< container.getChildCount()-2 ? timeSimples.size() : container.getChildCount()-2;
				//计算日程时间
				LogUtils.logError(startString);
				java.util.Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				// Starts at 1, so the first item keeps its own date. Offsets add up, and index i
				// reads both the slot and the child.
				for (int i=1; i<selectedCount; i++) {
					//跳过第一个
					VisitModel_Item_View tempView = (VisitModel_Item_View) container.getChildAt(i);//index从1开始，跳过第一个
					shiftCalendar(calendar, timeSimples.get(i).type, timeSimples.get(i).count);
					tempView.nyView.setText(formatter.format(calendar.getTime()));
				}
			}
		}
		
	}
	
	
	public void addPlaceholderItems() {
		// Runs only when the list holds exactly one entry. It inserts three blank items ahead of
		// the last two children and does not renumber them.
		if (infoList != null && infoList.size()==1) {
			for (int i=0; i<3; i++) {
				container.addView(createItemView(), container.getChildCount()-2);
			}
		}
	}
	
	public void renumberItems() {
		if (container != null) {
			// Sets sequence numbers 1 to n by position.
			for (int i=0; i<container.getChildCount()-2; i++) {
				currentItemView = (VisitModel_Item_View) container.getChildAt(i);
				currentItemView.setSequenceNumber(i+1);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean hasExpiredItem() {
		boolean result = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd~HH:mm");
		Date now = java.util.Calendar.getInstance().getTime();
		
		// Only mode 2 is checked; every other mode returns false.
		if (mode == 2) {
			for (int i=0; i<container.getChildCount()-2; i++) {
				currentItemView = (VisitModel_Item_View) container.getChildAt(i);
				currentInfo = currentItemView.createPlanInfo(i+1);
				// Items that return null, or whose getExpirationTime is true, are skipped. A date
				// that fails to parse is also skipped, and the first date earlier than now ends
				// the loop with true.
				if (currentInfo != null && !currentItemView.getExpirationTime()) {
					String dateStr = currentInfo.getVisit_txt_ny() + "~" + currentInfo.getVisit_txt_sf();
					try {
						Date tempDate = formatter.parse(dateStr);
						if (tempDate.before(now)) {//有一个过期了，返回
							result = true;
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	public String getLatestTimeText(){
		Date date = findLatestDate();
		// Returns an empty string when no date could be found or parsed.
		String result = "";
		if (date != null) {
			result = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		}
		return result;
	}
	
	private Date findLatestDate() {
		Date result = null;
		if (infoList != null 
				&& infoList.size()>0) {
			String dateString = null;
			String tempString = null;
			
			for (VisitItemInfo info : infoList) {
				// The first entry's date and time seed the candidate. The candidate is replaced
				// whenever AppUtils.isBeforeDateTime(candidate, next) returns true.
				if (StringUtils.isEmpty(dateString)) {
					dateString = info.getVisit_txt_ny() + " " + info.getVisit_txt_sf(); 
				}
				tempString = info.getVisit_txt_ny() + " " + info.getVisit_txt_sf();
				if (AppUtils.isBeforeDateTime(dateString, tempString)) {
					dateString = tempString;
				}
			}
			
			if (!StringUtils.isEmpty(dateString)) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					// A string that fails to parse leaves the result null.
					result = formatter.parse(dateString);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
}
