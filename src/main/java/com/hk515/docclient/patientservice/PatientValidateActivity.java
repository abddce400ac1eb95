/*
 * Shows a doctor the pending patient validation requests fetched from the DoctorWorkstation
 * endpoints, twenty per page, and lets them accept or reject each one or clear them all. onCreate
 * loads the logged-in user, wires the MListView and its adapter, then calls loadValidateList.
 * Pull-to-refresh reloads the first page and pull-up appends the next page through onLoadMore. All
 * these paths share the validateInfos list, which ValidateAdapter reads directly, so each change
 * to it is followed by notifyDataSetChanged or a switch to the empty view. Accepting a request
 * also writes a greeting chat message and a chat-list entry to the local database on the
 * XmppService executor.
 */
package com.hk515.docclient.patientservice;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.app.AppData;
import com.hk515.base.BaseActivity;
import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.entity.ValidateInfo;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.utils.UserManager;
import com.hk515.util.DateFormatUtil;
import com.hk515.util.HttpHelper;
import com.hk515.util.JsonUtil;
import com.hk515.util.LoadFailListener;
import com.hk515.util.LoadSuccessListener;
import com.hk515.view.MListView;
import com.hk515.xmpp.XmppService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own MListView listener, so onRefresh and onLoadMore below are the list's
 * pull callbacks.
 */
public class PatientValidateActivity extends BaseActivity implements MListView.ListViewListener {
	private final String TAG = PatientValidateActivity.class.getSimpleName();
	
	/**
	 * Alias for this activity, used as the Context inside anonymous listeners, where this would
	 * mean the listener.
	 */
	Activity activity = this;
	/**
	 * Logged-in doctor, set once in onCreate; it stays null when no one is logged in, and
	 * sendPassedMessages then writes nothing.
	 */
	User user;
	/**
	 * Backing list for the adapter: loadValidateList replaces its contents, onLoadMore appends to
	 * it, and accept, reject and clear shrink it.
	 */
	List<ValidateInfo> validateInfos = new ArrayList<>();
	
	MListView listView;
	ValidateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is created.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_layout);
		setPageId("HZFW1210");
		
		// The user must be loaded before any request reads user.getId(), and the views must exist
		// before loadValidateList touches listView and adapter.
		loadCurrentUser();
		initViews();
		loadValidateList(false);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void loadCurrentUser() {
		if (UserManager.getInstance(activity).isLogin()) {
			user = UserManager.getInstance(activity).getUser();
		}
	}
	
	/**
	 * Chooses the page state after a non-refresh first-page load. isSuccess false shows an error
	 * view whose click retries with the loading view. isNetSuccess false shows the empty view.
	 * Otherwise the content view and the clear button are shown, and pull-load follows the current
	 * list size, so 20 entries enable it and 19 disable it.
	 */
	private void showLoadState(boolean isSuccess, boolean isNetSuccess) {
		if (isSuccess) {
			if (isNetSuccess) {
				HttpHelper.showContentView(activity);
				setRightButtonVisibility(View.VISIBLE);
				// 不足一页，不再加载更多
				if (validateInfos.size() < 20) {
					listView.disablePullLoad();
				}
				// 可继续加载更多
				else {
					listView.enablePullLoad();
				}
			}
			else {
				HttpHelper.showEmptyView(activity);
				setRightButtonVisibility(View.GONE);
			}
		}
		else {
			setRightButtonVisibility(View.GONE);
			HttpHelper.showErrorView(activity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadValidateList(false);
				}
			});
		}
	}
	
	private void initViews() {
		findViews();
		initTitleBar();
		listView.setXListViewListener(this);
		adapter = new ValidateAdapter();
		listView.setAdapter(adapter);
		bindEvents();
	}
	
	private void findViews() {
		listView = (MListView) findViewById(R.id.list);
	}
	
	/**
	 * Drops one handled request. When it was the last one, the empty view replaces the list and
	 * the shared AppData.validateMessageCount is reset to 0, instead of redrawing an empty list.
	 */
	private void removeValidateInfo(ValidateInfo validateInfo) {
		validateInfos.remove(validateInfo);
		if (validateInfos.size() > 0) {
			adapter.notifyDataSetChanged();
		}
		else {
			HttpHelper.showEmptyView(activity);
			AppData.validateMessageCount = 0;
		}
	}
	
	private void initTitleBar() {
		// The clear button stays hidden until a successful load with results shows it in
		// showLoadState.
		setRightButtonVisibility(View.GONE);
		setRightButtonText(R.string.clean);
		setTitleText(R.string.patient_ask_validate);
	}
	
	/**
	 * rightButton is the title-bar button set up in initTitleBar; clicking it clears every request
	 * on the server.
	 */
	private void bindEvents() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearValidateMessages();
			}
		});
	}
	
	/**
	 * Runs the local database writes on XmppService.executor, so the accept response handler does
	 * not wait for the inserts.
	 */
	private void executeInBackground(final ValidateInfo validateInfo) {
		XmppService.executor.execute(new Runnable() {
			@Override
			public void run() {
				sendPassedMessages(validateInfo);
			}
		});
	}
	
	/**
	 * 在本地保存患者已通过验证的会话消息
	 */
	private void sendPassedMessages(ValidateInfo validateInfo) {
		// With no logged-in user nothing is written. Otherwise the chat message and its list entry
		// share one timestamp.
		if (user != null) {
			String timestamp = DateFormatUtil.getTimestamp(0.0);
			
			// 保存聊天信息
			XmppCommonChatMessage chatMessage = new XmppCommonChatMessage(); {
				chatMessage.setOwnerID(user.getId());
				chatMessage.setOppositeID(validateInfo.getPatientId());
				chatMessage.setFromUserId(validateInfo.getPatientId());
				chatMessage.setFromUserName(validateInfo.getName());
				chatMessage.setFromUserType(1);
				chatMessage.setFormUserAvatarUrl("");
				chatMessage.setToUserId(user.getId());
				chatMessage.setToUserName(user.getRealName());
				chatMessage.setChatType(1);
				chatMessage.setModuleType(1);
				chatMessage.setMessageType(1);
				chatMessage.setMessageContentType(1);
				chatMessage.setTextContent("我已经通过验证，现在我们可以对话了！");
				chatMessage.setTimestamp(timestamp);
			}
			// The message row is inserted before the list entry that summarises it.
			ChatMessageDao.getInstance(activity).insert(chatMessage);
			
			// 保存聊天列表
			XmppCommonListMessage listMessage = new XmppCommonListMessage(); {
				listMessage.setOwnerID(user.getId());
				listMessage.setOppositeId(validateInfo.getPatientId());
				listMessage.setOppositeName(validateInfo.getName());
				listMessage.setOppositeAge(String.valueOf(validateInfo.getAge()));
				listMessage.setOppositeCity(validateInfo.getCity());
				listMessage.setOppositeGender(validateInfo.getSex());
				listMessage.setOppositeUserType(1);
				listMessage.setChatType(1);
				listMessage.setModuleType(1);
				listMessage.setMessageContentType(1);
				listMessage.setTimestamp(timestamp);
				listMessage.setTextContent("我已经通过验证，现在我们可以对话了！");
			}
			// The list entry uses the same owner id and patient id as the message above, and the
			// same greeting text.
			ChatListDao.getInstance(activity).insertOrUpdate(listMessage, user.getId(), validateInfo.getPatientId(), 1, true);
		}
	}
	@Override
	public void onRefresh() {
		loadValidateList(true);
	}
	@Override
	public void onLoadMore() {
		// Any running refresh indicator is stopped before the page request starts.
		listView.stopRefresh();
		
		try {
			JSONObject json = new JSONObject();
			json.put("StartIndex", validateInfos.size() + 1);
			json.put("EndIndex", validateInfos.size() + 20);
			
			HttpHelper.post(activity, json, "DoctorWorkstation/GetPatientServicesValidateMessageList", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// A response with no ReturnData array is ignored, and the list and pull-load
					// state stay as they were.
					JSONArray array = response.optJSONArray("ReturnData");
					if (array == null) {
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						try {
							// Entries that fail to parse are skipped, but the page test below
							// still counts them through array.length().
							validateInfos.add(parseValidateInfo(array.getJSONObject(i)));
						}
						catch (Exception e) {
						}
					}
					adapter.notifyDataSetChanged();
					
					// 不足一页，不再加载更多
					if (array.length() < 20) {
						listView.disablePullLoad();
					}
					// 可继续加载更多
					else {
						listView.enablePullLoad();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure pull-load is re-enabled so the same page can be requested again;
					// the list is unchanged.
					listView.enablePullLoad();
					Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (JSONException e) {
			
		}
	}
	
	/**
	 * 加载验证信息列表
	 * 
	 * @param ingoreLoad 是否忽略加载动画
	 */
	private void loadValidateList(final boolean ingoreLoad) {
		// Refresh passes true, so only the first load and the error-view retry show the loading
		// view.
		if (!ingoreLoad) {
			HttpHelper.showLoadingView(activity);
		}
		
		// onLoadSuccess fills the list from the returned array. onPostLoadSuccess ends the refresh
		// and, for non-refresh loads, picks the page state from isNetLoadSuccess.
		HttpHelper.loadList(activity, new JSONObject(), "DoctorWorkstation/GetPatientServicesValidateMessageList", 1, new LoadSuccessListener() {
			@Override
			public void onPostLoadSuccess(boolean isNetLoadSuccess) {
				listView.stopRefresh();
				if (!ingoreLoad) {
					showLoadState(true, isNetLoadSuccess);
				}
			}
			@Override
			public void onLoadSuccess(JSONArray jsonArray) {
				// Clearing first makes every first-page load replace the list rather than append
				// to it.
				validateInfos.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						validateInfos.add(parseValidateInfo(jsonArray.getJSONObject(i)));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				adapter.notifyDataSetChanged();
				
				// 不足一页，不再加载更多
				if (jsonArray.length() < 20) {
					listView.disablePullLoad();
				}
				// 可继续加载更多
				else {
					listView.enablePullLoad();
				}
			}
		}, new LoadFailListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				listView.stopRefresh();
				// A failed refresh only stops the indicator, keeping the current list and view.
				if (!ingoreLoad) {
					showLoadState(false, false);
				}
			}
			@Override
			public void onPostLoadFail() {
			}
		});
	}

	/**
	 * 同意验证
	 * 
	 * @param validateInfo 验证信息 
	 */
	private void acceptValidate(final ValidateInfo validateInfo) {
		// The progress dialog is dismissed on every outcome. Only a ResultCode of "0" counts as
		// success; any other code, a missing code (getString throws and the catch runs) or a
		// network error shows the failure toast.
		HttpHelper.showProgressDialog(PatientValidateActivity.this);
		
		try {
			JSONObject json = new JSONObject();
			json.put("PatientUserId", validateInfo.getPatientId());
			json.put("DoctorUserId", user.getId());
			
			HttpHelper.post(activity, json, "DoctorWorkstation/AcceptPatientServicesValidateMessage", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("ResultCode").equals("0")) {
							HttpHelper.dismissProgressDialog();
							Toast.makeText(activity, "验证成功", Toast.LENGTH_SHORT).show();
							// The local chat records are queued before the entry leaves the list.
							// The runnable holds its own reference to validateInfo, so removing it
							// from the list does not affect the write.
							executeInBackground(validateInfo);
							removeValidateInfo(validateInfo);
						}
						else {
							HttpHelper.dismissProgressDialog();
							Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						HttpHelper.dismissProgressDialog();
						Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					HttpHelper.dismissProgressDialog();
					Toast.makeText(activity, "验证失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e) {
			// An exception while building or sending the request closes the dialog without a
			// toast.
			e.printStackTrace();
			HttpHelper.dismissProgressDialog();
		}
	}

	/**
	 * 拒绝验证
	 * 
	 * @param validateInfo 验证信息 
	 */
	private void rejectValidate(final ValidateInfo validateInfo) {
		// Same flow as acceptValidate, but success only removes the entry and saves nothing
		// locally.
		HttpHelper.showProgressDialog(PatientValidateActivity.this);
		
		try {
			JSONObject json = new JSONObject();
			json.put("PatientUserId", validateInfo.getPatientId());
			json.put("DoctorUserId", user.getId());
			
			HttpHelper.post(activity, json, "DoctorWorkstation/RejectPatientServicesValidateMessage", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						if (response.getString("ResultCode").equals("0")) {
							HttpHelper.dismissProgressDialog();
							Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
							removeValidateInfo(validateInfo);
						}
						else {
							HttpHelper.dismissProgressDialog();
							Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						HttpHelper.dismissProgressDialog();
						Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					HttpHelper.dismissProgressDialog();
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
			HttpHelper.dismissProgressDialog();
		}
	}
	
	/**
	 * 清空验证信息列表 
	 */
	final void clearValidateMessages() {
		// Sends an empty body. On ResultCode "0" it empties the list, shows the empty view, hides
		// the clear button and resets AppData.validateMessageCount; any other outcome only shows a
		// failure toast.
		HttpHelper.showProgressDialog(PatientValidateActivity.this);
		
		HttpHelper.post(activity, new JSONObject(), "DoctorWorkstation/ClearUpPatientServicesValidateMessage", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if (response.getString("ResultCode").equals("0")) {
						HttpHelper.dismissProgressDialog();
						Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
						validateInfos.clear();
						adapter.notifyDataSetChanged();
						HttpHelper.showEmptyView(activity);
						setRightButtonVisibility(View.GONE);
						AppData.validateMessageCount = 0;
					}
					else {
						HttpHelper.dismissProgressDialog();
						Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					HttpHelper.dismissProgressDialog();
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				HttpHelper.dismissProgressDialog();
				Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Maps one server entry to a ValidateInfo. Sex and Age are read through JsonUtil.getInt and
	 * the text fields through RequestHelper.getJsonString.
	 */
	private ValidateInfo parseValidateInfo(JSONObject json) throws JSONException {
		ValidateInfo validateInfo = new ValidateInfo();
		validateInfo.setPatientId(RequestHelper.getJsonString(json, "PatientUserId"));
		validateInfo.setName(RequestHelper.getJsonString(json, "RealName"));
		validateInfo.setSex(JsonUtil.getInt(json, "Sex"));
		validateInfo.setCity(RequestHelper.getJsonString(json, "CityName"));
		validateInfo.setAge(JsonUtil.getInt(json, "Age"));
		validateInfo.setContent(RequestHelper.getJsonString(json, "MessageContent"));
		validateInfo.setDate(RequestHelper.getJsonString(json, "CreateDate"));
		
		return validateInfo;
	}
	
	/**
	 * Reads validateInfos directly, so every change to that list needs a notifyDataSetChanged
	 * before the rows reflect it.
	 */
	class ValidateAdapter extends BaseAdapter {
		private ValidateAdapter() {}
		
		@Override
		public int getCount() {
			return validateInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return validateInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are told apart only by position.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Held final so the button listeners below act on this row's own entry.
			final ValidateInfo validateInfo = validateInfos.get(position);
			
			ViewHolder holder;
			// New rows inflate the layout and keep their views in a ViewHolder tag, and recycled
			// rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.patient_validate_listview_item, null);
				holder.baseInfoView = (TextView) convertView.findViewById(R.id.tev_base_info);
				holder.contentView = (TextView) convertView.findViewById(R.id.tev_content);
				holder.dateView = (TextView) convertView.findViewById(R.id.tev_date);
				holder.okButton = (Button) convertView.findViewById(R.id.btn_ok);
				holder.ignoreButton = (Button) convertView.findViewById(R.id.btn_ignore);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Builds a summary of name, sex, age when nonzero and city when present. For example,
			// name A, sex 1, age 0 and no city give "A，女". With an empty name the text starts at
			// the comma before the sex.
			StringBuffer baseInfo = new StringBuffer();
			if (!TextUtils.isEmpty(validateInfo.getName())) {
				baseInfo.append(validateInfo.getName());
			}
			// Sex 0 shows 男 and any other value shows 女.
			baseInfo.append(validateInfo.getSex() == 0 ? "，男" : "，女");
			if (validateInfo.getAge() != 0) {
				baseInfo.append("，" + validateInfo.getAge() + "岁");
			}
			if (!TextUtils.isEmpty(validateInfo.getCity())) {
				baseInfo.append("，" + validateInfo.getCity());
			}
			
			holder.baseInfoView.setText(baseInfo);
			holder.contentView.setText(validateInfo.getContent());
			holder.dateView.setText(validateInfo.getDate());
			// Listeners are set again on every bind so a recycled row acts on its current entry,
			// not on a previous one.
			holder.okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					acceptValidate(validateInfo);
				}
			});
			holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rejectValidate(validateInfo);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Holds a row's views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView baseInfoView;
		TextView contentView;
		TextView dateView;
		Button okButton;
		Button ignoreButton;
	}
}
