/*
 * Shows a paged list of invite entries for the logged-in user, with pull-to-refresh, load-more, a
 * per-row agree action and a clear-all action. Each request builds a parameter JSON that includes
 * the stored credentials. It sends only that JSON's MD5 and CBC values from Encryption, wrapped in
 * a second JSON object. Network calls run on worker threads, which post results back to
 * main-thread handlers and runnables; those handlers rebuild the adapter or append to it. The
 * threads share list, pageIndex, tempList and refreshCount, and both clearing and agreeing end
 * with a fresh reload of page 1.
 */
package com.hk515.docclient.doctorgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DocseasonsActInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DocseasonaAct extends BaseActivity implements MyListView.IXListViewListener {
	private MyListView lv;
	private Button btn_topright;
	private Handler handler;
	private DocseasonsAdapter docseasonsadapter;
	public Context context;
	private SimpleDateFormat format;
	private ArrayList<DocseasonsActInfo> list = new ArrayList<DocseasonsActInfo>();
	/**
	 * Next page that onLoadMore requests. It starts at 2 because the first load, a refresh and
	 * each reload all fetch page 1, and it is reset to 2 whenever page 1 is reloaded.
	 */
	private int pageIndex = 2;
	/**
	 * Set by getdata when the request failed or no reply came back.
	 */
	private volatile boolean loadFailed;
	/**
	 * Created in a field initializer, so it runs on the main thread. It receives clearDate's
	 * result: on success it empties list and reloads page 1 on a worker thread, ending in
	 * sRunnable; on failure it only passes the message to MessShow.
	 */
	private Handler handler_clearDate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				MessShow(ReturnMessage);
				if (null == list || list.size() < 0)
					return;
				// The size is taken before clearing so notifyDataSetChanged is called only when
				// rows were on screen. The adapter is created only in the runnables once data has
				// arrived.
				int mFlags = list.size();
				list.clear();
				if (mFlags > 0) {
					docseasonsadapter.notifyDataSetChanged();
				}
				showLoading("提示", "正在加载中！");
				new Thread() {
					public void run() {
						// list is replaced from the worker thread, and sRunnable reads it only
						// after it is posted to the main thread.
						list = getdata(1);
						handler.post(sRunnable);
					}

				}.start();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};
	/**
	 * Same flow as handler_clearDate, but driven by AddAttention's result, so agreeing to a row
	 * also reloads page 1.
	 */
	private Handler handler_addAttention = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				MessShow(ReturnMessage);
				if (null == list || list.size() < 0)
					return;
				int mFlags = list.size();
				list.clear();
				if (mFlags > 0) {
					docseasonsadapter.notifyDataSetChanged();
				}
				showLoading("提示", "正在加载中！");
				new Thread() {
					public void run() {
						list = getdata(1);
						handler.post(sRunnable);
					}

				}.start();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docgroup_seasons);
		initView();
	}

	/***
	 * 初始控件
	 */
	private void initView() {
		btn_topright = (Button) findViewById(R.id.btnTopMore);
		lv = (MyListView) findViewById(R.id.docgroupseasons_list);
		setClickBackListener(R.id.btn_back);
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "清空");
		setText(R.id.topMenuTitle, "TA邀请我加关注");
		// info is loaded only when logged in; getdata, clearDate and AddAttention all read
		// credentials from info.
		this.manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (this.isLogin) {
			this.info = manage.GetUser();
			this.isExperienceState = this.info.getIsExperienceState();
		}
		btn_topright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing is skipped when nothing is listed. clearDate does network work, so it
				// runs on its own thread and reports back through handler_clearDate.
				if (list.size() != 0) {
					showLoading("提示", "正在清空请稍候！");
					Thread thread = new Thread(new Runnable() {
						public void run() {
							clearDate();
						}
					});
					thread.start();
				}

			}
		});
		lv.setPullLoadEnable(true);
		// handler is made on the main thread before the first fetch starts, so the worker can post
		// runnable to it to show page 1.
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				list = getdata(1);
				handler.post(runnable);
			}

		}.start();
		// mHandler serves onRefresh and onLoadMore, which can only fire after the runnables
		// register this activity as the list listener.
		mHandler = new Handler();

	}

	private void AddAttention(int fanID) {
		// Defaults of false and the network-error text mean an exception or a null reply still
		// sends a message, so handler_addAttention always dismisses the loading dialog.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			// OtherUserID carries the row's user ID; the wrapper sends only the MD5 and CBC values
			// of this JSON.
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1).key("OtherUserID")
					.value(fanID).endObject();
			Map<String, String> encryptMap = Encryption
					.getEncryption(paraJson.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");
			JSONStringer hashJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"DoctorCircleServices/AddAttention", hashJson.toString());
			if (null != jObject && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		Message msg = handler_addAttention.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * 清空数据
	 */
	private void clearDate() {
		// Same request and reply pattern as AddAttention, but with no target user, posted to
		// EmptyInviteDoctors.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1).endObject();
			Map<String, String> encryptMap = Encryption
					.getEncryption(paraJson.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");
			JSONStringer hashJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"DoctorCircleServices/EmptyInviteDoctors",
					hashJson.toString());
			if (null != jObject && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		Message msg = handler_clearDate.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Shows the first page. When it is empty, no adapter or listener is set, so pull actions stay
	 * unwired. Otherwise the footer appears only for a full page: 20 rows shows it, 7 rows hides
	 * it.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				docseasonsadapter = new DocseasonsAdapter(DocseasonaAct.this,
						list);
				lv.setAdapter(docseasonsadapter);
				lv.setXListViewListener(DocseasonaAct.this);
			}

		}
	};

	// 清空或加关注后重新加载
	private Runnable sRunnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			// list again holds page 1 after a clear or agree, so the next load-more must ask for
			// page 2.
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
				docseasonsadapter = new DocseasonsAdapter(DocseasonaAct.this,
						list);
				lv.setAdapter(docseasonsadapter);
				lv.setXListViewListener(DocseasonaAct.this);
			}

		}
	};

	/**
	 * Returns an empty list for an exception, a null reply, IsSuccess false or an empty
	 * ReturnData. loadFailed is true only for an exception or a null reply, so an empty but
	 * successful page does not count as a failure.
	 */
	public ArrayList<DocseasonsActInfo> getdata(int intpage) {
		ArrayList<DocseasonsActInfo> datalist = new ArrayList<DocseasonsActInfo>();
		try {
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1).key("PageIndex")
					.value(intpage).endObject();
			Map<String, String> encryptMap = Encryption
					.getEncryption(paraJson.toString());

			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");

			JSONStringer hashJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject;

			jObject = jsonHelper.postLoading(
								"DoctorCircleServices/GetInviteDoctors",
								hashJson.toString());
			// Set before parsing; the catch block overrides it to true if parsing later throws.
			loadFailed = null == jObject;

			if (null != jObject) {
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");

					if (null != jsonArray && jsonArray.length() > 0) {

						String jsonString = jsonArray.toString();

						// The anonymous TypeToken subclass keeps the ArrayList<DocseasonsActInfo>
						// element type at runtime, so Gson builds DocseasonsActInfo objects.
						Type listType = new TypeToken<ArrayList<DocseasonsActInfo>>() {
						}.getType();
						Gson gson = new Gson();
						datalist = gson.fromJson(jsonString, listType);
					}
				}
			}
		} catch (Exception e) {
			loadFailed = true;
			e.printStackTrace();
		}

		return datalist;
	}

	@Override
	public void onRefresh() {
		// Incremented on the main thread before fetching, so a load-more that began earlier finds
		// a different count and drops its page.
		refreshCount++;
		new Thread() {
			public void run() {
				ArrayList<DocseasonsActInfo> fresh = getdata(1);
				// On failure the current list is kept, and the refresh indicator is stopped before
				// MessShow is called.
				if (loadFailed) {
					mHandler.post(new Runnable() {
						public void run() {
							onLoad();
							MessShow("您的网络不太给力，请稍候再试！");
						}
					});
					return;
				}
				// The new list is assigned only on success; rRunnable then wraps it in a new
				// adapter.
				list = fresh;
				mHandler.post(rRunnable);
			}

		}.start();
	}

	@Override
	public void onLoadMore() {
		// Captured on the main thread and compared there again, so a page fetched before an
		// intervening refresh is never appended.
		final int refreshAtStart = refreshCount;
		new Thread() {
			public void run() {
				// Uses pageIndex as it stands when the thread runs; only lRunnable advances it.
				final ArrayList<DocseasonsActInfo> page = getdata(pageIndex);
				mHandler.post(new Runnable() {
					public void run() {
						if (refreshAtStart == refreshCount) {
							// tempList hands the page to lRunnable, which is run directly because
							// this code is already on the main thread.
							tempList = page;
							lRunnable.run();
						}
					}
				});
			}

		}.start();
	}

	private ArrayList<DocseasonsActInfo> tempList;
	private int refreshCount;
	private Handler mHandler;

	// 刷新
	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			// A new adapter is needed because onRefresh replaced list with a different object. The
			// footer shows only when the refreshed page has 20 or more rows.
			pageIndex = 2;
			docseasonsadapter = new DocseasonsAdapter(DocseasonaAct.this, list);
			lv.setAdapter(docseasonsadapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else if (list.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};
	// 加载
	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {
			// pageIndex advances only when the page brought rows, so an empty or failed pull asks
			// for the same page again.
			if (tempList.size() > 0) {
				pageIndex++;
			}
			// The footer below depends on the size of this page, not the total. For example, 20
			// shown rows plus a 5-row page gives 25 rows and hides the footer, because 5 < 20.
			list.addAll(tempList);
			docseasonsadapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else if (tempList.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}

	};

	/**
	 * Holds the list reference it is given and reads rows from it directly, so appending to that
	 * list and calling notifyDataSetChanged shows the new rows.
	 */
	private class DocseasonsAdapter extends BaseAdapter {
		private Context mcontext;
		private ArrayList<DocseasonsActInfo> listadapt;

		public DocseasonsAdapter(Context context,
				ArrayList<DocseasonsActInfo> listadapter) {
			this.mcontext = context;
			this.listadapt = listadapter;
		}

		@Override
		public int getCount() {
			return listadapt.size();
		}

		@Override
		public Object getItem(int position) {

			return listadapt.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final DocseasonsActInfo docactinfo = listadapt.get(position);
			// A new row view is inflated on every call; convertView is not used.
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(DocseasonaAct.this).inflate(
					R.layout.docgroup_list, null);
			holder.pic_tou = (ImageView) view.findViewById(R.id.docgroup_image);
			holder.txtname = (TextView) view.findViewById(R.id.docgroup_name);
			holder.txtdoczc = (TextView) view
					.findViewById(R.id.docgroup_content);
			holder.btngz = (Button) view.findViewById(R.id.docgroup_btn);
			view.setTag(holder);
			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getInviteContent()));
			String PicPath = docactinfo.getPicPath();
			holder.btngz.setText("同意");
			// A null or empty picture path shows the default image. Otherwise the URL from
			// GetPucUrl is set as the view's tag and loaded by ImageLoader.
			if (PicPath == null || PicPath.equals("")) {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			} else {
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou,
						getOptionsDoctorHeader());

			}

			// Agreeing runs AddAttention for this row's UserID on a worker thread; its result
			// comes back through handler_addAttention.
			holder.btngz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLoading("提示", "正在加关注请稍候！");
					Thread thread = new Thread(new Runnable() {
						public void run() {
							AddAttention(docactinfo.getUserID());
						}
					});
					thread.start();

				}
			});
			// Tapping the picture opens DoccenterAct with this row's UserID.
			holder.pic_tou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, DoccenterAct.class);
					intent.putExtra("UserID", docactinfo.getUserID());
					startActivity(intent);
				}
			});
			return view;
		}
	}

	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		Button btngz;

	}

	private void onLoad() {
		// Stops both pull indicators and stamps the current time as the refresh time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Login state is read again because it may have changed while the activity was stopped;
		// page 1 is then refreshed with the current credentials.
		this.manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (this.isLogin) {
			this.info = manage.GetUser();
			this.isExperienceState = this.info.getIsExperienceState();
		}
		onRefresh();
	}

}
