/*
 * Shows the signed-in user's collected items in a pull-to-refresh, load-more list. Each page is
 * fetched on a background thread and applied on the main thread through Handler posts. The first
 * load and a reload after returning fetch page 1 through `runnable`. A pull-down refresh replaces
 * the list through `rRunnable`, and load-more appends the next page through `lRunnable`. Tapping
 * an item routes by channel type: channels 1 and 2 open detail screens, and channels 3 and 4 open
 * a cached PDF or queue its download. The click handler sets the shared PDF fields that `jumpPDF`
 * then reads.
 */
package com.hk515.docclient.medicalinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.hk515.common.Encryption;
import com.hk515.common.HKAppConstant;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.download.DownloadManager;
import com.hk515.docclient.download.DownloadService;
import com.hk515.docclient.workstation.HoscenterAct;
import com.hk515.docclient.workstation.InformationDetailActivity;
import com.hk515.entity.HosoneInfo;
import com.hk515.entity.UserLogin;
import org.xutils.ex.DbException;
import org.xutils.common.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConnectionListActivity extends BaseActivity implements
		MyListView.IXListViewListener {
	private Context mAppContext;
	private MyListView lv;
	private List<HosoneInfo> list;
	private ArrayList<HosoneInfo> tempList;
	private Adapter adapter;
	private Handler handler;
	/**
	 * Next page to request; starts at 2 because page 1 is fetched on load and refresh, and every
	 * full reload resets it to 2.
	 */
	private int pageIndex = 2;
	private SimpleDateFormat format;
	private Handler mHandler;
	private DownloadManager downloadManager;// 下载基准
	private SharedPreferences mPerferences;

	private String username = "";
	private String password = "";
	/**
	 * Password taken from the login record and handed to the download manager and the PDF viewer,
	 * not to the list request.
	 */
	private String readpassword = "";
	protected PropertiesManage manage;
	private String PreviewUrl = ""; // 临床处方和循证医学到处文件地址
	private String AddPreviewUrl = ""; // 加密后的预览地址和浏览地址
	private String title = "";// 文档标题
	private int chantype = 4;// 4：临床处方；3：循证医学
	/**
	 * Guards against opening the PDF viewer more than once; `jumpPDF` clears it and `onRestart`
	 * sets it again.
	 */
	private boolean isRead = true; // 是否在阅读

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connection_list);
		mAppContext = this.getApplicationContext();
		downloadManager = DownloadService.getDownloadManager(mAppContext);
		initView();
		initClickListener();
	}

	private void initView() {

		// Credentials stay empty strings when nobody is logged in, and the list request is still
		// made with them.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin userlogin = manage.GetUser();
			username = userlogin.getLoginName();
			password = userlogin.getPassword();
			readpassword = userlogin.getLiteraturePassword();
		}

		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "收藏");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		lv = (MyListView) findViewById(R.id.connection_list_lv);
		lv.setPullLoadEnable(true);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		// Fetches page 1 off the main thread, then posts `runnable` so the list view is touched
		// only on the main thread.
		new Thread() {
			public void run() {
				super.run();
				list = MedicalInfo_Methods.getConnectList(username, password, 1);
				handler.post(runnable);
			}
		}.start();
		mHandler = new Handler();
	}

	/**
	 * Applies the first page; across these runnables a page with fewer than 20 entries is treated
	 * as the last, so the load-more footer is hidden.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				if (list.size() < 20)
					lv.mFooterView.hide();
				else
					lv.mFooterView.show();
				adapter = new Adapter(ConnectionListActivity.this, list);
				lv.setAdapter(adapter);
				// The refresh/load-more listener is attached only when the first page had data, so
				// an empty first result leaves pull actions unwired.
				lv.setXListViewListener(ConnectionListActivity.this);
			}
		}
	};
	/**
	 * Applies a refreshed page 1: builds a new adapter over the new list, resets paging to 2 and
	 * ends the pull animation.
	 */
	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			pageIndex = 2;
			adapter = new Adapter(ConnectionListActivity.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if (list.size() == 0)
				lv.mFooterView.hide();
			else {
				if (list.size() < 20)
					lv.mFooterView.hide();
				else
					lv.mFooterView.show();
			}
		}
	};

	/**
	 * Appends a fetched page to the list the adapter already holds, then advances `pageIndex`;
	 * footer visibility depends on the size of that page alone, e.g. 20 new rows keeps it shown
	 * and 7 hides it.
	 */
	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {
			pageIndex++;
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0)
				lv.mFooterView.hide();
			else {
				if (tempList.size() < 20)
					lv.mFooterView.hide();
				else
					lv.mFooterView.show();
			}
		}
	};

	@Override
	public void onRefresh() {
		new Thread() {
			public void run() {
				super.run();
				// The result is held in a local variable and assigned to `list` only inside the
				// posted runnable, so the field changes on the main thread.
				final List<HosoneInfo> result = MedicalInfo_Methods.getConnectList(username, password, 1);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						list = result;
						rRunnable.run();
					}
				});
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Snapshots the page number and current list so that a later refresh can be detected when
		// the result arrives.
		final int page = pageIndex;
		final List<HosoneInfo> target = list;
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<HosoneInfo> result = MedicalInfo_Methods.getConnectList(username,
						password, page);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// If a refresh replaced `list` while this page was loading, the result
						// belongs to the old list and is dropped; only the pull animation is
						// stopped.
						if (target != list) {
							onLoad();
							return;
						}
						tempList = result;
						lRunnable.run();
					}
				});
			}
		}.start();
	}

	/**
	 * Ends both pull animations and stamps the header with the current time, e.g. "2024年05月01日
	 * 09:30".
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String time = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(time);
	}

	/**
	 * Thin adapter over the list it is given; `rRunnable` and `runnable` create a new one whenever
	 * `list` is replaced, while `lRunnable` appends in place and notifies.
	 */
	private class Adapter extends BaseAdapter {
		private List<HosoneInfo> list;
		private Context mcontext;

		public Adapter(Context mcontext, List<HosoneInfo> list) {
			this.mcontext = mcontext;
			this.list = list;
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
			HosoneInfo info = list.get(position);
			// A row is inflated on every call and `convertView` is not reused; the holder is
			// created but never read back.
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.connection_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.txt_title = (TextView) convertView
					.findViewById(R.id.connection_name);
			convertView.setTag(viewHolder);
			// Rows are numbered from 1, so position 0 shows as "1、" followed by the title.
			viewHolder.txt_title.setText((position + 1) + "、" + info.getTitle());
			return convertView;
		}
	}

	private class ViewHolder {
		TextView txt_title;
	}

	private void initClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Read through the list view rather than the adapter, so the position includes any
				// header rows the list view counts.
				HosoneInfo docinfo = (HosoneInfo) lv.getItemAtPosition(position);
				int channeltype = docinfo.getChannelType();// 渠道
				int type = docinfo.getColumnType();// 栏目
				// Channel 1 opens the article detail; channel 2 opens HoscenterAct, with
				// MedicineContentType equal to the column type and WHEREFROM 1 for columns 1 and 3
				// and 2 for column 2; other columns and channels do nothing.
				switch (channeltype) {
				case 1:
					Intent ProfessionalPride = new Intent(
							ConnectionListActivity.this,
							InformationDetailActivity.class);
					ProfessionalPride.putExtra("ProfessionalPrideID",
							docinfo.getMedicineContentId());
					ProfessionalPride.putExtra("ProfessionalPrideType",
							docinfo.getColumnType());
					startActivity(ProfessionalPride);
					break;
				case 2:
					switch (type) {
					case 1:
						Intent intent = new Intent(ConnectionListActivity.this,
								HoscenterAct.class);
						intent.putExtra("medicineContentId",
								docinfo.getMedicineContentId());
						intent.putExtra("WHEREFROM", 1);
						intent.putExtra("MedicineContentType", 1);
						startActivity(intent);
						break;
					case 2:
						Intent intent2 = new Intent(ConnectionListActivity.this,
								HoscenterAct.class);
						intent2.putExtra("medicineContentId",
								docinfo.getMedicineContentId());
						intent2.putExtra("WHEREFROM", 2);
						intent2.putExtra("MedicineContentType", 2);
						startActivity(intent2);
						break;
					case 3:
						Intent intent3 = new Intent(ConnectionListActivity.this,
								HoscenterAct.class);
						intent3.putExtra("medicineContentId",
								docinfo.getMedicineContentId());
						intent3.putExtra("WHEREFROM", 1);
						intent3.putExtra("MedicineContentType", 3);
						startActivity(intent3);
						break;
					default:
						break;
					}
					break;

				case 3:// 循证医学 pdf

					// These fields are shared with `jumpPDF`, so they must be set before it runs.
					chantype = 3;
					title = docinfo.getTitle();
					// The item's short content holds the encoded document URL; the decoded form is
					// used for the download and the file name, and the encoded form is passed on
					// as the preview address.
					PreviewUrl = Encryption.getDecode(docinfo.getShortContent());
					AddPreviewUrl = docinfo.getShortContent();
					// The substring keeps the leading slash, e.g. ".../doc/a1.pdf" gives "/a1",
					// and the cache path becomes CashFile + "/a1.pdf".
					String pdfname = PreviewUrl.substring(
							PreviewUrl.lastIndexOf("/"),
							PreviewUrl.lastIndexOf("."));
					File filekey = new File(HKAppConstant.CashFile, pdfname
							+ ".pdf");

					// A cached copy opens directly; otherwise the download is queued and the
					// download list is shown.
					if (filekey.exists() || filekey.isDirectory()) { // 文件存在
						if (isRead) {
							jumpPDF();
						}
					} else { // 文件不存在
						if (isAvailSDSize()) {
							File file = new File(HKAppConstant.CashFile);
							// Creates the cache folder before the download manager writes into it.
							if (!file.exists()) {
								file.mkdirs();
							}

							try {
								downloadManager.addNewDownload(PreviewUrl,
										title, HKAppConstant.CashFile + pdfname
												+ ".pdf", true, false,
										readpassword, AddPreviewUrl, chantype,
										1, null);
							} catch (DbException e) {
								// A database failure while queuing is only logged, and the
								// download list still opens.
								LogUtil.e(e.getMessage(), e);
							}
							Intent intentdown = new Intent(
									ConnectionListActivity.this,
									DownloadListActivity.class);
							startActivity(intentdown);
						} else {
							MessShow("手机内存不足，请先释放内存！或是您未插入存储卡！");
						}
					}

					break;

				case 4:// 处方pdf
					// Same flow as channel 3, with channel type 4 passed to the download manager
					// and the viewer.
					chantype = 4;
					title = docinfo.getTitle();
					PreviewUrl = Encryption.getDecode(docinfo.getShortContent());
					AddPreviewUrl = docinfo.getShortContent();
					String pdfname2 = PreviewUrl.substring(
							PreviewUrl.lastIndexOf("/"),
							PreviewUrl.lastIndexOf("."));
					File filekey2 = new File(HKAppConstant.CashFile, pdfname2
							+ ".pdf");

					if (filekey2.exists() || filekey2.isDirectory()) { // 文件存在
						if (isRead) {
							jumpPDF();
						}
					} else { // 文件不存在
						if (isAvailSDSize()) {
							File file = new File(HKAppConstant.CashFile);
							if (!file.exists()) {
								file.mkdirs();
							}

							try {
								downloadManager.addNewDownload(PreviewUrl,
										title, HKAppConstant.CashFile
												+ pdfname2 + ".pdf", true,
										false, readpassword, AddPreviewUrl,
										chantype, 1, null);
							} catch (DbException e) {
								LogUtil.e(e.getMessage(), e);
							}
							Intent intentdown = new Intent(
									ConnectionListActivity.this,
									DownloadListActivity.class);
							startActivity(intentdown);
						} else {
							MessShow("手机内存不足，请先释放内存！或是您未插入存储卡！");
						}
					}

					break;
				default:
					break;
				}
			}
		});
	}

	private void jumpPDF() {
		// Cleared before starting the viewer so further taps do nothing until `onRestart` sets it
		// again.
		isRead = false;
		// Rebuilds the same cache path the click handler checked, using the `PreviewUrl` it set.
		String pdfname = PreviewUrl.substring(PreviewUrl.lastIndexOf("/"),
				PreviewUrl.lastIndexOf("."));
		String bookpath = HKAppConstant.CashFile + pdfname + ".pdf";
		Uri uri = Uri.parse(bookpath);
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("bookpath", bookpath);
		intent.putExtra("password", readpassword);
		intent.putExtra("ChannelType", chantype);
		intent.putExtra("previewurl", AddPreviewUrl);
		intent.putExtra("title", title);
		// Passed to the viewer along with the channel and preview address, marking it as opened
		// from this screen.
		intent.putExtra("isconnection", 1);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reads a "collect" flag from the "doc_reader" preferences; when it equals "collect", the
		// flag is cleared and the list reloads from page 1.
		mPerferences = getSharedPreferences("doc_reader", Context.MODE_PRIVATE);
		isRead = true;
		String iscollect = mPerferences.getString("collect", "");
		if (iscollect != null && !"".equals(iscollect)
				&& iscollect.equals("collect")) {
			mPerferences.edit().putString("collect", "").commit();
			pageIndex = 2;
			if (list != null && !"".equals(list)) {
				int len = list.size();
				// The list is cleared in place, so the current adapter shows no rows while page 1
				// loads; notifying is skipped when there was nothing to remove.
				list.clear();
				if (len > 0)
					adapter.notifyDataSetChanged();
				showLoading("提示", "正在加载中！");
				new Thread() {
					public void run() {
						super.run();
						// Here `list` is reassigned on the background thread, and `runnable` then
						// builds a new adapter over it.
						list = MedicalInfo_Methods.getConnectList(username,
								password, 1);
						handler.post(runnable);
					}
				}.start();
			}
		}
	}
}
