/*
 * Shows the signed-in user's doctor circle as a searchable list with pull-to-refresh and paging,
 * loaded from a REST endpoint. Every fetch runs getdata on a new background thread, then posts one
 * of four runnables to the main thread, which rebuilds the adapter or appends rows and sets the
 * list footer. The threads and runnables share the list, tempList, pageIndex and listVersion
 * fields. A page of 20 rows means more may follow, so the footer stays visible for load-more; a
 * shorter page hides it.
 */
package com.hk515.docclient.doctorgroup;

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
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.workstation.SixinsentAct;
import com.hk515.entity.DocmainActInfo;
import com.hk515.entity.UserLogin;
import com.hk515.http.HKRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocmainAct extends BaseActivity implements MyListView.IXListViewListener {
	private Button btn_topright;
	private Button btn_search;
	private EditText docgroupedit;
	public String searchname = "";
	private MyListView lv;
	public Context context;
	private Handler handler;
	private Handler mHandler;
	private ArrayList<DocmainActInfo> tempList;
	private DocmainAdapter docmianadapter;
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	/**
	 * Next page for onLoadMore to request. Page 1 comes from the initial load, search or refresh,
	 * each of which resets this to 2; each applied load-more then moves it on, 2 to 3 and so on.
	 */
	private int pageIndex = 2;
	/**
	 * Bumped by search and refresh so that a load-more started before either can tell its result
	 * belongs to an older list and drop it.
	 */
	private int listVersion = 0;

	private SimpleDateFormat format;
	public View view_seasons;

	/**
	 * Applied after the first load. For example, 15 rows hide the footer and 20 rows show it,
	 * because only a full page of 20 suggests another page exists.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			initBottomPao();
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();// 隐藏页脚

				MessShow("没有数据");

			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();// 隐藏页脚
				} else {
					lv.mFooterView.show();// 显示页脚
				}
				docmianadapter = new DocmainAdapter(list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(DocmainAct.this);
			}
		}

	};
	/**
	 * Applied after a search. Page 1 of the new query is now shown, so paging restarts at 2.
	 */
	private Runnable sRunnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();

			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();// 隐藏页脚
				MessShow("没有数据！");
			} else {

				if (list.size() < 20) {
					lv.mFooterView.hide();// 隐藏页脚
				} else {
					lv.mFooterView.show();// 显示页脚
				}
				docmianadapter = new DocmainAdapter(list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(DocmainAct.this);
			}

		}
	};
	/**
	 * Applied after pull-to-refresh. The list field now points at a new ArrayList, so a new
	 * adapter is needed; onLoad stops the pull indicators and stamps the time.
	 */
	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			pageIndex = 2;
			docmianadapter = new DocmainAdapter(list);
			lv.setAdapter(docmianadapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();// 隐藏页脚
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();// 隐藏页脚
				} else {
					lv.mFooterView.show();// 显示页脚
				}
			}

		}
	};
	/**
	 * Applies one load-more page. The footer follows the size of this page, not the total; for
	 * example, 7 new rows hide it. pageIndex only advances here, so a dropped result never skips a
	 * page.
	 */
	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {
			pageIndex++;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0) {
				lv.mFooterView.hide();// 隐藏页脚
			} else {
				if (tempList.size() < 20) {
					lv.mFooterView.hide();// 隐藏页脚
				} else {
					lv.mFooterView.show();// 显示页脚
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docgroup_main);
		initView();
		// Long-pressing a row opens a context menu.
		registerForContextMenu(lv);// 为ListView注册上下文菜单
	}

	// 初始化控件
	private void initView() {
		setnotsee(R.id.btn_back);
		btn_topright = (Button) findViewById(R.id.btnTopMore);
		btn_search = (Button) findViewById(R.id.btn_search);
		docgroupedit = (EditText) findViewById(R.id.et_search);
		lv = (MyListView) findViewById(R.id.docgroupmain_list);
		view_seasons = findViewById(R.id.set_linear);

		setText(R.id.btnTopMore, "找医生");
		setText(R.id.topMenuTitle, "医生圈");

		lv.setPullLoadEnable(true);
		handler = new Handler();

		showLoading("提示", "正在加载中！");
		new Thread() {

			public void run() {
				super.run();
				// The network call runs off the main thread; handler was created on the main
				// thread, so the runnable touches the views there.
				list = getdata(1, searchname);
				handler.post(runnable);
			}
		}.start();

		initBottomClickListener();
		setBackgroundDrawable(R.id.menu02, R.drawable.menu02_hover);

		mHandler = new Handler();
		// 查询模糊查询
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search uses the trimmed text, read before any fetch starts.
				bind();
				// Bumped before the list is cleared, so a load-more still in flight cannot append
				// rows from the old query.
				listVersion++;
				btn_search.setVisibility(View.GONE);

				if (list != null && list.size() >= 0) {
					int oldSize = list.size();
					list.clear();
					// The notify runs only when rows were shown; with no rows the adapter may not
					// exist yet.
					if (oldSize > 0) {
						docmianadapter.notifyDataSetChanged();
					}

					showLoading("提示", "正在加载中！");
					new Thread() {

						public void run() {
							super.run();

							list = getdata(1, searchname);
							handler.post(sRunnable);
						}
					}.start();

				}
			}
		});

		docgroupedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit shows the search button again after a search has hidden it.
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

		view_seasons.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocmainAct.this, DocseasonaAct.class);
				startActivity(intent);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DocmainActInfo docactinfolis = (DocmainActInfo) lv
						.getItemAtPosition(position);
				Intent intent = new Intent(DocmainAct.this, DoccenterAct.class);
				// The detail screen gets the doctor's UserID.
				intent.putExtra("UserID", docactinfolis.getUserID());
				startActivity(intent);
			}
		});

		btn_topright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocmainAct.this,
						FindByDartAct.class);
				startActivity(intent);
			}
		});

	}

	private void bind() {
		searchname = docgroupedit.getText().toString().trim();
	}

	// 获取数据接口
	public ArrayList<DocmainActInfo> getdata(int intpage, String searchName) {
		PropertiesManage feileiPropertiesManage = new PropertiesManage();
		UserLogin info = feileiPropertiesManage.GetUser();
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		HKRestClient hkr = new HKRestClient();
		try {
			String data = hkr
					.getString("DoctorCircleServices/GetUserFocusOnEachOtherList?userId="
							+ info.getId()
							+ "&pageIndex="
							+ intpage
							+ "&searchName=" + URLEncoder.encode(searchName, "UTF-8"));

			if (data != null) {
				JSONObject jObject = new JSONObject(data);
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						Type listType = new TypeToken<ArrayList<DocmainActInfo>>() {
						}.getType();
						Gson gson = new Gson();
						// Gson maps each ReturnData element onto DocmainActInfo through the
						// TypeToken's generic list type.
						datalist = gson.fromJson(str, listType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}

	@Override
	public void onRefresh() {
		// A new version makes any pending load-more result stale.
		listVersion++;
		new Thread() {

			public void run() {
				super.run();
				// The list always restarts at page 1 with the current search term.
				list = getdata(1, searchname);
				mHandler.post(rRunnable);
			}

		}.start();
	}

	@Override
	public void onLoadMore() {
		// Records which list generation this request belongs to.
		final int version = listVersion;
		new Thread() {

			public void run() {
				super.run();
				// Uses the current searchname, so a page matches the query shown when no search or
				// refresh ran in between.
				tempList = getdata(pageIndex, searchname);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (version == listVersion) {
							lRunnable.run();
						} else {
							// The result is stale, so only the spinner stops; list and pageIndex
							// stay as they are.
							lv.stopLoadMore();
						}
					}
				});
			}

		}.start();
	}

	private void onLoad() {
		// Builds the "last refreshed" label from the current time, e.g. "2024年01月05日  09:30".
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());// Date()获取当前时间，然后按format的格式输出到date
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	// 医生场景数据适配器
	private class DocmainAdapter extends BaseAdapter {

		/**
		 * Holds the list passed in, not a copy, so lRunnable's addAll plus notifyDataSetChanged
		 * shows new rows. Once the list field is reassigned, a new adapter is needed.
		 */
		private ArrayList<DocmainActInfo> listadapt;

		public DocmainAdapter(ArrayList<DocmainActInfo> listadapter) {
			listadapt = listadapter;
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
			// Captured as final so the message button's listener sends to the doctor of this row.
			final DocmainActInfo docactinfo = listadapt.get(position);
			// 用 LayoutInflater.from(this)来创建
			ViewHolder holder = new ViewHolder();
			// Each call inflates a new row and stores its holder as the view tag.
			View view = LayoutInflater.from(DocmainAct.this).inflate(
					R.layout.docgroup_list, null);
			holder.pic_tou = (ImageView) view
					.findViewById(R.id.docgroup_image);
			holder.txtname = (TextView) view.findViewById(R.id.docgroup_name);
			holder.txtdoczc = (TextView) view.findViewById(R.id.docgroup_content);
			holder.txtdochos = (TextView) view
					.findViewById(R.id.docgoup_contentlast);

			holder.btn_sx = (Button) view
					.findViewById(R.id.docgroup_btn); 
			view.setTag(holder);

			// 动态获取数据绑定集合
			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));
			holder.btn_sx.setText("发私信");

			String PicPath = docactinfo.getPicPath();
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				// The image view is tagged with the raw picture path; GetPucUrl builds the URL
				// that is loaded.
				holder.pic_tou.setTag(PicPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.pic_tou, getOptionsDoctorHeader());
			} else {
				// With no picture path, the default avatar is shown instead.
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}

			holder.btn_sx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DocmainAct.this,
							SixinsentAct.class);
					// The message screen gets the sender id, the recipient's id and name, and a
					// CircleOrletter flag of 1.
					intent.putExtra("UserID", info.getId());
					intent.putExtra("sendUserId", docactinfo.getUserID());
					intent.putExtra("sendName", docactinfo.getUserName());
					intent.putExtra("CircleOrletter", 1);

					startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * Holds a row's child views so they are looked up once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		TextView txtdochos;
		Button btn_sx;
	}

	/**
	 * Coming back to this screen launches a new instance and finishes this one, so the list
	 * reloads from page 1 with an empty search.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent = new Intent(this, DocmainAct.class);
		startActivity(intent);
		finish();
	}

}
