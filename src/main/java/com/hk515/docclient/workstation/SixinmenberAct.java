/*
 * Shows the members of one private-letter circle in a pull-to-refresh list, with keyword search,
 * paging, a button to an add-member screen, and taps that open a member's detail page. Every load
 * runs getdata on a new background thread; getdata builds a JSON request from the login, circle
 * id, page and keyword, sends only its MD5 and CBC hashes, and parses ReturnData with Gson.
 * Results are stored in the shared list or tempList fields and posted to a Runnable on the main
 * thread, which rebuilds or notifies the adapter and shows or hides the footer. pageIndex holds
 * the next page for load-more.
 */
package com.hk515.docclient.workstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.entity.DocmainActInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SixinmenberAct extends BaseActivity implements
		MyListView.IXListViewListener {
	public Context context;
	/**
	 * Read from the "sendUserId" extra; sent as CircleId in every request and passed on as
	 * "circleId" to the add-member screen.
	 */
	private String sendUserId;
	private MyListView lv;
	private EditText et_search;
	private Button btn_topright, btn_search;
	/**
	 * Empty until the search button copies the trimmed box text in via bind(); refresh and
	 * load-more reuse it, so paging stays within the current search.
	 */
	private String searchname = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_other);
		initView();
	}

	private DocmainAdapter docmianadapter;

	private void initView() {
		sendUserId = getIntent().getStringExtra("sendUserId");

		btn_topright = (Button) findViewById(R.id.btnTopMore);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv = (MyListView) findViewById(R.id.docgroupmain_list);

		setText(R.id.btn_back, "返回");
		setClickBackListener(R.id.btn_back);
		setText(R.id.topMenuTitle, "私信圈成员");
		setText(R.id.btnTopMore, "添加成员");
		lv.setPullLoadEnable(true);
		// Created before the loader thread starts, because that thread posts to it.
		handler = new Handler();

		showLoading("提示", "正在加载中！");
		// The network call blocks, so it runs off the main thread and hands its result to runnable
		// through handler.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(1, searchname);
				handler.post(runnable);
			}
		}.start();

		mHandler = new Handler();

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run before the thread starts so the query uses the newly typed keyword.
				bind();
				btn_search.setVisibility(View.GONE);
				if (list != null && list.size() >= 0) {
					int listsize = list.size();
					// Empties the visible rows while the new search loads; the notify runs only if
					// rows were shown.
					if (list != null && !list.isEmpty()) {
						list.clear();
						if (listsize > 0) {
							docmianadapter.notifyDataSetChanged();
						}
					}
					showLoading("提示", "正在加载中！");
					new Thread() {
						@Override
						public void run() {
							super.run();
							list = getdata(1, searchname);
							handler.post(sRunnable);
						}
					}.start();

				}
			}
		});
		// Typing re-shows the search button, which a search hides.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				btn_search.setVisibility(View.VISIBLE);
			}
		});

		btn_topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SixinmenberAct.this,
						SixinaddmenberAct.class);
				intent.putExtra("circleId", sendUserId);
				startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				// Tapping a row opens that member's detail page by UserID.
				DocmainActInfo docactinfolis = (DocmainActInfo) lv
						.getItemAtPosition(position);
				Intent intent = new Intent(SixinmenberAct.this,
						DoccenterAct.class);
				intent.putExtra("UserID", docactinfolis.getUserID());
				startActivity(intent);
			}
		});

	}

	private void bind() {
		searchname = et_search.getText().toString().trim();
	}

	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	private Handler handler;
	/**
	 * Handles the first load; fewer than 20 rows is treated as the last page, so e.g. 12 rows
	 * hides the footer and 20 rows shows it.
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
				docmianadapter = new DocmainAdapter(SixinmenberAct.this, list);
				lv.setAdapter(docmianadapter);
				// The activity becomes the refresh/load listener only once an adapter exists,
				// which lRunnable's notifyDataSetChanged relies on.
				lv.setXListViewListener(SixinmenberAct.this);
			}

		}
	};
	/**
	 * Same as runnable, but resets pageIndex to 2 because a search restarts at page 1.
	 */
	private Runnable sRunnable = new Runnable() {

		@Override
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
				docmianadapter = new DocmainAdapter(SixinmenberAct.this, list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinmenberAct.this);
			}

		}
	};
	/**
	 * Page 1 is always fetched by the first load, search and refresh, so load-more starts at 2;
	 * lRunnable adds 1 after each load-more.
	 */
	private int pageIndex = 2;

	/**
	 * Blocking network call; returns an empty list, never null, on any failure or empty result.
	 */
	public ArrayList<DocmainActInfo> getdata(int intpage, String keyword) {
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		try {
			JSONStringer paraJson = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("CircleId")
					.value(sendUserId).key("PlatformType").value(1L)
					.key("PageIndex").value(intpage).key("SearchName")
					.value(keyword).endObject();

			// Both hashes come from the same plaintext JSON; only the MD5 and CBC strings are
			// posted, not the plain fields.
			Map<String, String> encryption = Encryption
					.getEncryption(paraJson.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryption.get("CBCString");

			JSONStringer hashJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			JSONObject res = jsonHelper.postLoading(
					"PrivateLetterServices/GetDoctorInCircle",
					hashJson.toString());
			if (res != null && !"".equals(res)) {
				// Only IsSuccess true with a non-empty ReturnData replaces the empty datalist; any
				// exception is printed and the empty list returned.
				if (res.getBoolean("IsSuccess")) {
					JSONArray jsonArray = res.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						// The anonymous subclass keeps the generic ArrayList<DocmainActInfo> type
						// so Gson can build typed items.
						Type listType = new TypeToken<ArrayList<DocmainActInfo>>() {
						}.getType();
						Gson gson = new Gson();
						datalist = gson.fromJson(str, listType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}

	private Handler mHandler;

	/**
	 * Handles a pull-to-refresh result: a new adapter over the fresh page 1, pageIndex back to 2,
	 * and the refresh indicator stopped.
	 */
	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex = 2;
			// 刷新界面
			docmianadapter = new DocmainAdapter(SixinmenberAct.this, list);// 刷新适配器
			lv.setAdapter(docmianadapter);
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

	/**
	 * Reloads page 1 with the current keyword, replacing list.
	 */
	@Override
	public void onRefresh() {// 刷新和加载重写的方法
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(1, searchname);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	/**
	 * Loads into tempList so the rows already shown stay in list until lRunnable appends.
	 */
	@Override
	public void onLoadMore() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				tempList = getdata(pageIndex, searchname);
				mHandler.post(lRunnable);
			}
		}.start();
	}

	private ArrayList<DocmainActInfo> tempList;
	/**
	 * Appends the new page and sets the footer from that page's size; e.g. pageIndex 2 with 20 new
	 * rows grows 20 rows to 40, moves to page 3 and keeps the footer; 7 rows hides it.
	 */
	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex++;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();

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

	private SimpleDateFormat format;

	/**
	 * 停止加载。恢复底部界面
	 */
	private void onLoad() {
		// Both stop calls run, so whichever of refresh or load-more is active ends, and the shown
		// time is now.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	// 数据适配器
	private class DocmainAdapter extends BaseAdapter {

		private Context mcontext;
		private ArrayList<DocmainActInfo> listadapt;

		/**
		 * Holds the same list object the activity uses, so list.addAll plus notifyDataSetChanged
		 * shows appended rows; replacing list needs a new adapter.
		 */
		public DocmainAdapter(Context context,
		                      ArrayList<DocmainActInfo> listadapter) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final DocmainActInfo docactinfo = listadapt.get(position);

			final ViewHolder holder;
			holder = new ViewHolder();

			// A new row is inflated for every position.
			convertView = LayoutInflater.from(SixinmenberAct.this).inflate(
					R.layout.docgroup_list, null);
			holder.pic_tou = (ImageView) convertView.findViewById(R.id.docgroup_image);

			holder.txtname = (TextView) convertView.findViewById(R.id.docgroup_name);
			holder.txtdoczc = (TextView) convertView
					.findViewById(R.id.docgroup_content);

			holder.txtdochos = (TextView) convertView
					.findViewById(R.id.docgoup_contentlast);
			holder.btn_gz = (Button) convertView.findViewById(R.id.docgroup_btn);

			convertView.setTag(holder);

			// Name, type name and ReName each pass through ToDBC before display.
			holder.txtname
					.setText(SixinmenberAct.ToDBC(docactinfo.getUserName()));

			holder.txtdoczc
					.setText(SixinmenberAct.ToDBC(docactinfo.getTypeName()));

			holder.txtdochos
					.setText(SixinmenberAct.ToDBC(docactinfo.getReName()));

			// The follow button in the shared row layout is hidden on this screen.
			holder.btn_gz.setVisibility(View.GONE);

			final String PicPath = docactinfo.getPicPath();
			// A null or empty PicPath shows the default drawable; otherwise GetPucUrl builds the
			// URL, which is stored as the tag and loaded with the doctor-header options.
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = SixinmenberAct.this.GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou,
						getOptionsDoctorHeader());
			} else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}

			// Tapping the avatar opens the same detail page as tapping the row.
			holder.pic_tou.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, DoccenterAct.class);
					intent.putExtra("UserID", docactinfo.getUserID());
					startActivity(intent);

				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		TextView txtdochos;
		Button btn_gz;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		onRefresh();
	}

}
