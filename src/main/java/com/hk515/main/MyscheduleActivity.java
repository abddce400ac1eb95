/*
 * Schedule screen: a list of visit items below a header that holds a calendar/week view, period
 * navigation labels and a date label. On create it requests today's schedule through
 * FollowUpRequests, with replies sent to ScheduleHandler, and picking a different date clears the
 * list and requests that date. selectedDate holds the day shown in yyyy-MM-dd form, and onResume
 * requests it again when AppConfig.needRefreshSchedule is set. When the first load finds no
 * network, listeners and the adapter are bound right away over the empty list.
 */
package com.hk515.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.TodayvisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.Calendar.CalendarOrWeekView;
import com.hk515.view.LoadingPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyscheduleActivity extends BaseActivity {
	/**
	 * The adapter wraps this same list, so it is cleared in place and never replaced; clearing it
	 * and notifying updates the rows.
	 */
	List<VisitItemInfo> visitItems = new ArrayList<VisitItemInfo>();
	TodayvisitInfo todayInfo;

	ListView listView;

	ScheduleAdapter adapter;

	CalendarOrWeekView calendarView;
	private View headView;
	LoadingPopupWindow loadingDialog;
	boolean pendingLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHandler(handler);
		setPageName("yk1100");
		setContentView(R.layout.activity_myschedule);
		initViews();
	}

	@Override
	protected void onResume (){
		super.onResume();
		// selectedDate is set in initViews, so it is non-empty after create; the flag is cleared
		// whether or not a refresh ran.
		if (AppConfig.needRefreshSchedule && !StringUtils.isEmpty(selectedDate) && visitItems != null) {
			visitItems.clear();
			loadScheduleByDate(selectedDate);
		}
		AppConfig.needRefreshSchedule = false;
	}

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		TopBarUtils.createTopbarForActivity(this).setTitle("我的日程");
		loadingDialog = new LoadingPopupWindow(this);
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);//去掉默认状态的ListView的分隔线

		headView = View.inflate(getApplicationContext(), R.layout.head_date, null);
		// Passing false makes the header unselectable, so list item clicks land only on visit
		// rows.
		listView.addHeaderView(headView, null, false);//给listview设置使用头部填充，加载这个我的所有日程界面最头部的部分
		todayGhView = headView.findViewById(R.id.today_gh);
		calendarView = (CalendarOrWeekView) headView.findViewById(R.id.today_calendar);//获取自定义日历控件的视图
		calendarView.inflateLayout(this);
		todayText = (TextView) headView.findViewById(R.id.today_text);
		// The calendar writes its period title into todayText, which also acts as the toggle
		// button.
		calendarView.titleView = todayText;
		dateLeftView = (TextView) headView.findViewById(R.id.Dateleft);
		dateRightView = (TextView) headView.findViewById(R.id.Datereght);
		calendarView.setNavigationLabels(dateLeftView, dateRightView);
		footView = headView.findViewById(R.id.notfoot);
		todayDate = (TextView) headView.findViewById(R.id.today_date);//当天日期

		// Four-digit year, then two-digit month and day; the same form is sent in date requests
		// and compared in selectDate.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		selectedDate = dateFormat.format(new Date());

		loadSchedule();
	}

	final void bindListeners() {
		// todayText starts with the calendar's current year or week label.
		todayText.setText(calendarView.getToYearOrWeek());
		dateLeftView.setOnClickListener(new PreviousPeriodClickListener(this));
		dateRightView.setOnClickListener(new NextPeriodClickListener(this));
		todayText.setOnClickListener(new ToggleCalendarClickListener(this));
		todayGhView.setOnClickListener(new TodayRegistrationClickListener(this));
		calendarView.setOnItemCalendarClick(new CalendarDateSelectListener(this));
		calendarView.setOnItemWeekClick(new WeekViewDateSelectListener(this));
		listView.setOnItemClickListener(new VisitPlanItemClickListener(this));
	}

	private void loadSchedule() {
		loadScheduleData();
	}

	private void loadScheduleData() {
		if (RequestHelper.isOffLine(this)) {
			ToastUtils.showToast("无法连接到网络");
			// The adapter==null guard keeps a second offline load from binding listeners again.
			if (adapter == null) {
				bindListeners();
				adapter = new ScheduleAdapter(visitItems);
				listView.setAdapter(adapter);
			}
		} else {
			loadingDialog.showLoading();
			// Loads today's schedule; the reply goes to ScheduleHandler, and the loading dialog is
			// shown until then.
			FollowUpRequests.sendRawRequest(this, handler, "Home/GetMyScheduleByToday");
		}
	}
	
	final void selectDate(String date) {
		LogUtils.logError(date);
		// Choosing the date already shown does nothing.
		if (!date.equals(selectedDate)) {
			visitItems.clear();
			todayDate.setText("");
			loadScheduleByDate(date);
			adapter.notifyDataSetChanged();
			// selectedDate changes even when the request was not sent because of no network, so a
			// later onResume refresh asks for the new date.
			selectedDate = date;
		}
	}

	private void loadScheduleByDate(String date) {
		if (RequestHelper.isOffLine(this)) {
			ToastUtils.showToast("无法连接到网络");
		} else {
			loadingDialog.showLoading();
			// The date string is appended as the last path segment, in the format set in
			// initViews.
			FollowUpRequests.sendRawRequest(this, handler, "Home/GetMyScheduleByDate/" + date);
		}
	}

	TextView todayDate;

	private TextView todayText;

	/**
	 * Each row gets its own ScheduleHolder, which inflates and binds the row.
	 */
	class ScheduleAdapter extends ListBaseAdapter<VisitItemInfo> {
		public ScheduleAdapter(List<VisitItemInfo> datas) {
			super(datas);
		}

		@Override
		public BaseBindableView<VisitItemInfo> getHolder() {
			return new ScheduleHolder();
		}

	}

	private class ScheduleHolder extends BaseBindableView<VisitItemInfo> {
		TextView titleView;
		TextView dateView;
		TextView patientNameView;

		@Override
		public View createView() {
			View v = View.inflate(MyscheduleActivity.this.getApplicationContext(), R.layout.item_todayshchedule, null);
			titleView = (TextView) v.findViewById(R.id.today_title);
			dateView = (TextView) v.findViewById(R.id.today_date);
			patientNameView = (TextView) v.findViewById(R.id.today_patient_name);
			return v;
		}

		@Override
		public void onDataUpdated() {
			// Copies the visit content, visit date and patient name into the row's three text
			// views.
			VisitItemInfo visitdata = getData();
			titleView.setText(visitdata.getVisit_Content());
			dateView.setText(visitdata.getVisit_Date());
			patientNameView.setText(visitdata.getPatientName());
		}

	}

	View footView;

	private TextView dateLeftView;

	private TextView dateRightView;

	SimpleDateFormat dateFormat;
	private View todayGhView;

	/**
	 * Created at construction, before onCreate hands it to setHandler and before any request can
	 * reply.
	 */
	private Handler handler = new ScheduleHandler(this);

	Bitmap headerBitmap;
	String selectedDate;

	List<String> dates;
}
