/*
 * Shows the signed-in user's blacklist in a paged pull-to-refresh list that can be searched by
 * name, with a confirm-and-remove button on each row. Each load runs getAttentionList on a
 * background thread. That method posts the request JSON as an MD5 hash plus the CBCString from
 * Encryption.getEncryption, then turns the reply into BlackInfo items. The thread then posts one
 * of four runnables to the main thread, which binds or extends the adapter. The adapter keeps the
 * same list object that the list field holds, so clearing or appending to that field and calling
 * notifyDataSetChanged updates the rows. RemoveBlack reports back through handler, which reloads
 * page 1 on success.
 */
package com.hk515.docclient.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.AsyncImageLoader;
import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.MyListView;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BlackInfo;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 黑名单管理
 */
public class SetsetBlackAct extends BaseActivity implements MyListView.IXListViewListener {
	private MyListView lv;
	private List<BlackInfo> list;
	private List<BlackInfo> tempList;
	private BlackAdapter adapter;
	private Button btn_search;
	/**
	 * Next page to request on load-more. The starting value of 2 follows the first load of page 1,
	 * and sRunnable and rRunnable reset it to 2. lRunnable increments it after appending, so the
	 * first load-more asks for page 2 and the value then becomes 3.
	 */
	private int pageIndex = 2;
	private SimpleDateFormat format;
	private Handler mHandler;
	/**
	 * Name filter sent as SearchName. It stays empty until the search button copies the trimmed
	 * text in through bind. Refresh and load-more reuse it, so paging stays within the current
	 * search.
	 */
	private String searchName = "";
	private EditText et_search;

	/**
	 * Receives RemoveBlack's result from its worker thread and first closes the removal progress
	 * dialog. On success it empties the shared list, notifying the adapter only if rows were
	 * shown, so the removed user disappears at once. It then refetches page 1 with the current
	 * searchName and hands the result to sRunnable, which also resets paging.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				MessShow(ReturnMessage);
				if (list != null && list.size() >= 0) {
					int size = list.size();
					list.clear();
					if (size > 0) {
						adapter.notifyDataSetChanged();
					}
					showLoading("提示", "正在加载中！");
					new Thread() {
						@Override
						public void run() {
							super.run();
							list = getAttentionList(searchName, 1);
							handler.post(sRunnable);
						}
					}.start();
				}
			} else {
				MessShow(ReturnMessage);
			}
		}
	};
	/**
	 * Binds the first page loaded in initControll. A page under 20 items hides the footer, since
	 * no further page can follow; 20 or more shows it for load-more. For example, 20 items show
	 * the footer and 7 hide it. The refresh/load-more listener is attached only here and in
	 * sRunnable, and only when the page is non-empty.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new BlackAdapter(SetsetBlackAct.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(SetsetBlackAct.this);
			}
		}
	};
	/**
	 * Same binding as runnable, used for a search or a post-removal reload. It also resets
	 * pageIndex to 2 because the new list holds only page 1.
	 */
	private Runnable sRunnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new BlackAdapter(SetsetBlackAct.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(SetsetBlackAct.this);
			}
		}
	};
	/**
	 * Finishes a pull-to-refresh. It rebinds page 1 with a new adapter, resets paging and calls
	 * onLoad to stop the list's indicators. Unlike the other runnables it shows no message when
	 * the result is empty.
	 */
	private Runnable rRunnable = new Runnable() {
		public void run() {
			pageIndex = 2;
			adapter = new BlackAdapter(SetsetBlackAct.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
			}
		}
	};
	/**
	 * Finishes a load-more by appending tempList onto the list the adapter already holds, so
	 * notifyDataSetChanged is enough. The footer decision uses only the new page's size: a 12-item
	 * page hides the footer even when the total is 32. pageIndex advances even when the page came
	 * back empty.
	 */
	private Runnable lRunnable = new Runnable() {

		public void run() {
			pageIndex++;
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if (tempList.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_black);
		initControll();
		initClick();
	}

	private void initControll() {
		setText(R.id.topMenuTitle, "黑名单");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		setClickBackListener(R.id.btn_back);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv = (MyListView) findViewById(R.id.lv);
		// Enables pull-up loading. The first page is then fetched on a worker thread, and runnable
		// is posted through handler to bind it on the main thread.
		lv.setPullLoadEnable(true);
		showLoading("提示", "正在加载中！");
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getAttentionList(searchName, 1);
				handler.post(runnable);
			}
		}.start();
		mHandler = new Handler();
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the trimmed search text before the worker thread below queries with it.
				// The button then stays hidden until the text changes again.
				bind();
				btn_search.setVisibility(View.GONE);
				if (list != null && list.size() >= 0) {
					int size = list.size();
					// Clearing the list the adapter holds and then notifying empties the rows
					// before the new search result arrives. The notify is skipped when no rows
					// were shown.
					list.clear();
					if (size > 0) {
						adapter.notifyDataSetChanged();
					}
					showLoading("提示", "正在加载中！");
					new Thread() {
						@Override
						public void run() {
							super.run();
							list = getAttentionList(searchName, 1);
							handler.post(sRunnable);
						}
					}.start();
				}
			}
		});
		// Any edit shows the search button again after the last search hid it.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				btn_search.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void bind() {
		searchName = et_search.getText().toString().trim();
	}

	/**
	 * 获取数据
	 */
	private List<BlackInfo> getAttentionList(String searchName,
			final int pageIndex) {
		// Never returns null. With no reply, IsSuccess false or a JSONException, the list is empty
		// or holds only the items parsed before the failure. The parameters shadow the fields of
		// the same names, so the fields are left untouched here.
		JSONObject jObject = null;
		boolean IsSuccess = false;
		List<BlackInfo> list = new ArrayList<BlackInfo>();
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			// The request carries the login name and password from info, the page number,
			// PlatformType 1 and the search text. Only its MD5 hash and its CBCString are posted.
			JSONStringer json = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PageIndex")
					.value(pageIndex).key("PlatformType").value(1)
					.key("SearchName").value(searchName).endObject();
			Map<String, String> encryptResult = Encryption
					.getEncryption(json.toString());
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encryptResult.get("CBCString");
			String url = "SetupManagementServices/GetBlacklistList";
			JSONStringer param = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			String stringJson = param.toString();
			jObject = jsonHelper.postLoading(url, stringJson);
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
			}
			// Each ReturnData entry must have all nine keys read below; a missing one throws
			// JSONException and stops parsing. RealName goes into the item's user name.
			if (IsSuccess) {
				JSONArray array = jObject.getJSONArray("ReturnData");
				int arrayLength = array.length();
				if (arrayLength > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						BlackInfo item = new BlackInfo();
						item.setPicPath(obj.getString("PicPath"));
						item.setReName(obj.getString("ReName"));
						item.setTypeName(obj.getString("TypeName"));
						item.setUserID(obj.getInt("UserId"));
						item.setUserName(obj.getString("RealName"));
						item.setSexInfo(obj.getString("SexInfo"));
						item.setAreaName(obj.getString("AreaName"));
						item.setSex(obj.getInt("Sex"));
						item.setUserType(obj.getInt("UserTypeID"));
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Row adapter over the list passed in, kept by reference rather than copied, so it sees clears
	 * and appends made through the activity's list field. Each row gets an avatar loaded through
	 * AsyncImageLoader and a button that asks to remove that user.
	 */
	private class BlackAdapter extends BaseAdapter {
		private AsyncImageLoader asyncImageLoader;
		private List<BlackInfo> list;
		private Context mcontext;

		public BlackAdapter(Context mcontext, List<BlackInfo> list) {
			this.mcontext = mcontext;
			this.list = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final BlackInfo item = list.get(position);
			// A fresh row is inflated on every call and given its own ViewHolder.
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.set_black_list, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_jobTitle = (TextView) view.findViewById(R.id.txt_jobTitle);
			holder.txt_department = (TextView) view.findViewById(R.id.txt_department);
			holder.txt_userName = (TextView) view.findViewById(R.id.txt_userName);
			holder.btn_question = (Button) view.findViewById(R.id.btn_question);
			holder.img_doc = (ImageView) view.findViewById(R.id.img_doc);
			view.setTag(holder);
			// User type 3 rows show the name, sex info and area; other types show the name, type
			// name and ReName.
			if (item.getUserType() == 3) {
				holder.txt_userName.setText(item.getUserName());
				holder.txt_jobTitle.setText(item.getSexInfo());
				holder.txt_department.setText(item.getAreaName());
			} else {
				holder.txt_department.setText(item.getReName());
				holder.txt_jobTitle.setText(item.getTypeName());
				holder.txt_userName.setText(item.getUserName());
			}
			String PicPath = item.getPicPath();
			// Non-focusable children keep the row itself clickable in the list.
			holder.img_doc.setFocusable(false);
			holder.btn_question.setFocusable(false);

			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				// Tagging the ImageView with its URL lets the callback find it later with
				// findViewWithTag and skip the update when no view with that tag is still in the
				// list.
				holder.img_doc.setTag(imgPath);
				Bitmap cachedImage = asyncImageLoader.loadDrawable(mcontext,
						imgPath, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}
							}
						});
				// A null return means the bitmap is not cached yet, so the default avatar is shown
				// now and the callback replaces it later. Type 3 uses female for Sex 1 and male
				// for any other value; all other types use defaultt.
				if (cachedImage == null) {
					// 取本地默认头像
					if (item.getUserType() == 3)// 患者
					{
						if (item.getSex() == 1)// 1:女
						{
							holder.img_doc.setImageResource(R.drawable.female);
						} else {
							holder.img_doc.setImageResource(R.drawable.male);
						}
					} else {
						holder.img_doc.setImageResource(R.drawable.defaultt);
					}
				} else {
					holder.img_doc.setImageBitmap(cachedImage);
				}
			} else {
				// 取本地默认头像
				if (item.getUserType() == 3)// 患者
				{
					if (item.getSex() == 1)// 1:女
					{
						holder.img_doc.setImageResource(R.drawable.female);
					} else {
						holder.img_doc.setImageResource(R.drawable.male);
					}
				} else {
					holder.img_doc.setImageResource(R.drawable.defaultt);
				}
			}
			holder.btn_question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming starts RemoveBlack for this row's user on a worker thread. The
					// result returns to the activity's handler, which reloads page 1.
					new AlertDialog.Builder(mcontext)
							.setMessage("确定解除？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											showLoading("提示", "正在解除黑名单请稍候！");
											Thread thread = new Thread(
													new Runnable() {
														public void run() {
															RemoveBlack(item.getUserID());
														}
													});
											thread.start();
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			});
			return view;
		}
	}

	/**
	 * Posts OtherUserID with OperateType 2 to the blacklist service. ReturnMessage starts as the
	 * network-failure text, so a null reply or any exception is reported with that text and
	 * IsSuccess false. A message is always sent to handler, which dismisses the progress dialog
	 * opened before this call.
	 */
	private void RemoveBlack(int byUserId) {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer json = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("OtherUserID")
					.value(byUserId).key("PlatformType").value(1)
					.key("OperateType").value(2).endObject();

			Map<String, String> encryptResult = Encryption
					.getEncryption(json.toString());
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encryptResult.get("CBCString");
			String url = "DoctorCircleServices/AddOrRemoveBlacklist";
			JSONStringer param = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			String stringJson = param.toString();
			JSONObject jObject = jsonHelper.postLoading(url, stringJson);
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}

		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private class ViewHolder {
		TextView txt_jobTitle, txt_department, txt_userName;
		Button btn_question;
		ImageView img_doc;
	}

	@Override
	public void onRefresh() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getAttentionList(searchName, 1);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				tempList = getAttentionList(searchName, pageIndex);
				mHandler.post(lRunnable);
			}
		}.start();
	}

	private void onLoad() {
		// Stops both the refresh and the load-more indicators, whichever is running, and stamps
		// the current time as the last refresh time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}
}
