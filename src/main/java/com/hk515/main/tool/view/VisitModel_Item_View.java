/*
 * One row of a follow-up template or plan editor: a FrameLayout that inflates item_model, whose
 * content slides left to uncover remove and cancel buttons. Setup methods fill the row from a
 * VisitItemInfo or hide parts of it for a first visit or a read-only row. The create methods read
 * the text, date and range back into a new VisitItemInfo, or return null when required fields are
 * empty. The date count and type travel between setModelText and createModelInfo as tags on
 * dateView. The mode given to the two-argument constructor decides which picker the date area
 * opens.
 */
package com.hk515.main.tool.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.VisitItemInfo;
import com.hk515.utils.DateTimePickerDialog;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitModel_Item_View extends FrameLayout {

    /**
     * Rebuilt on each getDayOrWeekDate call with the labels 1 to 30.
     */
    private List<String> dates;
    /**
     * Set only by the two-argument constructor; the XML constructors leave it null, so the pickers
     * and the expired branch of setPlanText need that constructor.
     */
    private Context context;

    public TextView removeButton;
    public TextView cancelButton;
    /*随访计划文本*/
    public TextView contentView;

    public TextView pullButton;
    public TextView dateView;
    public TextView nyView;
    public TextView sfView;
    private TextView numberView;

    /*随访模板可编辑布局*/
    public View slideLayout;
    /*展开删除栏按钮*/
    public View expandView;
    /*年月布局*/
    public View rangeView;
    /*删除按钮和取消一栏布局*/
    public View hiddenPanel;
    /*随访计划可编辑文本框*/
    public EditText editText;

    /*时间选择布局*/
    private View clickDateView;
    /**
     * 0 opens the count list and 2 the range picker; the XML constructors leave it at 0.
     */
    int mode;
    //过期标记
    private boolean isExpired = false;

    /**
     * mode is assigned after initViews, which is harmless because the bound listeners read mode
     * only when clicked.
     */
    public VisitModel_Item_View(Context context,int mode) {
        super(context);
        this.context=context;
        initViews(context);
        this.mode=mode;

    }

    /**
     * Leaves context null and mode 0.
     */
    public VisitModel_Item_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VisitModel_Item_View(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        // -1 is MATCH_PARENT for both width and height, so the inflated layout fills this frame.
        addView(inflate(context, R.layout.item_model,null),-1,-1);

        removeButton = (TextView)findViewById(R.id.visit_remove);
        cancelButton = (TextView)findViewById(R.id.visit_cancel);
        contentView = (TextView)findViewById(R.id.visit_txt_content);
        pullButton = (TextView)findViewById(R.id.visit_pull);
        dateView = (TextView)findViewById(R.id.visit_date);
        nyView = (TextView)findViewById(R.id.visit_txt_ny);
        sfView = (TextView)findViewById(R.id.visit_txt_sf);
        numberView = (TextView)findViewById(R.id.visit_number);
        slideLayout = findViewById(R.id.visit_ll);
        expandView = findViewById(R.id.visit_img);
        rangeView = findViewById(R.id.visit_txt_nysf);
        hiddenPanel = findViewById(R.id.ll_ll);
        editText=(EditText)findViewById(R.id.visit_edit);
        // Remove starts disabled; revealActions enables it and hideActions disables it again, so
        // it only takes taps while the panel is uncovered.
        removeButton.setEnabled(false);
        // Must be found before bindListeners, which attaches the date listener to it.
        clickDateView = findViewById(R.id.visit_click_date);
        bindListeners();
    }

    private void bindListeners() {
        // Reveal delete & cancel buttons.
        expandView.setOnClickListener(new VisitModelExpandListener(this));
        // Hide delete & cancel buttons.
        cancelButton.setOnClickListener(new VisitModelCollapseListener(this));
        // Select date range.
        clickDateView.setOnClickListener(new VisitModelDateClickListener(this));
    }

    /**
     * 展开,展示隐藏按钮
     */
    final void revealActions() {
        // Moves the content left by the panel's measured width, e.g. a 200 px panel ends at -200
        // and is fully uncovered; before the first layout the width is 0 and nothing moves.
        ObjectAnimator.ofFloat(slideLayout, "translationX", -hiddenPanel.getMeasuredWidth()).start();
        removeButton.setEnabled(true);
    }

    /**
     * 关闭隐藏布局
     */
    final void hideActions() {
        // Animates the content back to 0, covering the panel again.
        ObjectAnimator.ofFloat(slideLayout, "translationX", 0).start();
        removeButton.setEnabled(false);
    }

    /**
     * 首次不可操作
     */
    public void setFirstVisitLocked() {
        // The first visit is always numbered 1 and labelled with a fixed text instead of a count.
        setSequenceNumber(1);
        rangeView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        ImageView iconView = (ImageView)findViewById(R.id.visit_icon_img);
        iconView.setBackgroundResource(R.drawable.icon_visit_gray);
        dateView.setText("首次");
        // didi is made INVISIBLE here, so it keeps its space, while the other hiding methods use
        // GONE.
        findViewById(R.id.didi).setVisibility(View.INVISIBLE);
        // Disabling expand also stops the mode 0 date click, because VisitModelDateClickListener
        // checks that it is enabled.
        expandView.setEnabled(false);
    }

    /**
     * 首次隐藏
     */
    public void setFirstVisitHidden() {
        // Unlike setFirstVisitLocked, this keeps contentView visible and hides the editor and
        // expand button. Because expand is GONE, the create methods take the content from
        // contentView.
        setSequenceNumber(1);
        rangeView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        expandView.setVisibility(View.GONE);
        findViewById(R.id.didi).setVisibility(View.GONE);
        dateView.setText("首次");
    }

    /**
     * 隐藏日期和内容
     */
    public void hideRangeAndContent() {
        rangeView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * 隐藏下接栏全部
     */
    public void hideEditors() {
        rangeView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        // With expand hidden, createModelInfo and createPlanInfo read content from contentView
        // instead of editText.
        expandView.setVisibility(View.GONE);
        findViewById(R.id.didi).setVisibility(View.GONE);
    }

    /**
     * 隐藏时间相关布局
     */
    public void hideDateViews() {
        pullButton.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }
    /**
     * 隐藏除展示文本2个以外所有布局
     */
    public void hideDateEditors() {
        pullButton.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
        expandView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        findViewById(R.id.didi).setVisibility(View.GONE);
    }

    /**
     * 设置随访模板的展示文本
     */
    public void setModelText(VisitItemInfo data) {
        setSequenceNumber(data.getSequence());
        contentView.setText(data.getVisit_Content());
        // Count and unit are joined, e.g. count 2 with type 2 gives 2周, while type 1 or an unknown
        // type gives the 天 unit.
        dateView.setText(data.getDatecount() + getUnitLabel(data.getDatetype()));
        // Layout ids serve as tag keys here; createModelInfo reads the type and count back with
        // the same keys.
        dateView.setTag(R.layout.header_group_index_fragment_list, data.getDatetype());
        dateView.setTag(R.layout.head_today_registration, data.getDatecount());
        editText.setText(data.getVisit_Content());
    }
    /**
     * 设置随访计划的展示文本
     */
    public void setPlanText(VisitItemInfo data){
        contentView.setText(data.getVisit_Content());
        nyView.setText(data.getVisit_txt_ny());
        sfView.setText(data.getVisit_txt_sf());
        editText.setText(data.getVisit_Content());
        setSequenceNumber(data.getSequence());
        //判断是否过期
        if(data.isIspastdue())
        {
            // An expired plan is greyed out and locked: expand, the date area and the editor are
            // disabled, so it cannot be changed or removed from this row.
            setExpirationTime(true);
            ImageView iconView = (ImageView)findViewById(R.id.visit_icon_img);
            iconView.setBackgroundResource(R.drawable.icon_visit_gray);
            expandView.setEnabled(false);
            sfView.setTextColor(context.getResources().getColor(R.color.half_colorless_masking));
            nyView.setTextColor(context.getResources().getColor(R.color.half_colorless_masking));
            clickDateView.setEnabled(false);
            contentView.setTextColor(context.getResources().getColor(R.color.half_colorless_masking));
            editText.setTextColor(context.getResources().getColor(R.color.half_colorless_masking));
            editText.setEnabled(false);

        }
    }

    /**
     * 创建随访模板对象
     * @param index 序号
     * @return info 返回新建的对象
     */
    public VisitItemInfo createModelInfo(int index) {
        VisitItemInfo info = null;
        if (isModelFilled()) {
            info = new VisitItemInfo();
            // A hidden expand button marks a read-only row, whose content comes from contentView
            // rather than the editor.
            if(expandView.getVisibility()==View.GONE) {
                info.setVisit_Content(contentView.getText().toString());
            }else{
                info.setVisit_Content(editText.getText().toString());
            }
            info.setSequence(index);
            // The first row carries no date; only sequences above 1 copy the date label and the
            // tagged count and type.
            if(index>1) {
                info.setVisit_Date(dateView.getText().toString());
                info.setDatecount((Integer) dateView.getTag(R.layout.head_today_registration));
                info.setDatetype((Integer) dateView.getTag(R.layout.header_group_index_fragment_list));
            }
        }
        return info;
    }

    /**
     * 创建随访计划对象
     * @param index 第几位类型
     * @return info 返回VisitItemInfo
     */
    public VisitItemInfo createPlanInfo(int index){
        VisitItemInfo info = null;
        if (isPlanFilled()){
            info = new VisitItemInfo();
            info.setSequence(index);
            // Same content source rule as in createModelInfo.
            if(expandView.getVisibility()==View.GONE) {
                info.setVisit_Content(contentView.getText().toString());
            }else{
                info.setVisit_Content(editText.getText().toString());
            }
            info.setVisit_txt_ny(nyView.getText().toString());
            info.setVisit_txt_sf(sfView.getText().toString());
            LogUtils.logError(info.getVisit_txt_ny() + "---" + info.getVisit_txt_sf());
        }
        return info;
    }

    /**
     * 检测模板是否有效
     * @return True表示模板不为空，可创建
     */
    public boolean isModelFilled() {
        // Checks editText even when createModelInfo reads contentView; setModelText fills both
        // with the same text, so they agree for rows it filled.
        return !(StringUtils.isEmpty(editText.getText().toString())
                || StringUtils.isEmpty(dateView.getText().toString()));
    }

    /**
     * 检测计划是否有效
     * @return 计划不为空，可创建
     */
    public boolean isPlanFilled(){
        // Needs the range start text and the editor text; the range end is not checked.
        return !(StringUtils.isEmpty(nyView.getText().toString())
                || StringUtils.isEmpty(editText.getText().toString()));
    }

    /**
     *  获取日期或周
     */
    final void getDayOrWeekDate() {
        dates= new ArrayList<String>();
        // Labels run from 1 to 30, e.g. index 0 holds 1 and index 29 holds 30.
        for(int i=0;i<30;i++)
        {
            dates.add(""+(i+1));
        }
        // Casts the stored context to Activity, so this row must be built with an Activity.
        DialogHelper.showDateDialog((Activity) context,dates,dateView,pullButton);
    }

    /**
     * 获取年到月的日期
     */
    final void getAllDate() {
        // Hands the picker the current range as start~end, and makes the range visible before the
        // picker shows.
        DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog((Activity)context,nyView.getText().toString()+"~"+sfView.getText().toString());
        rangeView.setVisibility(View.VISIBLE);
        dateTimePicKDialog.show(nyView, sfView, pullButton);
    }

    /**
     * 设置随访次数序列
     */
    public void setSequenceNumber(int sequenceNumber) {
        // e.g. 3 is shown as 3.
        numberView.setText(sequenceNumber + ".");
    }

    /**
     * 获取单位标签
     * @param type 类型
     * @return 单位
     */
    private String getUnitLabel(int type) {
        // The day unit is the fallback: type 2 gives the week unit, 3 the month unit, and any
        // other value keeps day.
        String unitLabel = "天";
        switch (type) {
            case 2:
                unitLabel = "周";
                break;
            case 3:
                unitLabel = "月";
                break;
            default:
                break;
        }
        return unitLabel;
    }

    /**
     * 随访计划 是否过期
     * @return true 过期
     */
    public boolean getExpirationTime(){
        // False until setPlanText marks a past-due plan or a caller sets it through
        // setExpirationTime.
        return isExpired;
    }

    public void setExpirationTime(boolean isPast){
        this.isExpired = isPast;
    }
}
