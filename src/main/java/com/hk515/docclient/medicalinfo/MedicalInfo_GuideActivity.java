/*
 * Shows a searchable, paged list of documents and opens a chosen one as a PDF. Each load runs
 * methods.getDocument on a worker thread with the search text and a 1-based page index. The result
 * is posted through a Handler to a Runnable that binds it to the pull-to-refresh MyListView. A
 * page of 20 or more rows shows the load-more footer, and a shorter page hides it. Tapping an item
 * checks login and reviewer state, then opens a cached PDF in MuPDFActivity or queues its
 * download; myRestart lets callers trigger a refresh through a preference flag.
 */
package com.hk515.docclient.medicalinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.hk515.common.HKAppConstant;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.download.DownloadManager;
import com.hk515.docclient.download.DownloadService;
import com.hk515.entity.Documents;
import com.hk515.entity.UserLogin;
import com.hk515.http.JsonLoading;
import org.xutils.ex.DbException;
import org.xutils.common.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Registered as the list's IXListViewListener, so pull-down calls onRefresh and pull-up calls
 * onLoadMore.
 */
public class MedicalInfo_GuideActivity extends BaseActivity implements
		MyListView.IXListViewListener {

	private EditText et_search;
	private Button btn_search;
	private String searchName = "";
	private String username, password;
	/**
	 * Reset to 1 by search and refresh, and incremented by load-more before each fetch.
	 */
	private int pageIndex = 1;
	/**
	 * handler delivers initial and search results to runnable; mHandler delivers refresh and
	 * load-more results; both are created on the UI thread, so posted code runs there.
	 */
	private Handler handler, mHandler;
	/**
	 * The adapter holds this same reference, so rows appended by load-more appear after
	 * notifyDataSetChanged; a fresh query replaces the reference and needs a new adapter.
	 */
	private ArrayList<Documents> list = new ArrayList<Documents>();
	private MyListView lv;

	private MedicalInfo_Methods methods;
	private Documents doc;
	private String readpassword = "";
	/**
	 * Set false by jumpPDF and back to true by myRestart, so a cached document opens at most once
	 * until then.
	 */
	private boolean isRead = true;

	private ListAdapter adapter;
	/**
	 * Holds the latest page from onLoadMore until mRunnable merges it.
	 */
	private ArrayList<Documents> tempList;
	private SimpleDateFormat format;
	private SharedPreferences mPerferences;

	private Context mAppContext;
	private DownloadManager downloadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalinfo_guide);
		mAppContext = getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mAppContext);
		initControll();
		initClick();
	}

	private void initControll() {
		et_search = (EditText) findViewById(R.id.et_search_guide);
		btn_search = (Button) findViewById(R.id.btn_search_guide);
		lv = (MyListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);

		jsonHelper = new JsonLoading();
		// Credentials are filled only for a logged-in user; otherwise username and password stay
		// null and are passed to getDocument as they are.
		if (isLogin) {
			UserLogin info = manage.GetUser();
			username = info.getLoginName();
			password = info.getPassword();
		}

		methods = new MedicalInfo_Methods();
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				list = methods.getDocument(username, password, searchName, 2,
						pageIndex);
				handler.post(runnable);
			}
		}.start();
		// onRefresh and onLoadMore post through mHandler, so it must exist before the list can
		// fire them.
		mHandler = new Handler();

	}

	private void initClick() {

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit shows the search button again; clicking it hides the button.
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

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the search text before the worker thread starts, so the query uses the new
				// term.
				bind();
				btn_search.setVisibility(View.GONE);
				// A non-empty list means runnable already created adapter, so clearing and
				// notifying here has an adapter to notify.
				if (list.isEmpty() || list.size() <= 0) {
				} else {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				handler = new Handler();
				showLoading("提示", "正在加载中！");
				pageIndex = 1;

				new Thread() {
					public void run() {
						super.run();
						list = methods.getDocument(username, password,
								searchName, 2, pageIndex);
						handler.post(runnable);
					}
				}.start();
				mHandler = new Handler();

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				doc = (Documents) lv.getItemAtPosition(position);
				manage = new PropertiesManage();
				isLogin = manage.IsLogin();
				if (isLogin) {
					UserLogin user = manage.GetUser();
					// Only experience state "2" may read documents; other states get the
					// review-pending message.
					if (user.getIsExperienceState().equals("2")) {
						readpassword = info.getLiteraturePassword();

						// Cache name runs from the last "/" up to the last "." of the preview URL,
						// so ".../files/abc.pdf" gives "/abc" and the cache file is abc.pdf under
						// CashFile.
						String fileUrl = doc.getPreviewUrl().substring(
								doc.getPreviewUrl().lastIndexOf("/"),
								doc.getPreviewUrl().lastIndexOf("."));
						File file = new File(HKAppConstant.CashFile, fileUrl
								+ ".pdf");
						if (file.exists() || file.isDirectory()) {
							if (isRead) {
								jumpPDF();
							}
						} else {

							if (isAvailSDSize()) {
								File rootFiles = new File(
										HKAppConstant.CashFile);
								if (!rootFiles.exists()) { // 创建根目录
									rootFiles.mkdirs();
								}

								try {
									// Queues the download to the same path that jumpPDF later
									// opens; on DbException it shows a failure message and returns
									// without opening the download list.
									downloadManager
											.addNewDownload(
													doc.getPreviewUrl(), doc
															.getTitlte(),
													HKAppConstant.CashFile
															+ fileUrl + ".pdf",
													true,
													false,
													readpassword, doc
															.getAddPreviewUrl(),
													3, doc.getIsConnection(),
													null);
								} catch (DbException e) {
									LogUtil.e(e.getMessage(), e);
									MessShow("下载失败，请稍后重试！");
									return;
								}

								Intent itt = new Intent(
										MedicalInfo_GuideActivity.this,
										DownloadListActivity.class);
								startActivity(itt);

							} else {
								MessShow("手机内存不足，请先释放内存！或是您未插入存储卡！");
							}

						}

					} else {
						MessShow("请稍候，您的执业资质正在审核中!");
					}
				} else {
					gotoLogin(MedicalInfo_GuideActivity.this);
				}
			}
		});

	}

	private void bind() {
		searchName = et_search.getText().toString().trim();
	}

	/**
	 * Runs on the UI thread after the first load or a search. The adapter and listener are
	 * attached only when rows came back, so an empty result leaves the list without a new adapter.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
			} else {
				// For example, 20 rows show the footer for another page, and 7 rows hide it.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new ListAdapter(list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(MedicalInfo_GuideActivity.this);
			}
		}
	};

	private class ViewHolder {
		TextView txt_title, txt_author, txt_date;
	}

	/**
	 * Wraps the given list by reference rather than copying it.
	 */
	private class ListAdapter extends BaseAdapter {
		private ArrayList<Documents> listadapt;

		public ListAdapter(ArrayList<Documents> listadapter) {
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
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Documents docactinfo = listadapt.get(position);

			// Each call inflates a fresh row and fills it, instead of recycling convertView.
			ViewHolder holder = new ViewHolder();

			View view = LayoutInflater.from(MedicalInfo_GuideActivity.this)
					.inflate(R.layout.medicalinfo_guide_item, parent, false);

			holder.txt_title = (TextView) view
					.findViewById(R.id.text_guide_title);
			holder.txt_author = (TextView) view
					.findViewById(R.id.text_guide_author);
			holder.txt_date = (TextView) view
					.findViewById(R.id.text_guide_date);
			view.setTag(holder);

			holder.txt_author.setText("作者：" + docactinfo.getAuthor());
			holder.txt_title.setText(docactinfo.getTitlte());
			holder.txt_date.setText("发表时间:" + docactinfo.getPublishDate());

			return view;
		}

	}

	@Override
	public void onRefresh() {
		new Thread() {
			public void run() {
				super.run();
				// Refresh always restarts from page 1 and replaces list, so rRunnable builds a new
				// adapter.
				pageIndex = 1;
				list = methods.getDocument(username, password, searchName, 2,
						pageIndex);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				// The first load-more after a fresh query asks for page 2.
				pageIndex += 1;
				tempList = methods.getDocument(username, password, searchName,
						2, pageIndex);
				mHandler.post(mRunnable);
			}
		}.start();
	}

	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			adapter = new ListAdapter(list);
			lv.setAdapter(adapter);
			lv.setXListViewListener(MedicalInfo_GuideActivity.this);
			// Ends the refresh animation and stamps the current time before the footer is updated.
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

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// The footer follows the size of the new page, not the total; a last page of 5 rows
			// hides it.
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

	private void onLoad() {
		// The list header shows this timestamp as the last refresh time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	/**
	 * Re-enables opening documents, then refreshes from page 1 only when the "collect" preference
	 * equals "collect".
	 */
	public void myRestart() {
		mPerferences = getSharedPreferences("doc_reader",
				Context.MODE_PRIVATE);
		isRead = true;
		String collect = mPerferences.getString("collect", "");
		if (collect != null && !"".equals(collect)) {
			if (collect.equals("collect")) {
				// The flag is cleared before refreshing, so one setting causes one refresh.
				mPerferences.edit().putString("collect", "").commit();
				pageIndex = 1;
				onRefresh();
			}
		}
	}

	private void jumpPDF() {
		isRead = false;
		// Uses the same path derivation as the item click, so it opens the file that the download
		// wrote.
		String fileUrl = doc.getPreviewUrl().substring(
				doc.getPreviewUrl().lastIndexOf("/"),
				doc.getPreviewUrl().lastIndexOf("."));
		String bookpath = HKAppConstant.CashFile + fileUrl + ".pdf";
		Uri uri = Uri.parse(bookpath);
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("password", readpassword);
		// Channel type 3 matches the value given to addNewDownload for the same document.
		intent.putExtra("ChannelType", 3);
		intent.putExtra("previewurl", doc.getAddPreviewUrl());
		intent.putExtra("title", doc.getTitlte());
		intent.putExtra("isconnection", doc.getIsConnection());
		intent.putExtra("bookpath", bookpath);
		startActivity(intent);
	}

}
