/*
 * Runs a chat-style complaint and suggestion thread. init creates the adapter, which creates the
 * shared items list. It then requests the first page and attaches the refresh, send, click and
 * long-click listeners, each given this activity. loadComplaints, submitComplaint and
 * deleteComplaint post JSON and leave the reply to listener objects. fillComplaintItem turns one
 * server record into the map that MAdapter reads, and that map's TYPE value picks a right or left
 * row layout.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.view.DropdownListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉页面
 * 
 */
public class ComplaintActivity extends BaseActivity {

	EditText contentEdit;
	TextView sendButton;
	DropdownListView listView;
	MAdapter adapter;
	List<Map> items;
	private User user;
	/**
	 * These are the default paging values. pageIndex and pageOffset below start at the same
	 * values.
	 */
	private final int defaultPageIndex = 1;
	private final int defaultPageOffset = 0;
	/**
	 * These map keys are shared by fillComplaintItem and MAdapter. The value under keyType must be
	 * an Integer, 0 or 1.
	 */
	private final String keyTime = "time";
	private final String keyContent = "content";
	private final String keyType = "TYPE";
	private final String keyId = "id";
	private final String keyImage = "img";

	/**
	 * pageIndex is the current page of 20 rows, and pageOffset is a shift added to both request
	 * bounds in loadComplaints.
	 */
	int pageIndex = 1;
	int pageOffset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		setPageCode("SZ3000");
		
		initViews();
		init();
	}

	public void initViews() {
		setTitleText("投诉或建议");

		setRightVisibility(View.GONE);

		contentEdit = (EditText) findViewById(R.id.edit_comment);
		contentEdit.setHint("请输入内容");
		sendButton = (TextView) findViewById(R.id.txt_comment);
		sendButton.setTextColor(getResources().getColor(android.R.color.white));
		sendButton.setText("发送");
		sendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		sendButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button_s_normal));

		listView = (DropdownListView) findViewById(R.id.list);
		listView.setDivider(null);

	}

	public void init() {
		user = UserManager.getInstance(getApplicationContext()).getUser();
		adapter = new MAdapter();

		// The request goes out before setAdapter. items already exists here because the adapter
		// constructor above created it.
		loadComplaints();

		listView.setAdapter(adapter);

		// 自定义下拉刷新回调接口
		listView.setOnRefreshListenerHead(new ComplaintRefreshListener(this));

		sendButton.setOnClickListener(new ComplaintSendClickListener(this));

		listView.setOnItemLongClickListener(new ComplaintItemLongClickListener(this));

		listView.setOnItemClickListener(new ComplaintItemClickListener(this));
	}

	public class MAdapter extends BaseAdapter {

		public MAdapter() {
			// The list is created only if nothing has set it yet. The adapter always reads the
			// activity's field, so both work on one list.
			if (items == null)
				items = new ArrayList<>();
		}

		@Override
		public int getItemViewType(int position) {
			Map map = items.get(position);
			// This unboxes the SendType that fillComplaintItem stored. getViewTypeCount allows
			// only 0 and 1, so recycling hands each row a view built for its own type.
			return (Integer) map.get(keyType);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ComplaintItemHolder viewHolder;
			Object item = getItem(position);
			Map data = (Map) item;
			View view = null;
			int itemType = getItemViewType(position);

			// A recycled view already carries its holder in the tag. Only a fresh view is inflated
			// and searched for its children.
			if (convertView == null) {

				switch (itemType) {
				case 0:
					view = getLayoutInflater().inflate(
							R.layout.chat_list_item_right, parent, false);
					viewHolder = new ComplaintItemHolder();
					viewHolder.contentView = (TextView) view
							.findViewById(R.id.txt_content);
					viewHolder.contentView.setVisibility(View.VISIBLE);
					viewHolder.timeView = (TextView) view
							.findViewById(R.id.txt_time);
					viewHolder.imageView = (ImageView) view
							.findViewById(R.id.img_doc);
					viewHolder.questionLayout = view
							.findViewById(R.id.rl_question);
					viewHolder.sendFailedButton = (ImageButton) view
							.findViewById(R.id.btn_send_failed);

					view.setTag(viewHolder);
					break;
				case 1:
					view = getLayoutInflater().inflate(
							R.layout.chat_list_item_left, null);
					viewHolder = new ComplaintItemHolder();
					viewHolder.contentView = (TextView) view
							.findViewById(R.id.txt_content);
					viewHolder.timeView = (TextView) view
							.findViewById(R.id.txt_time);
					viewHolder.imageView = (ImageView) view
							.findViewById(R.id.img_doc);
					viewHolder.questionLayout = view
							.findViewById(R.id.rl_question);
					viewHolder.sendFailedButton = (ImageButton) view
							.findViewById(R.id.btn_send_failed);

					view.setTag(viewHolder);
					break;
				default:
					viewHolder = null;
					break;
				}
			} else {
				viewHolder = (ComplaintItemHolder) convertView.getTag();
			}

			viewHolder.contentView.setText((String) data.get(keyContent));
			viewHolder.timeView.setText((String) data.get(keyTime));
			String imagePath = (String) data.get(keyImage);
			// Type 0 rows load the stored image path through ImageLoader with an avatar
			// placeholder. Type 1 rows always show the fixed logo.
			if (itemType==0) {				
				ImageLoader.getInstance().displayImage(
						imagePath, viewHolder.imageView, ImageDisplayer.optionsFor(R.drawable.pic_avatar_l));
			}else{
				viewHolder.imageView.setImageDrawable(getResources().getDrawable(R.drawable.ys_logo));
			}

			// view stays null when a recycled view was used, so the recycled view is returned
			// instead.
			if (view == null) {
				view = convertView;
			}
			return view;
		}
	}

	public class ComplaintItemHolder {
		TextView timeView;
		TextView contentView;
		View questionLayout;
		ImageView imageView;
		ImageButton sendFailedButton;
	}

	/**
	 * 根据网络请求回来的jsonObject<br>
	 * 解析其中的数据，保存到map结构中
	 * @param jsonItem
	 *            传入的jsonObject
	 * @param item
	 *            用于存放数据的map
	 * @throws JSONException
	 */
	public void fillComplaintItem(JSONObject jsonItem, Map item)
			throws JSONException {
		// Each getter throws JSONException if its key is missing or has the wrong type. They all
		// run before any put, so item stays unchanged on failure.
		String complaintContent = jsonItem.getString("ComplaintsContent");
		long complaintId = jsonItem.getLong("ComplaintID");
		String createTime = jsonItem.getString("CreateDate");
		int sendType = jsonItem.getInt("SendType");

		item.put(keyContent, complaintContent);
		item.put(keyId, complaintId);
		// Every record gets the current user's small picture path, whatever its SendType. Only
		// type 0 rows display it.
		item.put(keyImage, user.getMinPicPath());
		item.put(keyTime, createTime);
		item.put(keyType, sendType);
	}

	/**
	 * 加载发送过的投诉记录
	 * 
	 */
	public void loadComplaints() {
		JSONObject parser = new JSONObject();

		try {
			// Rows are 1-based with 20 per page. For example, pageIndex 1 with offset 0 asks for
			// rows 1 to 20, and pageIndex 2 with offset 3 asks for rows 24 to 43.
			parser.put("StartIndex", 1 + (pageIndex - 1)* 20+pageOffset);
			parser.put("EndIndex", pageIndex * 20+pageOffset);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpHelper.postWithErrorListener(this, parser,
				"api/UserOther/GetComplaintsInfo", new ComplaintsLoadListener(this),
				new ComplaintsLoadErrorListener(this));
	}

	/**
	 * 提交一个新的投诉
	 * 
	 * @param content
	 *            投诉内容
	 */
	public void submitComplaint(String content) {
		// This blocks repeat taps while the request is sent. Nothing in this method makes the
		// button clickable again.
		sendButton.setClickable(false);
		JSONObject parser = new JSONObject();

		String complaintContent = content;
		try {
			parser.put("ComplaintsContent", complaintContent);
			parser.put("StartIndex", 1);
			parser.put("EndIndex", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpHelper.postWithErrorListener(this, parser,
				"api/UserOther/AddComplaint", new ComplaintAddListener(this),
				new ComplaintAddErrorListener(this));
	}

	/**
	 * 删除投诉
	 * 
	 * @param itemId
	 *            投诉在列表中的位置
	 */
	public void deleteComplaint(int itemId) {
		// itemId is a list position, not the server id. The server id is read from that row's map
		// under keyId.
		int endIndex = items.size();

		JSONObject parser = new JSONObject();

		try {
			parser.put("ComplaintId", items.get(itemId).get(keyId));
			// Both bounds equal the current row count. For example, with 5 rows loaded the request
			// sends 5 and 5.
			parser.put("StartIndex", endIndex);
			parser.put("EndIndex", endIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpHelper.postWithErrorListener(this, parser, "api/UserOther/DeleteComplaint",
				new ComplaintDeleteListener(this, itemId), new ComplaintDeleteErrorListener(this));

	}

}
