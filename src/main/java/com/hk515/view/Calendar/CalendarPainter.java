/*
 * Holds the colours, paints and measurements for drawing a 7-column month grid: a weekday header
 * row above six date rows. Callers set width, height and density first, then call initPaints,
 * which derives every size and builds the paints and grid path. Drawing code then reads these
 * public fields.
 */
package com.hk515.view.Calendar;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

public class CalendarPainter {
	public float strokeWidth;

	public int backgroundColor = Color.parseColor("#FFFFFF");
	public int textColor = Color.parseColor("#4d4d4d");
	public int selectedColor = Color.parseColor("#666666");
	public int gridColor = Color.parseColor("#550B1746");
	public int holidayColor = Color.parseColor("#e60012");
	public int weekendColor = Color.parseColor("#0c9fcc");
	public int todayColor = Color.parseColor("#99CCFF");
	public int lunarColor = Color.parseColor("#808080");

	public Paint borderPaint;
	public Paint dateTextPaint;  
	public Paint lunarTextPaint;  
	public Paint weekTextPaint;
	public Paint titleTextPaint;
	public Paint selectedPaint; 
	public Paint todayPaint;

	public Path gridPath; 
	public float density; 
	public float cellWidth, cellHeight, headerHeight, gridTop; 
	public String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};

	public int width, height;

	/**
	 * Needs width, height and density set beforehand, because every size and the stroke width come
	 * from them. Example with width 700, height 700: rowHeight is 100, headerHeight is (100 + 30)
	 * * 0.7 = 91, cellHeight is (700 - 91) / 6 = 101.5 and cellWidth is 100.
	 */
	public void initPaints() {   	 

		float rowHeight = height / 7f; 

		// The grid starts at the top edge, so every vertical offset below is measured from the
		// header's top.
		gridTop = 0;

		headerHeight =  (float) ((rowHeight +  rowHeight * 0.3f) * 0.7);//日一二三四五六高度

		// The six date rows share the height left below the header, so header plus six rows fills
		// the view exactly.
		cellHeight = (height - gridTop - headerHeight - 0) / 6f; 

		cellWidth = width / 7f;

		borderPaint = new Paint();
		borderPaint.setColor(gridColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		// Half a density-independent pixel, with a floor of one pixel: density 1.5 gives 0.75,
		// which is raised to 1, and density 3 gives 1.5.
		strokeWidth =(float) (0.5 * density);
		strokeWidth = strokeWidth < 1 ? 1 : strokeWidth;
		borderPaint.setStrokeWidth(strokeWidth);

		dateTextPaint = new Paint(); 
		dateTextPaint.setColor(textColor);
		dateTextPaint.setAntiAlias(true);
		dateTextPaint.setTextSize(cellHeight * 0.4f);
		dateTextPaint.setTypeface(Typeface.SERIF);

		/**
		 * 日一二
		 */
		weekTextPaint = new Paint(); 
		weekTextPaint.setColor(lunarColor);
		weekTextPaint.setAntiAlias(true); 
		weekTextPaint.setTextSize(headerHeight*0.5f);
		weekTextPaint.setTypeface(Typeface.SERIF);

		/*
		 * 小字
		 */
		lunarTextPaint = new Paint();
		lunarTextPaint.setColor(lunarColor);
		lunarTextPaint.setAntiAlias(true);  
		// Scales with the whole view height rather than the cell height: (h/2 * 1.3) * 0.7 * 2/5
		// comes to 0.182 * h, so a 700-pixel view gives about 127.4.
		lunarTextPaint.setTextSize((float) ((height / 2f + height / 2f * 0.3f) * 0.7) * 2 / 5f);
		lunarTextPaint.setTypeface(Typeface.SERIF);

		titleTextPaint = new Paint();
		titleTextPaint.setColor(textColor);
		titleTextPaint.setAntiAlias(true);
		titleTextPaint.setTextSize(cellHeight * 0.5f);
		titleTextPaint.setTypeface(Typeface.SERIF);

		// The path starts at (0, 0), so the first rLineTo draws the top border.
		gridPath = new Path(); 
		gridPath.rLineTo(width, 0); 
		// Line under the weekday header.
		gridPath.moveTo(0, gridTop+headerHeight);
		gridPath.rLineTo(width, 0);
		// For i from 1 to 5 this adds the line between date rows i and i+1 and the vertical
		// boundary at column i. Together with the line before it, that gives seven horizontal
		// lines, and none at the bottom edge.
		for(int i = 1; i < 6; i++){ 
			gridPath.moveTo(0, gridTop+headerHeight+ i * cellHeight);
			gridPath.rLineTo(width, 0);
			gridPath.moveTo(i *cellWidth, gridTop);
			gridPath.rLineTo(0, height - gridTop);
		}
		// Adds a sixth vertical line at 6 * cellWidth, after the five added in the loop.
		gridPath.moveTo(6 * cellWidth, gridTop);
		gridPath.rLineTo(0, height - gridTop); 

		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectedPaint.setColor(selectedColor);

		todayPaint = new Paint();
		todayPaint.setAntiAlias(true);
		todayPaint.setStyle(Paint.Style.FILL);
		todayPaint.setColor(todayColor);
	} 

}
