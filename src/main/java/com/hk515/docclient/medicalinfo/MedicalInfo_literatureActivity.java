/*
 * Shows a searchable list of literature documents, fetched page by page on background threads
 * through MedicalInfo_Methods.getDocument and handed back to the UI thread by posted runnables. A
 * search click, a pull-to-refresh and a load-more each start a thread. That thread sets pageIndex,
 * stores the result in list or tempList, then posts runnable, rRunnable or mRunnable respectively.
 * Tapping an item checks login and review state. It then either queues the document's PDF in
 * DownloadManager and opens the download list, or opens an already cached PDF in MuPDFActivity
 * through jumpPDF. A bottom banner offers to launch another installed app or shows an install
 * notice.
 */
package com.hk515.docclient.medicalinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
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
import com.hk515.upgrade.CNBookManager;
import org.xutils.ex.DbException;
import org.xutils.common.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 类名称： MedicalInfo_literatureActivity
 * 类描述： 医学知识文献界面
 */
public class MedicalInfo_literatureActivity extends BaseActivity implements MyListView.IXListViewListener
{
	private Button btn_search;
	/** 关闭杂志应用提示框按钮 */
	private ImageView img_close;
	/** 文献立刻跳转到杂志应用框 */
	private View ll_bottom;
	/** 搜索内容的输入框 */
	private EditText et_search;
	/**
	 * Created anew on each search click on the UI thread, so search results are posted back to
	 * that thread; refresh and load-more post through mHandler instead.
	 */
	private Handler handler;
	/** 用户名密码 */
	private String username,password,searchName = "";
	/** 请求第一页的起始位置 */
	private int pageIndex = 1;
	/** 文献listview列表数据,加载更多的temp数据集合 */
	private ArrayList<Documents> list = new ArrayList<Documents>(),tempList;
	/** 医学词典功能函数类 */
	private MedicalInfo_Methods methods;
	/** 自定义的listview */
	private MyListView lv;
	/** listview adapter */
	private ListAdapter adapter;
	/**
	 * Posted after a search finishes: hides the loading dialog, then shows the empty-result image
	 * for an empty list, or binds a fresh adapter over list.
	 */
	private Runnable runnable = new Runnable()
	{
		public void run()
		{
			pdDialog.dismiss();
			if(list.isEmpty())
			{
				imageserath.setVisibility(View.VISIBLE);
				lv.mFooterView.hide();
			}
			else
			{
				// A page of fewer than 20 items is treated as the last one: 20 results keep the
				// load-more footer visible, while 7 hide it.
				if (list.size() < 20)
				{
					lv.mFooterView.hide();
				} else
				{
					lv.mFooterView.show();
				}
				imageserath.setVisibility(View.GONE);
				adapter = new ListAdapter(list);
				lv.setAdapter(adapter);
				// The list's pull callbacks are registered here, once a search has returned
				// results.
				lv.setXListViewListener(MedicalInfo_literatureActivity.this);
			}
		}
	};
	/** 列表刷新 */
	private Runnable rRunnable = new Runnable()
	{
		// Runs after onRefresh has replaced list with a new page-1 object; the old adapter still
		// holds the previous list, so a new adapter must be bound before onLoad ends the pull
		// animation.
		public void run()
		{
			adapter = new ListAdapter(list);
			lv.setAdapter(adapter);
			lv.setXListViewListener(MedicalInfo_literatureActivity.this);

			onLoad();

			if (list.size() == 0)
				lv.mFooterView.hide();
			else if (list.size() < 20)
			{
				lv.mFooterView.hide();
			} else
			{
				lv.mFooterView.show();
			}

		}
	};
	/** 列表加载更多 */
	private Runnable mRunnable = new Runnable()
	{
		public void run()
		{
			// tempList holds only the newly fetched page; appending it to list, which the current
			// adapter wraps by reference, and notifying is enough without rebinding.
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();

			// Footer visibility depends on this page alone, so an empty or short page ends further
			// loading.
			if (tempList.size() == 0)
				lv.mFooterView.hide();
			else if (tempList.size() < 20)
			{
				lv.mFooterView.hide();
			} else
			{
				lv.mFooterView.show();
			}

		}
	};
	private SimpleDateFormat format;
	private Handler mHandler;
	/** 点击根据position传递需要文件实体类 */
	private Documents doc;
	/** 阅读的时候的密码 */
	private String readpassword = "";
	private SharedPreferences mPerferences;
	/** The application context */
 	private Context mAppContext;
 	/** H 下载管理器 **/
 	private DownloadManager downloadManager;
 	
 	/** 防止跳转过去第二次点击进入没所在 **/
 	private boolean lisRead = true;
 	/** 搜索为空提示图片 **/
 	private ImageView imageserath;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalinfo_literature);

		mAppContext = this.getApplicationContext();
		// 下载管理器下载本地文件
	  	downloadManager = DownloadService.getDownloadManager(mAppContext);
		
		// initControll must run first, because initClick attaches listeners to the views it looks
		// up.
		initControll();
		initClick();
	}

	/**
	 * 控件初始化函数
	 */
	private void initControll()
	{
		methods = new MedicalInfo_Methods();// 方法类
		mHandler = new Handler();
		et_search = (EditText) findViewById(R.id.et_search_literature);
		btn_search = (Button) findViewById(R.id.btn_search_literature);
		lv = (MyListView) findViewById(R.id.lv);
		imageserath = (ImageView) findViewById(R.id.imagesearth);
		img_close = (ImageView) findViewById(R.id.img_close);
		ll_bottom = findViewById(R.id.ll_bottom);
		lv.setPullLoadEnable(true);
		jsonHelper = new JsonLoading();

		// When not logged in, username and password stay null and are passed as such to every
		// getDocument call.
		if (isLogin)
		{
			UserLogin info = manage.GetUser();
			username = info.getLoginName();
			password = info.getPassword();
		}
	}

	/**
	 * 事件监听函数
	 */
	private void initClick()
	{
		et_search.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Any edit shows the search button again, since a search click hides it.
				btn_search.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reads the trimmed query into searchName before the thread starts, so this search
				// and later refresh and load-more calls all use the same query.
				bind();
                 btn_search.setVisibility(View.GONE);
				// Empties the visible rows while the new search loads.
				if (!list.isEmpty() && list.size() > 0)
				{
					list.clear();
					adapter.notifyDataSetChanged();
				}
				// A search always restarts from page 1; the fourth getDocument argument is 1 in
				// every call in this class.
				pageIndex = 1;
				handler = new Handler();
				showLoading("提示", "正在加载中！");
				new Thread()
				{

					@Override
					public void run()
					{
						super.run();

						// 用户名, 密码, 搜索内容, 类别, 页数
						list = methods.getDocument(username, password,
								searchName, 1, pageIndex);
						handler.post(runnable);
					}
				}.start();
			
			}
		});
	    
		img_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ll_bottom.setVisibility(View.GONE);

			}
		});

		ll_bottom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The installed-app check decides between a confirm dialog that launches that
				// app's InitActivity and CNBookManager's notice dialog.
				if (checkApkExist(MedicalInfo_literatureActivity.this,
						"com.hk515.cnbook"))// 判断应用是否已经下载
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							MedicalInfo_literatureActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("立即跳转至应用“中华医学会系列杂志”？");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							// 跳转至启动页面
							otherApp("com.hk515.cnbook",
									"com.hk515.cnbook.InitActivity");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).show();
				} else
				{
					CNBookManager doctor = new CNBookManager(
							MedicalInfo_literatureActivity.this);
					doctor.showNoticeDialog();
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{

				doc = (Documents) lv.getItemAtPosition(position);
				// Login state is re-read on each tap rather than relying on what onCreate saw.
				manage = new PropertiesManage();
				isLogin = manage.IsLogin();

				if (isLogin)// 是否登录
				{
					// 读取用户登录状态
					UserLogin info = manage.GetUser();
					// Only state "2" allows opening; any other value shows the review-pending
					// message.
					if (info.getIsExperienceState().equals("2"))// 权限开通
					{
						// The read password comes from this activity's info object and is later
						// passed both to the download queue and to the PDF viewer.
						readpassword = MedicalInfo_literatureActivity.this.info
								.getLiteraturePassword();
						
							// The cache name is the URL's last path segment without its extension,
							// keeping the leading slash: for a URL ending in /doc/a12.pdf it is
							// "/a12", giving "/a12.pdf" under HKAppConstant.CashFile. The URL
							// needs a '.' after its last '/'.
							String fileName = doc
									.getPreviewUrl()
									.substring(
											doc.getPreviewUrl().lastIndexOf("/"),
											doc.getPreviewUrl()
													.lastIndexOf("."));
							File file = new File(HKAppConstant.CashFile,
									fileName + ".pdf");

							// A missing file is downloaded first, while an existing one is opened
							// directly; jumpPDF rebuilds the same name, so both derivations must
							// stay identical.
							if (!file.exists() && !file.isDirectory()) {
								if (isAvailSDSize()) {
									// 下载缓存 文件夹
									File fileParent = new File(
											HKAppConstant.CashFile);
									// 文件夹不存在 创建;
									if (!fileParent.exists())
										fileParent.mkdirs();
									try {
										downloadManager.addNewDownload(doc
												.getPreviewUrl(), doc
												.getTitlte(),
												HKAppConstant.CashFile
														+ fileName + ".pdf",
												true, false, readpassword, doc
														.getAddPreviewUrl(), 3,
												doc.getIsConnection(), null);
									} catch (DbException e) {
										// A failed queue insert is logged and shown to the user,
										// and the download list is not opened.
										LogUtil.e(e.getMessage(), e);
										// On a queue failure the method returns here, so the
										// download list is only opened after a successful insert.
										MessShow("下载失败，请稍后重试！");
										return;
									}
									// After queuing, the user is sent to the download list to
									// follow progress; the PDF is not opened from here.
									Intent intent = new Intent(
											MedicalInfo_literatureActivity.this,
											DownloadListActivity.class);
									startActivity(intent);
								} else
									MessShow("手机内存不足，请先释放内存！或是您未插入存储卡！");
							} else {
								// jumpPDF sets lisRead to false and only myRestart sets it back,
								// so repeated taps open the viewer once.
								if (lisRead)// 防止跳转过去第二次点击进入没所在
								{
									jumpPDF();
								}
							}

						
					} else {
						MessShow("请稍候，您的执业资质正在审核中!");
					}
				} else {
					// 用户未登录
					gotoLogin(MedicalInfo_literatureActivity.this);
				}

			}

		});
	}

	/**
	 * 绑定搜索参数
	 */
	private void bind()
	{
		// 搜索内容
		searchName = et_search.getText().toString().trim();
	}

	// 刷新
	public void onRefresh()
	{
		new Thread()
		{

			@Override
			public void run()
			{
				super.run();
				// Resets to page 1 inside the thread and stores the result as a new list object,
				// which rRunnable then rebinds.
				pageIndex = 1;
				// 用户名, 密码, 搜索内容, 类别, 页数
				list = methods.getDocument(username, password, searchName, 1,
						pageIndex);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	public void onLoadMore()
	{
		new Thread()
		{

			@Override
			public void run()
			{
				super.run();

				// Advances before the fetch, so after page 1 this requests page 2.
				pageIndex++;
				// 用户名, 密码, 搜索内容, 类别, 页数
				tempList = methods.getDocument(username, password, searchName,
						1, pageIndex);
				mHandler.post(mRunnable);
			}
		}.start();
	}

	private void onLoad()
	{
		// Stops both animations, since either a refresh or a load-more may have led here, and
		// stamps the current time in the yyyy年MM月dd日  HH:mm pattern as the last refresh time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	/**
	 * 当前类的适配器类
	 */
	private class ListAdapter extends BaseAdapter
	{
		/** 适配器数据集合 */
		private ArrayList<Documents> listadapt;

		/**
		 * Keeps the given list by reference, so in-place changes appear after
		 * notifyDataSetChanged, but pointing the activity's list field at a new object requires a
		 * new adapter.
		 */
		public ListAdapter(ArrayList<Documents> listadapter)
		{
			this.listadapt = listadapter;
		}

		@Override
		public int getCount()
		{
			return listadapt.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listadapt.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// Each call inflates a fresh row and fills its five text views with labelled values
			// from the document at this position.
			Documents docactinfo = listadapt.get(position);
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(
					MedicalInfo_literatureActivity.this).inflate(
					R.layout.literature_item, parent, false);
			holder.txt_title = (TextView) view
					.findViewById(R.id.text_literature_title);
			holder.txt_author = (TextView) view
					.findViewById(R.id.text_literature_author);
			holder.txt_departmentname = (TextView) view
					.findViewById(R.id.text_literature_departmentname);
			holder.txt_description = (TextView) view
					.findViewById(R.id.text_literature_description);
			holder.txt_date = (TextView) view
					.findViewById(R.id.text_literature_date);
			view.setTag(holder);

			// 作者
			holder.txt_author.setText("作者：" + docactinfo.getAuthor());
			// 标题
			holder.txt_title.setText(docactinfo.getTitlte());
			// 专科
			holder.txt_departmentname.setText("专科:"
					+ docactinfo.getProDepartmentName());
			// 期刊
			holder.txt_description
					.setText("期刊：" + docactinfo.getPublisher());
			// 发表时间
			holder.txt_date.setText("发表时间:" + docactinfo.getPublishDate());

			return view;
		}

	}

	private class ViewHolder
	{
		// 文章标题
		TextView txt_title;
		// 作者
		TextView txt_author;
		// 文献专科
		TextView txt_departmentname;
		// 文献期刊
		TextView txt_description;
		// 发表时间
		TextView txt_date;
	}

	/**
	 * 根据收藏标记刷新列表
	 */
	public void myRestart()
	{
		// Refreshes page 1 only when the doc_reader preference holds "collect", and clears that
		// mark first so one mark causes one refresh; it also re-enables opening items through
		// lisRead.
		mPerferences = getSharedPreferences("doc_reader", Context.MODE_PRIVATE);
		lisRead = true;
		String collect = mPerferences.getString("collect", "");
		if (collect != null && !"".equals(collect))
		{
			if (collect.equals("collect"))
			{
				mPerferences.edit().putString("collect", "").commit();
				pageIndex = 1;
				onRefresh();
			}
		}
	}

	/**
	 * 跳转到pdf
	 */
	private void jumpPDF()
	{
		// Blocks further opens until myRestart runs, then hands the viewer the cached path as both
		// data and bookpath, along with the read password and the document's status URL, title and
		// connection flag.
		lisRead = false;
		String fileName = doc
				.getPreviewUrl()
				.substring(doc.getPreviewUrl().lastIndexOf("/"),
						doc.getPreviewUrl().lastIndexOf("."));
		// 文件路径
		String bookpath = HKAppConstant.CashFile + fileName + ".pdf";
		// The path is parsed as given with no scheme added, so the resulting Uri is the bare file
		// path.
		Uri uri = Uri.parse(bookpath);
		Intent intent = new Intent(this, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("password", readpassword);
		intent.putExtra("ChannelType", 4);// 下载渠道
		intent.putExtra("previewurl", doc.getAddPreviewUrl());// 提交文档状态地址
		intent.putExtra("title", doc.getTitlte());
		intent.putExtra("isconnection", doc.getIsConnection());// 判断网络使用使用缓存
		intent.putExtra("bookpath", bookpath);
		startActivity(intent);
	}

}
