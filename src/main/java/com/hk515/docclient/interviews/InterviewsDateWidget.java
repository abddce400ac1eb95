/*
 * Builds a date-and-time selection screen for scheduling an interview: a 6-week month grid with
 * year and month navigation, two time-picker rows for start and end time, and a line showing the
 * chosen date. Grid state lives in calStartDate (first cell shown), calSelected (the picked day)
 * and the iMonthView fields; navigation buttons move calStartDate and redraw, while a day-cell
 * click moves calSelected. The times are kept as "H:mm" strings in beginTime and endTime. On the
 * top back button, Validate checks date, times and duration, and only on success saves them to
 * default SharedPreferences and opens CreateInterviewsActivity. onCreate must build the views
 * before any update method runs, because those methods write into views created during layout.
 */
package com.hk515.docclient.interviews;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hk515.docclient.R;

import java.sql.Date;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InterviewsDateWidget extends Activity
{
	/**
	 * Screen size in pixels, filled in onCreate and shared through static fields, so the last
	 * created instance sets them.
	 */
	public static int displayWidth;
	public static int displayHeight;
	/**
	 * Set to the day-cell width in onCreate.
	 */
	public float SELECT_DATE_REQUEST;
	/**
	 * Holds the 42 grid cells in row-major order, so index i shows the date i days after
	 * calStartDate; generateCalendar clears and refills it.
	 */
	private ArrayList<InterviewsDateWidgetDayCell> days=new ArrayList<InterviewsDateWidgetDayCell>();
	private TextView monthTextView;
	private TextView yearTextView;
	
	private TextView btnBeginTime; //开始时间时间选择按钮
	private TextView btnEndTime; //结束时间时间选择按钮
	
	private TextView tvBeginTime; //开始时间
	private TextView tvEndTime;    //结束时间
	private TimePickerDialog timedialog ; //时间选择对话框
	
	private TextView tv;
	private String date;
	private String beginTime;
	private String endTime;
	/**
	 * Date of the top-left grid cell, positioned by updateStartDateForMonth on or before the 1st
	 * of the viewed month.
	 */
	private Calendar  calStartDate             = Calendar.getInstance();
	/**
	 * Refreshed to the current time in getCalendarStartDate and used by updateCalendar to flag
	 * today's cell.
	 */
	private Calendar  calToday                 = Calendar.getInstance();
	/**
	 * Scratch cursor that updateCalendar advances one day per cell from calStartDate.
	 */
	private Calendar  calCalendar              = Calendar.getInstance();
	/**
	 * The day the user picked; it starts at the creation time, so today is selected until a cell
	 * is clicked.
	 */
	private Calendar  calSelected              = Calendar.getInstance();
	/**
	 * Fixed at creation; it supplies curDate, curTime and the initial hour and minute of both time
	 * pickers.
	 */
	private Calendar  c = Calendar.getInstance();
	
	
	/**
	 * Year, zero-based month and day of calSelected, refreshed by updateControlsState and used by
	 * Validate to build date.
	 */
	private int                       mYear;
    private int                       mMonth;
    private int                       mDay;
	
	/**
	 * Calendar width, 80% of the screen; iDayCellSize is one seventh of it, so seven cells fill a
	 * row.
	 */
	private float                     iTotalWidth;
	private float                     iDayCellSize;

    /**
     * Today's date as "yyyy-M-d" and the current time as "H:m", both without zero padding, used by
     * Validate as the lower bound.
     */
    private String curDate;//系统当前时间
	private String curTime;
	
	LinearLayout layContent = null;
	Button        btnToday = null;
	private Button        btnback = null;        //添加后退按钮
	
	/**
	 * Passed to the header and to updateStartDateForMonth to choose the column layout.
	 */
	private int iFirstDayOfWeek=Calendar.SUNDAY;
	/**
	 * Month (0-11) and year currently shown, kept apart from calSelected so navigation does not
	 * change the selection.
	 */
	private int              iMonthViewCurrentMonth = 0;   // 当前视图月
	private int              iMonthViewCurrentYear  = 0;   // 当前视图年
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        
        // The header and every grid row start on Sunday.
        iFirstDayOfWeek = Calendar.SUNDAY;
        // Restores start and end times saved by the back button earlier; an empty default leaves
        // the hints visible.
        SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
        beginTime=mPerferences.getString("StartTimePick", "");
        endTime=mPerferences.getString("EndTimePick", "");
        
       
        displayWidth  = dm.widthPixels;
        displayHeight = dm.heightPixels;

        // Example: a 720 px wide screen gives iTotalWidth 576 and iDayCellSize about 82.29.
        iTotalWidth   = displayWidth  * 0.8f;
        iDayCellSize  = iTotalWidth  / 7.0f;
        SELECT_DATE_REQUEST=iDayCellSize;

        // Seeds mYear, mMonth and mDay before layout, since generateTopButtons shows mYear and
        // mMonth in the header labels.
        mYear = calSelected.get(Calendar.YEAR);
        mMonth= calSelected.get(Calendar.MONTH);  
        mDay  = calSelected.get(Calendar.DAY_OF_MONTH);
        // These views are created before generateContentView because generateBeginTimeRow and
        // generateEndTimeRow set their layout params and add them to rows.
        btnBeginTime=new TextView(this);
        btnEndTime  =new TextView(this);
        btnBeginTime.setTextColor(Color.BLACK);
        btnEndTime.setTextColor(Color.BLACK);
        
        // Must run before updateControlsState and getCalendarStartDate, which write into tv and
        // btnToday created during layout.
        setContentView(generateContentView());
        // Shows restored times on the buttons; until then the buttons show their hint text.
        if(beginTime != null && !"".equals(beginTime)){
   		 btnBeginTime.setText(beginTime);
   	    }
        if(endTime !=null && !"".equals(endTime)){
      		 btnEndTime.setText(endTime);
      	    }
        
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.interviews_datewidget_title); 
                
        // Positions the grid on the month of calSelected, fills all 42 cells and returns the
        // selected cell so it can take focus.
        calStartDate = getCalendarStartDate();
        InterviewsDateWidgetDayCell daySelected;
        daySelected = updateCalendar();
        updateControlsState();     	        
        if (daySelected != null)
        	daySelected.requestFocus();
      
        // Built without zero padding, e.g. March 5th gives "2024-3-5", matching the unpadded day
        // Validate puts in date.
        curDate =String.valueOf(c.get(Calendar.YEAR))+"-"+ String.valueOf(c.get(Calendar.MONTH)+1)+"-"+ String.valueOf(c.get(Calendar.DAY_OF_MONTH));  
        
        curTime=String.valueOf(c.get(Calendar.HOUR_OF_DAY))+":"+String.valueOf(c.get(Calendar.MINUTE));   
        
        // The back button comes from the custom title layout set above, so it can be found only
        // after setFeatureInt.
        btnback=(Button)findViewById(R.id.btnTopBack);
		btnback.setOnClickListener(new View.OnClickListener() {
			               public void onClick(View v) {
			            	   // Saving and leaving happen only when Validate finds no problem;
			            	   // otherwise Validate has already shown a toast and the screen stays
			            	   // open.
			            	   if(Validate()){
			            		   //记住当前选择的时间（开始和结束），跳到设置页面
			            		  SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(InterviewsDateWidget.this);
			            		  SharedPreferences.Editor mEditor = mPerferences.edit();
			            		  // StartTime stores the validated date string; the two Pick keys
			            		  // are the ones onCreate reads back.
			            		  mEditor.putString("StartTime", date);
			            		  mEditor.putString("StartTimePick", beginTime);
			            		  mEditor.putString("EndTimePick", endTime);
			            		  mEditor.commit();
			            		 
			            		  Intent i = new Intent(InterviewsDateWidget.this, com.hk515.docclient.interviews.CreateInterviewsActivity.class);
			            		  startActivity(i);
			            		  InterviewsDateWidget.this.finish();
			            	   }
			               }
		});
	}

	/**
	 * Checks the first failing rule in order (missing start, missing end, past date, then time
	 * order and duration), shows its message as a toast, and returns true only when none fails.
	 */
	private boolean Validate(){
	    String msgString =null;
	    // Refreshes mYear, mMonth and mDay from calSelected so date reflects the last clicked
	    // cell.
	    updateControlsState();
	    // Month is zero-padded but day is not, e.g. 2024-03-5.
	    date=format(mYear)+"-"+format(mMonth+1)+"-"+mDay;

	    if(TextUtils.isEmpty(beginTime)){
	    	msgString="微访谈开始时间没有填写！";
	    }else if(TextUtils.isEmpty(endTime)){
	    	msgString="微访谈结束时间没有填写！";
	    }
	    else if(Date.valueOf(curDate).after(Date.valueOf(date))){
	    	msgString="开始日期必须大于当前日期！";
	    }
		else if(Date.valueOf(curDate).equals(Date.valueOf(date))){
        	if(Time.valueOf(beginTime+":00").equals(Time.valueOf(curTime+":00"))){
        		msgString="开始时间必须大于当前时间！";
        	}else if(Time.valueOf(curTime+":00").after(Time.valueOf(beginTime+":00"))){
        		msgString="开始时间必须大于当前时间！";
        	}else if(Time.valueOf(beginTime+":00").equals(Time.valueOf(endTime+":00"))){
        		msgString="结束时间必须大于开始时间！";
        	}else if(Time.valueOf(beginTime+":00").after(Time.valueOf(endTime+":00"))){
        		msgString="结束时间必须大于开始时间！";
        		
        	}else if(beginTime!=null&&!"".equals(beginTime)&&endTime!=null&&!"".equals(endTime)){
        		// Reached only when the start is before the end; the two times are parsed on the
        		// same date so their difference is the interview length.
        		float hour=0;
        		float minute=0;
        		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        		java.util.Date bt=null;
        		java.util.Date et=null;
        		try {
        			bt=df.parse(date+" "+beginTime+":00");
        			et=df.parse(date+" " +endTime+":00");
        		} catch (ParseException e) {
        			e.printStackTrace();
        		}
        		// hour is the length rounded up to whole hours and minute the length truncated to
        		// whole minutes.
        		long l=et.getTime()-bt.getTime();
        		// Example: 10:00 to 15:00 is exactly 5 hours, so hour is 5 and passes; 10:00 to
        		// 15:01 gives hour 6 and fails; 10:00 to 10:09 gives minute 9 and fails.
        		if(l%(60*60*1000)==0){
        			hour=l/(60*60*1000);
        		}else{
        			hour=l/(60*60*1000)+1;
        		}
        		minute=l/(60*1000);
        		// So an accepted length runs from 10 minutes up to exactly 5 hours.
        		if(hour>5||minute<10){
        			msgString="微访谈时间段只能大于等于10分钟小于5小时！";
        		}
        	}
    	}else if(Date.valueOf(curDate).before(Date.valueOf(date))){
    		if(Time.valueOf(beginTime+":00").equals(Time.valueOf(endTime+":00"))){
	    		msgString="结束时间必须大于开始时间！";    	    		
	    	}else if(Time.valueOf(beginTime+":00").after(Time.valueOf(endTime+":00"))){
	    		msgString="结束时间必须大于开始时间！";
	    		
	    	}else if(beginTime!=null&&!"".equals(beginTime)&&endTime!=null&&!"".equals(endTime)){
	    		float hour=0;
	    		float minute=0;
	    		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
	    		java.util.Date bt=null;
	    		java.util.Date et=null;
	    		try {
	    			bt=df.parse(date+" "+beginTime+":00");
	    			et=df.parse(date+" " +endTime+":00");
	    		} catch (ParseException e) {
	    			e.printStackTrace();
	    		}
	    		long l=et.getTime()-bt.getTime();
	    		if(l%(60*60*1000)==0){
	    			hour=l/(60*60*1000);
	    		}else{
	    			hour=l/(60*60*1000)+1;
	    		}
	    		minute=l/(60*1000);
	    		if(hour>5||minute<10){
	    			msgString="微访谈时间段只能大于等于10分钟小于5小时！";
	    		}
	    	}
    	}
	    // Only one message is ever pending, since each branch stops at its first failure.
	    if(msgString!=null){
	    	Toast.makeText(this, msgString, Toast.LENGTH_SHORT).show();
	    }
	    return msgString==null;   	
}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	/**
	 * Rows created here stretch to the parent width with a white background; createFixedLayout
	 * instead fixes the width to iTotalWidth.
	 */
	private LinearLayout createLayout(int iOrientation)
	{
	    LinearLayout lay = new LinearLayout(this);
	    lay.setBackgroundColor(Color.WHITE);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}
	
	private LinearLayout createFixedLayout(int iOrientation)
	{
	    LinearLayout lay = new LinearLayout(this);
	    lay.setBackgroundColor(Color.WHITE);
	    int a=Math.round(iTotalWidth);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				a,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}
	
	/**
	 * Adds 0.5 before rounding the given sizes to pixel counts.
	 */
	private Button createButton(String sText, float iWidth, float iHeight)
	{
	    Button btn = new Button(this);
	    btn.setText(sText);
		int iconWidth  = (int)Math.round(iWidth +0.5);
		int iconHeight = (int)Math.round(iHeight+0.5);
		btn.setLayoutParams(new LinearLayout.LayoutParams(
				                iconWidth,
				                iconHeight ));
		return btn;
	}
	
	/**
	 * Builds the navigation row: previous-year and previous-month buttons, then the year label
	 * (monthTextView) and the two-digit month label (yearTextView), then next-month and next-year
	 * buttons.
	 */
	private void generateTopButtons(LinearLayout layTopControls)
	{
	  // Example: a cell of 82.29 px gives buttons 83 px wide.
	  int iconWidth =(int)Math.round(iDayCellSize+0.5);
	    
	  // btnToday only receives text from UpdateCurrentMonthDisplay; it is not added to this row.
	  btnToday=createButton("", iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
	 
	  monthTextView = new TextView(this);
	  monthTextView.setPadding(4, 4, 4, 4);
	  monthTextView.setText(mYear+"");
	  // Each label gets half the width left after four button widths: (576 - 4*82.29)/2 is about
	  // 123.4, rounded to 124.
	  float a = (iTotalWidth -iDayCellSize*4)/2;
	  int b = (int)Math.round(a +0.5);
	  monthTextView.setWidth(b);
	  monthTextView.setTextColor(Color.BLACK);
	  monthTextView.setGravity(Gravity.RIGHT);
	 
	  yearTextView = new TextView(this);
	  yearTextView.setPadding(10, 4, 4, 4);
	  yearTextView.setText(format(mMonth+1));
	  yearTextView.setWidth(b);
	  yearTextView.setTextColor(Color.BLACK);
	  
	  //上个月按钮
	  Button btnPrevMonth = new Button(this);
	  btnPrevMonth.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	  btnPrevMonth.setBackgroundResource(R.drawable.prev_month);
	  
	  //上一年按钮
	  Button btnPrevYear = new Button(this);
	  btnPrevYear.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	  btnPrevYear.setBackgroundResource(R.drawable.prev_year);
	  
	  //下月按钮
	  Button btnNextMonth = new Button(this);
	  btnNextMonth.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	  btnNextMonth.setBackgroundResource(R.drawable.next_month);
	  
	  //下一年按钮
	  Button btnNextYear = new Button(this);
	  btnNextYear.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	  btnNextYear.setBackgroundResource(R.drawable.next_year);


	  btnPrevMonth.setOnClickListener(new OnClickListener() {
			@Override
		  public void onClick(View v) {
			  setPrevMonthViewItem();
		  }
	  });
	  
	  btnNextMonth.setOnClickListener(new OnClickListener()	{
			@Override
		  public void onClick(View v) {
			  setNextMonthViewItem();
		  }
	  });
	  btnPrevYear.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setPrevYearViewItem();
			}
		});
	  
	  btnNextYear.setOnClickListener(new OnClickListener()	{
			@Override
		  public void onClick(View v) {
			  setNextYearViewItem();
		  }
	  });

	  // generateContentView later sets Gravity.CENTER on this row.
	  layTopControls.setGravity(Gravity.CENTER_HORIZONTAL);
	  layTopControls.addView(btnPrevYear);
	  layTopControls.addView(btnPrevMonth);
	  layTopControls.addView(monthTextView);
	  layTopControls.addView(yearTextView);
	  layTopControls.addView(btnNextMonth);
	  layTopControls.addView(btnNextYear);
	  
	  layTopControls.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.
		 	  LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	  
	  
	}
	
	/**
	 * Builds the start-time row: a caption plus btnBeginTime, which onCreate created earlier and
	 * which opens a 24-hour TimePickerDialog.
	 */
	private void generateBeginTimeRow(LinearLayout layBottomControls){
		//生成开始时间的
		tvBeginTime =new TextView(this);
		tvBeginTime.setText("开始时间：");
		tvBeginTime.setTextColor(Color.BLACK);
		tvBeginTime.setGravity(Gravity.LEFT);
		tvBeginTime.setLayoutParams(new LinearLayout.LayoutParams(
	      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The time button takes the calendar width minus two cells, leaving room for the caption.
		float a = iTotalWidth-iDayCellSize*2;
				
		int iconWidth  = (int)Math.round(a +0.5);
		btnBeginTime.setLayoutParams(new LinearLayout.LayoutParams(
				iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		btnBeginTime.setHint("点击这里选择开始时间");
	    btnBeginTime.setOnClickListener(new OnClickListener() {
	    	
	    	
				@Override
				public void onClick(View v) {
					OnTimeSetListener timeListener =new OnTimeSetListener(){

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							//设置开始时间
							if(minute<10){
								// Minutes are zero-padded but hours are not, e.g. 9 and 5 give
								// "9:05"; Validate relies on this "H:mm" form.
								beginTime=hourOfDay+":0"+minute;
							}
							else{
								beginTime=hourOfDay+":"+minute;
							}
							btnBeginTime.setText(beginTime);

						}
	    	};
	    	//弹出时间选择对话框
	    	timedialog = new TimePickerDialog(InterviewsDateWidget.this, timeListener, c.get(Calendar.HOUR_OF_DAY), 
	    			c.get(Calendar.MINUTE), true);
			timedialog.show();
			
		}
	})
	    	;
		layBottomControls.setGravity(Gravity.LEFT);
		layBottomControls.setPadding(0, 20, 0, 0); 
		layBottomControls.addView(tvBeginTime);
		layBottomControls.addView(btnBeginTime);
		layBottomControls.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.FILL_PARENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}

	/**
	 * Mirrors generateBeginTimeRow for the end time, writing endTime and btnEndTime.
	 */
	private void generateEndTimeRow(LinearLayout layBottomControls){
		//生成结束时间的
		tvEndTime =new TextView(this);
		tvEndTime.setText("结束时间：");
		tvEndTime.setTextColor(Color.BLACK);
		
		tvEndTime.setLayoutParams(new LinearLayout.LayoutParams(
	      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		float a=iTotalWidth-iDayCellSize*2;
		int iconWidth  = (int)Math.round(a +0.5);
		btnEndTime.setLayoutParams(new LinearLayout.LayoutParams(
				iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		
	    btnEndTime.setHint("点击这里选择结束时间");
	    btnEndTime.setOnClickListener(new OnClickListener()
	    {
				@Override
				public void onClick(View v) {
					OnTimeSetListener timeListener =new OnTimeSetListener(){

								@Override
								public void onTimeSet(TimePicker view, int hourOfDay,
										int minute) {
									//设置结束时间
									if(minute<10){
										// Same "H:mm" form as beginTime, e.g. 14 and 7 give
										// "14:07".
										endTime=hourOfDay+":0"+minute;
									}
									else{
										endTime=hourOfDay+":"+minute;
									}
									btnEndTime.setText(endTime);

								}
			    	};
			    	//弹出时间选择对话框
					timedialog = new TimePickerDialog(InterviewsDateWidget.this, timeListener, c.get(Calendar.HOUR_OF_DAY), 
			    			c.get(Calendar.MINUTE), true);
					timedialog.show();

				}
		});
		layBottomControls.setGravity(Gravity.LEFT);
		layBottomControls.setPadding(0, 20, 0, 0); 
		layBottomControls.addView(tvEndTime);
		layBottomControls.addView(btnEndTime);
		layBottomControls.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.FILL_PARENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Creates tv, the line that updateControlsState fills with the selected date, at the full
	 * calendar width.
	 */
	private void generateSelectedDateRow(LinearLayout layBottomControls)
	{
		int iconWidth  = Math.round(iTotalWidth);
				
		tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
                iconWidth,
			    ViewGroup.LayoutParams.WRAP_CONTENT));
		
		layBottomControls.setLayoutParams(new LinearLayout.LayoutParams(
                iconWidth,
			    ViewGroup.LayoutParams.WRAP_CONTENT));
		
		tv.setGravity(Gravity.LEFT);
		layBottomControls.setGravity(Gravity.LEFT);
		layBottomControls.setPadding(0, 20, 0, 0); 
		layBottomControls.addView(tv);
		
	}
	
	private View generateContentView()
	{
		// The addView order below fixes the on-screen order:
		// navigation, calendar, start time, end time, selected date.
		LinearLayout layMain = createLayout(LinearLayout.VERTICAL);
		layMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layMain.setPadding(4, 4, 4, 4);
		LinearLayout layTopControls = createLayout(LinearLayout.HORIZONTAL);
		LinearLayout layBeginTime = createLayout(LinearLayout.HORIZONTAL);
		LinearLayout layEndTime = createLayout(LinearLayout.HORIZONTAL);
		LinearLayout laySelectedDate = createFixedLayout(LinearLayout.HORIZONTAL);
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setPadding(10,0,10,0);
		
		generateTopButtons(layTopControls);
		generateBeginTimeRow(layBeginTime);
		generateEndTimeRow(layEndTime);
		generateSelectedDateRow(laySelectedDate);
			
		generateCalendar(layContent);
		
		layMain.addView(layTopControls);
		layMain.addView(layContent);
		layMain.addView(layBeginTime);
		layMain.addView(layEndTime);
		layMain.addView(laySelectedDate);
		layMain.setBackgroundColor(android.graphics.Color.WHITE);
		layTopControls.setGravity(Gravity.CENTER);
        layBeginTime.setGravity(Gravity.CENTER);	
        layEndTime.setGravity(Gravity.CENTER);
        laySelectedDate.setGravity(Gravity.LEFT);
		
		return layMain;
	}
	
	/**
	 * Each row adds seven square cells to days as it builds them, so creation order fixes the day
	 * each cell shows.
	 */
	private View generateCalendarRow()
	{
	    LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
	    layRow.setGravity(Gravity.CENTER);
	    
	    layRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		InterviewsDateWidgetDayCell dayCell;
		for (int iDay = 0; iDay < 7; iDay++) {
	    	dayCell = new InterviewsDateWidgetDayCell(this, iDayCellSize, iDayCellSize);
	    	dayCell.setItemClick(mOnDayCellClick);
	 	    days.add(dayCell);
		    layRow.addView(dayCell);
		}
	    return layRow;
	}
	
	private View generateCalendarHeader()
	{
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		InterviewsDateWidgetDayHeader day;
		for (int iDay = 0; iDay < 7; iDay++) {
	    	// Header cells are half as tall as day cells; the weekday for each column comes from
	    	// InterviewsDayStyle.getWeekDay with the configured first day.
	    	day = new InterviewsDateWidgetDayHeader(this, iDayCellSize, iDayCellSize/2);
	    	int iWeekDay = InterviewsDayStyle.getWeekDay(iDay, iFirstDayOfWeek);
	    	day.setData(iWeekDay);
		    layRow.addView(day);
		}
		layRow.setGravity(Gravity.CENTER); 
		return layRow;
	}
	
	
	/**
	 * Clears days before adding six rows, so days ends with 42 cells, enough for any month that
	 * starts late in the week.
	 */
	private void generateCalendar(LinearLayout layContent)
	{

	    layContent.setLayoutParams(new LinearLayout.LayoutParams(
		   	ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layContent.addView(generateCalendarHeader());

		View row;
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++)
		{
			row = generateCalendarRow();
			layContent.addView(row);
		}
	}

	/**
	 * Positions calStartDate on the selected month, or on today when calSelected holds time zero,
	 * then moves it back to the first grid cell.
	 */
	private Calendar getCalendarStartDate()
	{
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		if (calSelected.getTimeInMillis() == 0)
		{
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		else
		{
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
		    calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		updateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * Walks the 42 cells from calStartDate, giving each its date, a today flag, a holiday flag for
	 * Saturday, Sunday or January 1st, and the viewed month; returns the cell matching
	 * calSelected, or null when that date is outside the grid.
	 */
	private InterviewsDateWidgetDayCell updateCalendar()
	{
		InterviewsDateWidgetDayCell daySelected = null;
		// A selection with time zero counts as none, so no cell is highlighted.
		boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
		
		int iSelectedYear  = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay   = calSelected.get(Calendar.DAY_OF_MONTH);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i=0; i<days.size(); i++)
		{
			int iYear  = calCalendar.get(Calendar.YEAR);
		    int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay   = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			InterviewsDateWidgetDayCell dayCell = days.get(i);	
			
            boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear)
				if (calToday.get(Calendar.MONTH) == iMonth)
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay)
						bToday = true;
			
			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SUNDAY) ||
				(iDayOfWeek == Calendar.SATURDAY))
				bHoliday = true;
			 //这里设置一下元旦是节假日
			if(iMonth==0&&iDay==1) bHoliday=true;
			
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday, iMonthViewCurrentMonth,iDayOfWeek);
			
			boolean bSelected = false;
			if (bIsSelection)
			  if ((iSelectedDay == iDay)&&(iSelectedMonth == iMonth)&&(iSelectedYear == iYear))
			  	  bSelected = true;
			dayCell.setSelected(bSelected);
			if (bSelected)
				daySelected = dayCell;
			// Advancing with add carries across month and year ends, so cells after the last day
			// show the next month's dates.
			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		layContent.invalidate();
		return daySelected;
	}
	
	//按行计算日历的日期
	private void updateStartDateForMonth()
	{
	        // Records the viewed month and year before calStartDate is moved back into the
	        // previous month.
	        iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
	      	iMonthViewCurrentYear  = calStartDate.get(Calendar.YEAR);

		 	int iDay = 0;  
	      	int iStartDay = iFirstDayOfWeek;   
	    	//计算当前月的第一天是什么时间
	    	calStartDate.set(Calendar.DAY_OF_MONTH, 1);
            UpdateCurrentMonthDisplay();
            //得到这一天是周几	
	      	//如果iStartDay==2:周日是1，周一是2
	      	if (iStartDay == Calendar.MONDAY)
	      	{
	      		iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
	      		// In the Monday branch a Sunday 1st gives -1, so it becomes 6 and Sunday falls in
	      		// the last column.
	      		if (iDay < 0)
	      			iDay = 6;
	      	}
	      	//如果iStartDay==1:周日是1,周一是2
	      	if (iStartDay == Calendar.SUNDAY)
	      	{
	      		iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	      		if (iDay < 0)
	      			iDay = 6;
	      	}
	      //当前天减去距离每月开始周几的天数
	      calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Writes the year and month of calCalendar as "yyyy/M" into btnToday and copies its year into
	 * mYear; updateControlsState later overwrites mYear from calSelected.
	 */
	private void UpdateCurrentMonthDisplay()
	{
		String s = calCalendar.get(Calendar.YEAR) + "/" + (calCalendar.get(Calendar.MONTH) + 1);
		btnToday.setText(s);
		mYear=calCalendar.get(Calendar.YEAR);
	}
	
	// 上一个月
	private void setPrevMonthViewItem()
	{
		// Wraps January back to December of the previous year.
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// The day is set to 1 before the month so a late day such as the 31st cannot roll the date
		// into the following month.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);	
		// Recomputes the grid start from the new month, then refills the cells.
		updateDate();	
		
		updateCenterTextView(iMonthViewCurrentMonth,iMonthViewCurrentYear);
	   }

	// 下一个月
	private void setNextMonthViewItem()
	{
	  	 // Wraps December forward to January of the next year.
	  	 iMonthViewCurrentMonth++;
	  	 if (iMonthViewCurrentMonth == 12)
	  	 {
	  			iMonthViewCurrentMonth = 0;
	  		iMonthViewCurrentYear++;
	  	  }
	  	 calStartDate.set(Calendar.DAY_OF_MONTH, 1);
	  	 calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
	  	 calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
	  	 updateDate();
	  	 updateCenterTextView(iMonthViewCurrentMonth,iMonthViewCurrentYear);
	   }

	//上一年
	private void setPrevYearViewItem(){
		// Year buttons keep the viewed month and change only the year.
		iMonthViewCurrentYear--;
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);	
		updateDate();
		updateCenterTextView(iMonthViewCurrentMonth,iMonthViewCurrentYear);
	   
	}
	
	//下一年
	private void setNextYearViewItem(){
		iMonthViewCurrentYear++;
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);	
		updateDate();
	    updateCenterTextView(iMonthViewCurrentMonth,iMonthViewCurrentYear);
	}
	
	//更新中间文字
	private void updateCenterTextView(int iMonthViewCurrentMonth,int iMonthViewCurrentYear){
		monthTextView.setText(iMonthViewCurrentYear+"");
		yearTextView.setText((format(iMonthViewCurrentMonth+1))+"");
	}
	
	private void updateDate()
	{
		updateStartDateForMonth();
		updateCalendar();		
	}
	
	 /**
	  * Copies calSelected into mYear, mMonth and mDay and shows it in tv as zero-padded
	  * yyyy-MM-dd, e.g. 2024-03-05; tv must already exist.
	  */
	 private void updateControlsState()
	 {
		 mYear = calSelected.get(Calendar.YEAR);
		 mMonth= calSelected.get(Calendar.MONTH);  
		 mDay  = calSelected.get(Calendar.DAY_OF_MONTH);
		 tv.setText("您选择的日期是：" + mYear + "-" + format(mMonth + 1) + "-" + format(mDay) + "   ");
	     tv.setTextColor(Color.BLACK);
	     tv.setHorizontallyScrolling(true);
	     tv.setGravity(Gravity.CENTER_HORIZONTAL);
	 }
	 
	
	 /**
	  * Shared by every day cell: stores the cell's date as the selection, redraws all cells so
	  * only the matching one stays selected, and refreshes the date line.
	  */
	 private InterviewsDateWidgetDayCell.OnItemClick mOnDayCellClick = new InterviewsDateWidgetDayCell.OnItemClick()
	  {
	    public void OnClick(InterviewsDateWidgetDayCell item)
	    {
	      	calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
	 	  	item.setSelected(true);
		   	updateCalendar();
		    updateControlsState();
	  }
	};
	
	/**
	 * Pads one-digit values with a leading zero, e.g. 5 gives "05" and 12 stays "12".
	 */
	private String format(int x)
	{
	    String s=""+x;
	    if(s.length()==1)s="0"+s; 
	    return s;
	} 


}
