/*
 * Shows a paged, pull-to-refresh list of doctors from the
 * PrivateLetterServices/GetDoctorAddressBook request, each row with a clickable avatar and a "发私信"
 * button. Loads run on background threads that call getdata and then post one of three Runnables
 * to the main thread: runnable after the first or restart load (which also sets the menu badges),
 * rRunnable after a refresh and lRunnable after a load-more. Those threads and Runnables share the
 * list, tempList and pageIndex fields. onRestart clears the list and repeats the first load.
 */
package com.hk515.docclient.workstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.doctorgroup.DocseasonaAct;
import com.hk515.docclient.doctorgroup.FindByDartAct;
import com.hk515.entity.DocmainActInfo;
import com.hk515.entity.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/// <summary>
/// 发现＼设置更多（发起联系人页面）
/// </summary>
public class SixinfindtosxAct extends BaseActivity implements
		MyListView.IXListViewListener {

	public Context context;
	private MyListView lv;
	private DocmainAdapter docmianadapter;
	private String searchname = "";
	/**
	 * Next page that onLoadMore requests. Page 1 comes from the first load or a refresh, so this
	 * is reset to 2 then, and lRunnable raises it after each appended page, e.g. 2 to 3 after the
	 * first load-more.
	 */
	private int pageIndex = 2;
	/**
	 * Rows shown by the adapter: replaced by getdata results on first load, restart and refresh,
	 * and extended in place by load-more.
	 */
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	private SimpleDateFormat format;
	private Handler mHandler;
	/**
	 * Result of the latest load-more request, written on the worker thread and read by lRunnable
	 * on the main thread.
	 */
	private ArrayList<DocmainActInfo> tempList;
	private String UserID;
	/**
	 * Main-thread handler for the initial and restart loads; mHandler serves refresh and
	 * load-more.
	 */
	private Handler handler;
	private Button btn_topright, btn_topleft, btn_now;
	private View view_seasons, view_finddoc;
	private TextView pao_qsx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docgroup_main);
		initView();
	}

	/**
	 * Binds the header, list and bottom-menu views, starts the first network load and wires the
	 * click handlers. The create button and the doctor-circle entry open their screens only when
	 * isExperienceState equals "2"; otherwise they show a waiting message.
	 */
	private void initView() {

		// 初始化
		btn_now = (Button) findViewById(R.id.btn_message); // 右
		setBackgroundDrawableforblack(R.id.btn_validator,
				R.drawable.nav_two_hover);
		setBackgroundDrawableforblack(R.id.btn_message, R.drawable.nav_two);
		btn_topleft = (Button) findViewById(R.id.btn_back); // 左
		pao_qsx = (TextView) findViewById(R.id.pao_qsx);
		btn_topright = (Button) findViewById(R.id.btnTopMore); // 创建
		lv = (MyListView) findViewById(R.id.docgroupmain_list);
		view_seasons = findViewById(R.id.set_linear);
		view_finddoc = findViewById(R.id.rela_finddoc);
		setText(R.id.topMenuTitle, "医生圈");
		btn_topleft.setVisibility(View.GONE);
		setText(R.id.btnTopMore, "创建私信圈");
		UserID = info.getId();
		initBottomClickListener();
		setBackgroundDrawable(R.id.menu02, R.drawable.menu02_hover);

		// Lets the list fire onLoadMore; the Runnables still hide or show the footer according to
		// how many rows came back.
		lv.setPullLoadEnable(true);

		// Created here on the main thread so the worker below can post runnable back to it.
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		// 获取网络数据
		new Thread() {

			@Override
			public void run() {
				super.run();
				// The worker fetches the badge data and page 1 before posting runnable, so the
				// loading dialog stays up until both are done.
				String versionName = myVersion();
				getBubbling = getNotRead(versionName);
				list = getdata(1, searchname);
				handler.post(runnable);
			}

		}.start();
		// The list listener is registered only inside runnable, so this handler already exists
		// when onRefresh or onLoadMore first run.
		mHandler = new Handler(); // 获得主线程的Handler对象

		// 初始化控件单击事件
		btn_topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExperienceState.equals("2")) {
					Intent intent = new Intent(SixinfindtosxAct.this,
							SinxinnameAct.class);
					startActivity(intent);
				} else {
					MessShow("请稍候，您的执业资质正在审核中！");
				}
			}
		});
		// 点击切换到微聊会话页面
		btn_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SixinfindtosxAct.this, SixinAct.class);
				startActivity(intent);
			}
		});
		// 点击切换到医圈页面
		view_seasons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isExperienceState.equals("2")) {
					Intent intent = new Intent(SixinfindtosxAct.this,
							DocseasonaAct.class);
					startActivity(intent);
				} else {
					MessShow("请稍候，您的执业资质正在审核中！");
				}
			}
		});
		// 点击事件,发现医生，查询所有的医生
		view_finddoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SixinfindtosxAct.this,
						FindByDartAct.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches one page synchronously, so it must run off the main thread. The request JSON holds
	 * the user id, login name, password, page and search name, and is sent only as its MD5 hash
	 * plus the CBCString from Encryption. Returns an empty list when the response is null,
	 * IsSuccess is false, ReturnData is empty or any exception is thrown.
	 */
	public ArrayList<DocmainActInfo> getdata(int intpage, String searchName) {

		// 读取配置文件信息
		PropertiesManage manage = new PropertiesManage();
		// This local info hides the inherited field; only the login name and password come from
		// it, while UserId comes from the UserID field set in initView.
		UserLogin info = manage.GetUser();

		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();

		// 请求网络数据
		JSONStringer vehicle;
		try {
			JSONStringer para = new JSONStringer().object().key("UserId")
					.value(UserID).key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword()).key("PlatformType")
					.value(1L).key("PageIndex").value(intpage).key("SearchName")
					.value(searchName).endObject();
			Map<String, String> mUserName = Encryption.getEncryption(para
					.toString());
			String MD5String = Encryption.getMD5(para.toString());
			String CBCString = mUserName.get("CBCString");
			vehicle = new JSONStringer().object().key("ParaHashMd5")
					.value(MD5String).key("ParaHashCBC").value(CBCString)
					.endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"PrivateLetterServices/GetDoctorAddressBook",
					vehicle.toString());
			if (jObject != null) {
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						// The TypeToken keeps the generic element type, so Gson builds
						// DocmainActInfo objects rather than maps.
						Type listType = new TypeToken<ArrayList<DocmainActInfo>>() {
						}.getType();
						datalist = new Gson().fromJson(str, listType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return datalist;
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Reloads page 1 on a worker thread and hands the new list to rRunnable, which rebuilds
		// the adapter and resets pageIndex.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(1, searchname);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Fetches page pageIndex into tempList; lRunnable advances pageIndex only after the rows
		// have been appended.
		new Thread() {
			@Override
			public void run() {
				super.run();
				tempList = getdata(pageIndex, searchname);
				mHandler.post(lRunnable);
			}

		}.start();

	}

	/**
	 * Completes the first or restart load: dismisses the loading dialog, sets the top badge and
	 * three bottom-menu badges from getBubbling, then installs the adapter.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			// 更新气泡信息
			TextView pao_menu02 = (TextView) findViewById(R.id.pao_menu02);
			TextView pao_menu03 = (TextView) findViewById(R.id.pao_menu03);
			TextView pao_menu05 = (TextView) findViewById(R.id.pao_menu05);

			boolean ys_pao_menu02 = false;
			boolean ys_pao_menu03 = false;
			boolean ys_pao_menu05 = false;

			mPerferences = getSharedPreferences("doc_bttom_pao",
					Context.MODE_PRIVATE);
			// The stored MuserID and verNew decide the fifth badge below; verNew falls back to 3
			// when it is absent.
			String userID = mPerferences.getString("MuserID", "");
			verNew = mPerferences.getInt("verNew", 3);

			// 更新气泡信息
			if (getBubbling != null && !"".equals(getBubbling)) {

				// 顶部气泡(申请消息)
				if (getBubbling.getSeekingAttentionNotCount() > 0) {
					pao_qsx.setVisibility(View.VISIBLE);
				} else {
					pao_qsx.setVisibility(View.GONE);
				}

				// 第2个气泡（私信圈子+申请消息）
				if (getBubbling.getPriLetCircleNotCount()
						+ getBubbling.getSeekingAttentionNotCount() > 0) {
					ys_pao_menu02 = true;
				} else {
					ys_pao_menu02 = false;
				}

				// 第3个气泡
				if (getBubbling.getQuestionNotCount() > 0) {
					ys_pao_menu03 = true;
				} else {
					ys_pao_menu03 = false;
				}

				// 第5个气泡（notice + 更新）
				boolean notice = false;
				if (getBubbling.getNoticeNotCount() > 0) {
					notice = true;
				} else {
					notice = false;
				}
				boolean newVersion = getBubbling.isIsNewVer();

				// With no stored user, or a stored user different from MuserID, the fifth badge
				// shows on a notice or a new version. For the same user a notice still shows it;
				// without one the badge depends only on verNew: hidden when it is 1, shown
				// otherwise.
				if (userID == null || "".equals(userID)) {
					if (notice || newVersion) {
						ys_pao_menu05 = true;
					} else {
						ys_pao_menu05 = false;
					}
				} else {
					if (userID.equals(MuserID)) {
						if (notice) {
							ys_pao_menu05 = true;
						} else {
							if (verNew == 1) {
								ys_pao_menu05 = false;
							} else {
								ys_pao_menu05 = true;
							}
						}
					} else {
						if (notice || newVersion) {
							ys_pao_menu05 = true;
						} else {
							ys_pao_menu05 = false;
						}
					}
				}

			}
			// If getBubbling is empty, all three flags stay false and their badges are hidden.
			if (ys_pao_menu02) {
				pao_menu02.setVisibility(View.VISIBLE);
			} else {
				pao_menu02.setVisibility(View.GONE);
			}

			if (ys_pao_menu03) {
				pao_menu03.setVisibility(View.VISIBLE);
			} else {
				pao_menu03.setVisibility(View.GONE);
			}

			if (ys_pao_menu05) {
				pao_menu05.setVisibility(View.VISIBLE);
			} else {
				pao_menu05.setVisibility(View.GONE);
			}

			// A page is treated as 20 rows, so fewer means no further page and the footer is
			// hidden. With an empty list neither the adapter nor the XListView listener is set
			// here.
			if (list.isEmpty()) {
				lv.mFooterView.hide();
			} else {

				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}

				docmianadapter = new DocmainAdapter(SixinfindtosxAct.this, list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinfindtosxAct.this);
			}
		}
	};

	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			// Page 1 was just reloaded, so the next load-more asks for page 2 again.
			pageIndex = 2;
			docmianadapter = new DocmainAdapter(SixinfindtosxAct.this, list);
			lv.setAdapter(docmianadapter);
			// Ends the refresh animation before the footer is decided.
			onLoad();
			// 判断是否隐藏footer
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else if (list.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};
	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			// Appends to the list object the adapter already holds, so notifyDataSetChanged is
			// enough. Example: 20 rows plus a page of 7 gives 27 rows and hides the footer, since
			// 7 < 20.
			pageIndex++;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();
			onLoad();
			// 判断是否隐藏footer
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
	 * Stops both refresh and load-more indicators and stamps the current time as the last refresh
	 * time.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		// 设置日期格式
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	// 适配器
	private class DocmainAdapter extends BaseAdapter {
		/**
		 * Context used to build the avatar click intent.
		 */
		private Context mcontext;
		/**
		 * Holds the list reference passed in, so rows appended to list in lRunnable show up after
		 * notifyDataSetChanged.
		 */
		private ArrayList<DocmainActInfo> listadapt;

		public DocmainAdapter(Context context,
				ArrayList<DocmainActInfo> listadapter) {
			mcontext = context;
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
			// A recycled row view keeps the holder stored in its tag, which replaces the fresh
			// holder; only newly inflated rows look up their child views.
			final DocmainActInfo docactinfo = listadapt.get(position);
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(SixinfindtosxAct.this)
						.inflate(R.layout.docgroup_list, null);
				holder.pic_tou = (ImageView) convertView
						.findViewById(R.id.docgroup_image);
				holder.txtname = (TextView) convertView.findViewById(R.id.docgroup_name); // 姓名
				holder.txtdoczc = (TextView) convertView.findViewById(R.id.docgroup_content); // 职称
				holder.txtdochos = (TextView) convertView
						.findViewById(R.id.docgoup_contentlast); // 医院
				holder.btn_gz = (Button) convertView.findViewById(R.id.docgroup_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				convertView.setTag(holder);
			}

			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));

			holder.btn_gz.setText("发私信");

			String PicPath = docactinfo.getPicPath();

			// Rows without a picture path show the default image; otherwise the full URL is set as
			// the view's tag and handed to ImageLoader.
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.pic_tou, getOptionsDoctorHeader());
			} else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}

			// 头像的点击实现事件；
			holder.pic_tou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext,
							DoccenterAct.class);
					// Opens the doctor's centre page for this row's user.
					intent.putExtra("UserID", docactinfo.getUserID());
					startActivity(intent);
				}
			});

			holder.btn_gz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same isExperienceState check as the header buttons. The extras carry the
					// current user, the recipient's id and name, and CircleOrletter 1.
					if (isExperienceState.equals("2")) {
						Intent intent = new Intent(SixinfindtosxAct.this,
								SixinsentAct.class);
						intent.putExtra("UserID", UserID);
						intent.putExtra("sendUserId", docactinfo.getUserID());
						intent.putExtra("sendName", docactinfo.getUserName());
						intent.putExtra("CircleOrletter", 1);
						startActivity(intent);
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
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

		// 重新从配置文件中获取用户信息
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();// 判断是否登录、
		if (isLogin) {
			info = manage.GetUser();// 获取
			isExperienceState = info.getIsExperienceState();
		}

		pageIndex = 2;// 每次重启页面的时候，pageIndex默认为2
		if (list != null && !"".equals(list)) {
			// The list is cleared in place and the adapter notified only when it had rows. The
			// adapter is created only after a load returned rows, so it exists in that case.
			int mFlags = list.size();
			list.clear();
			if (mFlags > 0) {
				docmianadapter.notifyDataSetChanged();
			}
			// 获取网络数据
			showLoading("提示", "正在加载中！");
			// Repeats the initial load and posts runnable, which builds a new adapter from the
			// fresh list.
			new Thread() {
				@Override
				public void run() {
					super.run();
					String versionName = myVersion();
					getBubbling = getNotRead(versionName);
					list = getdata(1, searchname);
					handler.post(runnable);
				}
			}.start();
		}
	}

}
