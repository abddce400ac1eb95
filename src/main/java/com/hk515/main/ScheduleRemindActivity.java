/*
 * Lists schedule reminders by filling in the hooks of BasePushMessageListActivity. fetchMessages
 * reads pages of 20 stored chat messages under the key "103" for the current user. convertMessages
 * parses each message's remark JSON into a ScheduleRemind, and the adapter and holder show the
 * result. Each row uses this activity as its click and long-click listener, and a click opens
 * VisitPlanDetailsActivity with the reminder's plan id. initListeners clears the unread count for
 * the same key and refreshes the app-wide count.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ScheduleRemind;
import com.hk515.main.tool.VisitPlanDetailsActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.LogUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程提醒页面
 */
public class ScheduleRemindActivity extends BasePushMessageListActivity implements View.OnClickListener{

	@Override
	protected void initViews() {

		setPageName("yk1400");
		TopBarUtils.createTopbarForActivity(this).setTitle("日程提醒");

        listView.setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_default));

	}

	/**
	 * 从本地获取消息
	 * @param page 页码
	 */
	@Override
	protected ArrayList<ChatMessage> fetchMessages(int page) {
		// Calls getUser().getId() with no login check, so a user must be logged in when the base
		// class fetches a page.
		return ChatMessageStore.getMessagesPage(UserManager.getInstance().getUser().getId(),"103",page, 20);
	}

	/**
	 * 从ChatMessage换到日程提醒列表
	 * @param messages 消息列表
	 */
	@Override
	protected ArrayList convertMessages(ArrayList<ChatMessage> messages) {
		ArrayList<ScheduleRemind> reminds = new ArrayList<ScheduleRemind>();
		if(messages!=null && messages.size()>0){
			for (ChatMessage chatMessage : messages) {
				try {
					// A remark that is not valid JSON throws here; that message is logged and
					// skipped, so the result can be shorter than the input.
					JSONObject remark = new JSONObject(chatMessage.getRemark());
					if(remark!=null){
						ScheduleRemind remind = new ScheduleRemind();
						remind.set_id(chatMessage.getMessageId());
						remind.receivedTime = chatMessage.getTimestamp();
						// optString returns "" for a missing key, so none of these fields is null.
						remind.title = remark.optString("title");
						remind.textContent = remark.optString("content");
						remind.name = remark.optString("username");
						remind.actionTime = remark.optString("effectiveDatetime");
						remind.remindId = remark.optString("planid");
						remind.remindCycleId = remark.optString("planCycleid");
						// Drops a trailing ":00". Example: an action time ending "08:30:00"
						// becomes "08:30".
						if(remind.actionTime.endsWith(":00")){
							remind.actionTime = remind.actionTime.substring(0, remind.actionTime.length()-3);
						}
						reminds.add(remind);
	                 }
					} catch (JSONException e) {
						LogUtils.logException(e);
					}
			}
		}
		return reminds;
	}

	@Override
	protected BaseAdapter createAdapter(List list) {
		return new ScheduleRemindAdapter(list);
	}

	private class ScheduleRemindAdapter extends ListBaseAdapter<ScheduleRemind>{

		public ScheduleRemindAdapter(List<ScheduleRemind> data) {
			super(data);
		}

		@Override
		public BaseBindableView<ScheduleRemind> getHolder() {
			return new ScheduleRemindHolder();
		}

	}

	private class ScheduleRemindHolder extends BaseBindableView<ScheduleRemind>{
		TextView  titleText;// 标题
		TextView  contentText;// 内容
		TextView remindDateText;// 收到时间
		TextView todayDateText; // 日期
		View itemView;

		@Override
		public void onDataUpdated() {
			ScheduleRemind pushData = getData();
			titleText.setText(pushData.title);//标题
			contentText.setText(pushData.textContent);//内容
			remindDateText.setText(pushData.receivedTime);
			todayDateText.setText(pushData.actionTime+" "+pushData.name);
			// The tag stores the row's reminder so onClick can read it back from the clicked view.
			itemView.setTag(R.id.tag_click_content, pushData);
		}

		@Override
		public View createView() {
			View view = View.inflate(ScheduleRemindActivity.this.getApplicationContext(), R.layout.item_schedule_remind, null);
			itemView = view;
			// The long-click goes to this activity, which is cast as the listener and so must
			// implement it through its class chain.
			itemView.setOnLongClickListener(ScheduleRemindActivity.this);
			itemView.setOnClickListener(ScheduleRemindActivity.this);
			titleText = (TextView) view.findViewById(R.id.text_title);
			contentText = (TextView) view.findViewById(R.id.text_content);
			remindDateText = (TextView) view.findViewById(R.id.remind_date_text);
			todayDateText = (TextView) view.findViewById(R.id.today_date);

			return view;
		}

	}


	@Override
	protected boolean deleteMessage(long messageId) {
		return ChatMessageStore.deleteMessage(messageId);
	}

	@Override
	protected void initListeners() {

		// When no user is logged in, an empty user id is passed.
		ConversationDao.clearUnreadCount("103",UserManager.getInstance().isLoggedIn()?UserManager.getInstance().getUser().getId():"");

		// Runs after the clear so the shared unread total takes in the zeroed count.
		AppConfig.refreshUnreadCount();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row roots inflated from item_schedule_remind arrive here; this case expects that root to
		// carry the ll_content id.
		case R.id.ll_content:
			Object o = v.getTag(R.id.tag_click_content);
			if(o!=null){
				ScheduleRemind remind = (ScheduleRemind)o;
                Intent intent = new Intent(this,VisitPlanDetailsActivity.class);
                // The plan id comes from the remark's "planid" field.
                intent.putExtra("VISIT_PLAN_ID",remind.remindId);
                startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
