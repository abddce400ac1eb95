/*
 * Lets a user pick a date on a CalendarView and a half-hour time slot on a WheelView inside a
 * dialog, then passes a PlusMarkInfo to an input dialog for a remark. onCreate builds the views
 * and registers listener objects that each receive this activity. It also fills the slot list, the
 * default date and the latest allowed date. Those listeners and the handler can reach back into
 * the package-private fields and methods. showTimeDialog must build the dialog before any of its
 * views are used, and times written as "yyyy-MM-dd~HH:mm" are checked against now and against a
 * 30-day limit.
 */
package com.hk515.main.tool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PlusMarkInfo;
import com.hk515.entity.User;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.Calendar.CalendarView;
import com.hk515.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PlusSelectDateActivity extends BaseActivity {

	public static String EXTRA_SKIP_PATIENT_ID = "SELECT_SKIP_PATIENT_ID";
	public static String EXTRA_SKIP_CHAT = "SELECT_SKIP_CHAT";

	CalendarView calendarView;
	private View selectDateView;
	private View startPlusView;
	TextView selectDateText;
	TextView selectTimeText;
	RelativeLayout imageLayout;

	private SimpleDateFormat timeFormat;
	SimpleDateFormat dateFormat;
	private SimpleDateFormat dateTimeFormat;
	/**
	 * Holds 28 labels, from "08:00~08:30" up to "21:30~22:00", built once in initTimeData and
	 * given to the wheel.
	 */
	List<String> timeSlots;
	private TextView leftButton;
	private TextView rightButton;
	/**
	 * Set to 30 days after initTimeData runs and null before that, which isBeforeMaxDate treats as
	 * "not beyond".
	 */
	private Date maxDate = null;

	/**
	 * Becomes tomorrow's date in yyyy-MM-dd form once initTimeData runs.
	 */
	String selectedDate = "";
	boolean isSelecting = false;

	Intent returnIntent = null;
	Dialog timeDialog = null;
	WheelView timeWheel;

	TextView amView;
	TextView pmView;
	TextView nightView;

	int lastPeriod = 0;
	int lastDay = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plus_select_date);
		setPageName("yk1321");
		setHandler(uiHandler);
		initViews();
	}

	/**
	 * A field initializer, so it is assigned during construction and is non-null when onCreate
	 * passes it to setHandler, even though it is declared below onCreate.
	 */
	Handler uiHandler = new PlusSelectDateHandler(this);

	@SuppressLint("SimpleDateFormat")
	private void initViews() {
		calendarView = (CalendarView) findViewById(R.id.calendar);
		calendarView.initCalendar();
		selectDateView = findViewById(R.id.select_date);
		startPlusView = findViewById(R.id.start_plus);
		selectDateText = (TextView) findViewById(R.id.select_date_txt);
		selectTimeText = (TextView) findViewById(R.id.select_time_txt);
		imageLayout = (RelativeLayout) findViewById(R.id.rl_img);
		// The formats must exist before initTimeData, which formats the slots with timeFormat and
		// the default date with dateFormat.
		timeFormat = new SimpleDateFormat("HH:mm");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The "~" separator matches the strings parsed by isBeforeNow and isBeforeMaxDate.
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd~HH:mm");
		bindListeners();
		initTimeData();
	}

	private void bindListeners() {
		// 初始化标题
		TopBarUtils.createTopbarForActivity(this).setTitle("预约");
		selectDateView.setOnClickListener(new PlusSelectShowListener(this));
		calendarView.setOnPullEventListener(new PlusSelectBitmapCallback(this));
		// 选择日期
		calendarView.setOnItemClickListener(new CalendarSelectListener(this));
		startPlusView.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * The input dialog receives the slot text "<additionDateTime> <hourPeriods>" and a default
	 * line built from the logged-in user's hospital and department; with no user logged in only a
	 * toast appears.
	 */
	void showPlusConfirm(PlusMarkInfo plusMarkInfo, String id) {
		if (UserManager.getInstance().isLoggedIn()) {
			User user = UserManager.getInstance().getUser();
			DialogHelper.showInputDialog(this, new RemarkInputCallback(this, id, plusMarkInfo),
					plusMarkInfo.getAdditionDateTime() + " " + plusMarkInfo.getHourPeriods(),
					"到" + user.getHospitalName() + user.getProfessinaldepartmentname() + "来找我");
		} else {
			ToastUtils.showToast("未登录");
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void initTimeData() {
		// Only the hour and minute of this Date matter, because the slot strings are formatted
		// with timeFormat alone.
		Date date = new Date(1, 1, 1, 8, 0);
		timeSlots = new ArrayList<String>();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// 28 steps of 30 minutes cover 14 hours, so the last slot ends at 22:00; slot i starts at
		// 08:00 plus i×30 minutes, for example i = 5 gives "10:30~11:00".
		for (int i = 0; i < 28; i++) {
			Date slotStart = gc.getTime();
			StringBuffer buffer = new StringBuffer(timeFormat.format(slotStart) + "~");
			gc.add(Calendar.MINUTE, 30);
			Date slotEnd = gc.getTime();
			buffer.append(timeFormat.format(slotEnd));
			timeSlots.add(buffer.toString());
		}
		Date now = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(now);
		calendar.add(Calendar.DATE, 1);
		Date d = calendar.getTime();
		selectedDate = dateFormat.format(d);
		// Resets to the current moment before adding 30 days, so maxDate counts from now and not
		// from tomorrow.
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, 30);
		maxDate = calendar.getTime();
	}

	/**
	 * 动画
	 */
	public void animateOut(View view, boolean left) {
		// The true argument makes both animations share the set's interpolator, and the set's 600
		// ms duration is pushed to both children.
		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new ToggleAnimationListener(this, view, left));
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		TranslateAnimation translateAnimation = null;
		if (left) {
			// Slides the view by the calendar's full width so it leaves completely; if
			// calendarView has not been laid out, its width is 0 and the view only fades.
			translateAnimation = new TranslateAnimation(0, -calendarView.getWidth(), 0, 0);
		} else {
			translateAnimation = new TranslateAnimation(0, calendarView.getWidth(), 0, 0);
		}
		set.addAnimation(alphaAnimation);
		set.addAnimation(translateAnimation);
		set.setDuration(600);
		// Keeps the view at alpha 0.1 and in its shifted position after the animation ends.
		set.setFillAfter(true);
		view.startAnimation(set);
	}

	/**
	 * 获取Dialog
	 */
	final void showTimeDialog() {
		// Each call creates a fresh Dialog and rebinds amView, pmView, nightView and timeWheel to
		// it, replacing references from any earlier dialog.
		timeDialog = new Dialog(this, R.style.dialog);
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_plus_select_date, null);
		timeDialog.setContentView(inflate);
		// 设置数据
		amView = (TextView) timeDialog.findViewById(R.id.am);
		pmView = (TextView) timeDialog.findViewById(R.id.pm);
		nightView = (TextView) timeDialog.findViewById(R.id.night);

		leftButton = (TextView) timeDialog.findViewById(R.id.btn_left);
		rightButton = (TextView) timeDialog.findViewById(R.id.btn_right);

		timeWheel = (WheelView) timeDialog.findViewById(R.id.WheelView);
		// Offset 2 with selection 0 puts the first slot, "08:00~08:30", at the selected position
		// when the wheel is set up.
		timeWheel.setOffset(2);
		timeWheel.setItems(timeSlots);
		timeWheel.setSeletion(0);
		timeWheel.setOnWheelViewListener(new HourWheelListener(this));
		amView.setOnClickListener(new AmTabClickListener(this));
		pmView.setOnClickListener(new PmTabClickListener(this));
		nightView.setOnClickListener(new NightTabClickListener(this));
		leftButton.setOnClickListener(new PlusSelectDismissListener(this));
		rightButton.setOnClickListener(new PlusSelectConfirmListener(this));
	}

	/**
	 * 是否晚于当前时间
	 */
	boolean isBeforeNow(String dateTime) {
		// Returns true only when the parsed time lies after the current moment; a string that does
		// not match "yyyy-MM-dd~HH:mm" is logged and yields false.
		boolean isAfter = false;
		try {
			Date isDate = dateTimeFormat.parse(dateTime);
			Date now = Calendar.getInstance().getTime();
			isAfter = now.before(isDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isAfter;
	}

	/**
	 * 是否是30天之后的时间
	 */
	final boolean isBeforeMaxDate(String dateTime) {
		// Returns true only when the parsed time is later than maxDate, for example a time 31 days
		// ahead; a null maxDate, empty input or a parse failure all give false.
		boolean isAfter = false;
		if (maxDate == null || StringUtils.isEmpty(dateTime)) {
			return isAfter;
		}
		try {
			Date isDate = dateTimeFormat.parse(dateTime);
			isAfter = maxDate.before(isDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isAfter;
	}

	/**
	 * 选择时间段
	 * hour is the slot's position in timeSlots, split as the tabs split it: below 8 is 上午 (1),
	 * 8 to 17 is 下午 (2), 18 and up is 晚上 (3).
	 */
	int getTimeSlot(int hour) {
		// Traced against timeSlots: index 7 is "11:30~12:00" and gives 1, index 8 is "12:00~12:30"
		// and gives 2, and index 18 is "17:00~17:30" and gives 3, so period 3 spans 17:00 to
		// 22:00.
		int timeSlot;
		if (hour < 8) {
			timeSlot = 1;
		} else if (hour < 18) {
			timeSlot = 2;
		} else {
			timeSlot = 3;
		}
		return timeSlot;
	}
}
