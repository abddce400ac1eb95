/*
 * Lets the user pick doctors to invite into a private-letter circle, whose id arrives as the
 * "circleId" intent extra. Candidates are fetched page by page on background threads through
 * getdata, which posts a signed request and parses the returned list with Gson. The fetched rows
 * go into the shared list field, and a Runnable posted back through a Handler refreshes the list
 * on the UI thread. Ticking a row's checkbox appends the doctor's avatar and id to two parallel
 * lists, which feed the "selected" Gallery and the confirm-button count. Confirming joins the ids
 * and sends them through Addmenber, whose result comes back through handler_addmenber.
 */
package com.hk515.docclient.workstation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.GoodsDetailGalleryAdapter;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DocmainActInfo;
import com.hk515.entity.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 
 * 私信添加成员
 *
 */
public class SixinaddmenberAct extends BaseActivity implements
		MyListView.IXListViewListener {

	private EditText edit_search;// 搜索框
	private Button btn_sure;// 确定按钮
	private Button btn_search;// 搜索按钮
	private Gallery gallry_pic;// "已选择"的图片
	private MyListView lv;// 列表
	/**
	 * Replaced wholesale by background threads and then read by the posted Runnables, which pass
	 * this same object to the adapter. Because of that, in-place changes like clear() or addAll()
	 * show up after notifyDataSetChanged().
	 */
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();// 数据源
	private String searchname = "";// 搜索框中的内容
	/**
	 * Starts at 2 because page 1 is always loaded first; it is reset to 2 after every first-page
	 * reload and only advanced by a non-empty load-more.
	 */
	private int pageIndex = 2;// 当前页数
	private DocmainAdapter docmianadapter;
	/**
	 * Holds the latest load-more page until lRunnable merges it into list.
	 */
	private ArrayList<DocmainActInfo> tempList;
	private String circleId;
	/**
	 * Kept index-aligned with list_pic: every add or remove touches both lists at the same
	 * position, so position i in the Gallery maps to list_id.get(i).
	 */
	private List<String> list_id = new ArrayList<String>();// 存ID数据
	private List<String> list_pic = new ArrayList<String>();// 存头像数据

	private SimpleDateFormat format;
	/**
	 * Comma-joined selected ids, rebuilt on each confirm click and read by Addmenber on its worker
	 * thread.
	 */
	private String DOCUserID;
	/**
	 * Created on the UI thread in initView, so Runnables posted from the worker threads run on the
	 * UI thread.
	 */
	private Handler handler;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_create);
		initView();
	}

	/**
	 * Wires up all views and listeners and starts the first page-1 fetch with an empty keyword.
	 */
	public void initView() {
		circleId = getIntent().getStringExtra("circleId");
		setClickBackListener(R.id.btn_back);
		setnotsee(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "添加成员");

		edit_search = (EditText) findViewById(R.id.sixincreat_edit);
		btn_sure = (Button) findViewById(R.id.galary_sure);
		btn_search = (Button) findViewById(R.id.sixincreat_seach);
		gallry_pic = (Gallery) findViewById(R.id.user_gallery);
		lv = (MyListView) findViewById(R.id.sixincreat_list);
		lv.setPullLoadEnable(true);// 允许上拉加载更多
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		// Network work runs off the UI thread; the result is assigned to list and runnable is
		// posted to render it.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(1, searchname);
				handler.post(runnable);

			}
		}.start();

		mHandler = new Handler();
		gallry_pic.setSelection(gallry_pic.getCount() / 2);// "已选择"的图片选中就在中间位置

		// 点击确定
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds DOCUserID with a comma after every id except the last. For example, ids
				// [5, 8, 9] give "5," then "5,8," then "5,8,9". A single id [5] gives just "5".
				if (list_id.size() != 0) {
					for (int a = 0; a < list_id.size(); a++) {
						if (list_id.size() - a == 1) {
							if (list_id.size() == 1) {
								DOCUserID = list_id.get(a);
							} else {
								DOCUserID = DOCUserID + list_id.get(a);

							}
						} else {
							if (a == 0) {
								DOCUserID = list_id.get(a) + ",";
							} else {
								DOCUserID = DOCUserID + list_id.get(a) + ",";
							}
						}
					}
					showLoading("提示", "正在添加中请稍候！");
					// The invite request is blocking network I/O, so it runs on its own thread and
					// reports back through handler_addmenber.
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							Addmenber();
						}
					});
					thread.start();
				} else {
					MessShow("请至少选择一位用户！");
				}

			}
		});
		// 点击搜索按钮
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures the trimmed keyword before the fetch, so the worker thread and later
				// pages use the same search text.
				bind();
				// Hidden until the text changes again, as the TextWatcher below shows it on every
				// edit.
				btn_search.setVisibility(View.GONE);
				if (list != null && list.size() >= 0) {
					int oldSize = list.size();
					// Clearing in place empties the adapter's backing list too, so the old rows
					// disappear before the new results arrive. The notify is skipped when nothing
					// was shown.
					list.clear();
					if (oldSize > 0) {
						docmianadapter.notifyDataSetChanged();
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
		// 当改变编辑框的内容时触发
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				btn_search.setVisibility(View.VISIBLE);// 将搜索按钮显示

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		gallry_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// "已选择"的图片点击时触发
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Removes the tapped avatar and its id at the same position, keeping the two lists
				// aligned. A new adapter is then built from the remaining avatars.
				list_pic.remove(position);
				list_id.remove(position);
				imageUrls = new String[list_pic.size()];
				for (int i = 0; i < list_pic.size(); i++) {
					imageUrls[i] = list_pic.get(i);
				}
				adapter = new GoodsDetailGalleryAdapter(
						SixinaddmenberAct.this, imageUrls, gallry_pic);
				gallry_pic.setAdapter(adapter);
				gallry_pic.setSelection(gallry_pic.getCount() / 2);
				num_btn = num_btn - 1;
				if (num_btn == 0) {
					setText(R.id.galary_sure, "确定");

				} else {
					setText(R.id.galary_sure, "确定" + "(" + num_btn + ")");

				}
				// Re-setting the list adapter redraws every row, so the unselected doctor's
				// checkbox clears through the isHave check in getView.
				lv.setAdapter(docmianadapter);

			}
		});

	}

	private void bind() {
		// Read by every later getdata call, including refresh and load-more, until the next search
		// click.
		searchname = edit_search.getText().toString().trim();
	}

	/*
	 * ------------------------------------------------------------------ 添加成员
	 * ------------------------------------------------------------------
	 */

	private void Addmenber() {
		// These defaults are what the user sees if the request throws or returns null.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			// The payload carries the login name and password, the circle, the comma-joined ids
			// and a fixed PlatformType of 1.
			JSONStringer v = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("CircleId").value(circleId)
					.key("InvitedDoctorIds").value(DOCUserID)
					.key("PlatformType").value(1L)
					.endObject();
			// Only the MD5 and CBC strings produced from the payload JSON are sent, wrapped in a
			// second object as ParaHashMd5 and ParaHashCBC.
			Map<String, String> mUserName = Encryption
					.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			// 再将所有数据Md5和CBCHash放在一个JSONStringer里边
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"PrivateLetterServices/InviteDoctorToCircle",
					vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		// The Handler was created on the UI thread when the activity was built, so the result is
		// handled there even though this method runs on a worker thread.
		Message msg = handler_addmenber.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Closes the loading dialog first, then shows the server message either way; the activity
	 * closes only on success.
	 */
	private Handler handler_addmenber = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				MessShow(ReturnMessage);
				finish();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	/* -----------------------------------------------------------
	 * 			获取数据	
	 *  -----------------------------------------------------------*/
	public ArrayList<DocmainActInfo> getdata(int intpage, String keyword) {
		PropertiesManage manage = new PropertiesManage();
		// Credentials come from PropertiesManage here, while Addmenber uses the info field
		// instead.
		UserLogin info = manage.GetUser();
		// Starts empty, so a failure, an unsuccessful response or an empty ReturnData array all
		// return an empty list, never null.
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		try {
			// The request also carries the user id, the 1-based page number and the search
			// keyword, which may be empty.
			JSONStringer v = new JSONStringer().object().key("UserID")
					.value(info.getId()).key("Username")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("CircleId").value(circleId)
					.key("PlatformType").value(1L)
					.key("PageIndex").value(intpage).key("SearchName")
					.value(keyword).endObject();
			Map<String, String> mUserName = Encryption
					.getEncryption(v.toString());
			// 用MD5进行加密
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			// 再将所有数据Md5和CBCHash放在一个JSONStringer里边
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			// 调用加载框的post方法向服务器提交数据
			JSONObject jObject = jsonHelper
					.postLoading(
							"PrivateLetterServices/GetDoctorNotInCircle",
							vehicle.toString());
			if (jObject != null) {
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();// 将返回汇总的josn数组转化成string类型
						Type listType = new TypeToken<ArrayList<DocmainActInfo>>() {
						}.getType();
						// ReturnData is re-serialized and mapped by Gson onto DocmainActInfo
						// fields by name.
						datalist = new Gson().fromJson(str, listType);
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		return datalist;
	}

	/**
	 * 初始数据
	 */
	private Runnable runnable = new Runnable() {
		// 请求结束刷新list
		@Override
		public void run() {
			// A page of fewer than 20 rows is treated as the last page, so the load-more footer is
			// hidden. A full page of 20 keeps it visible.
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
				docmianadapter = new DocmainAdapter(list);
				lv.setAdapter(docmianadapter);
				// The pull-to-refresh and load-more callbacks are registered only after data
				// exists.
				lv.setXListViewListener(SixinaddmenberAct.this);

			}

		}
	};
	/**
	 * 搜索数据
	 */
	private Runnable sRunnable = new Runnable() {
		// 请求结束刷新list
		@Override
		public void run() {
			pdDialog.dismiss();
			// A new search starts paging over, so the next load-more asks for page 2 of the new
			// keyword.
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
				docmianadapter = new DocmainAdapter(list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinaddmenberAct.this);

			}

		}
	};

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		// Refetches page 1 with the current keyword and posts rRunnable to replace the adapter.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(1, searchname);
				mHandler.post(rRunnable);
			}
		}.start();

	}

	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex = 2;
			docmianadapter = new DocmainAdapter(list);
			lv.setAdapter(docmianadapter);

			// Stops both the refresh and load-more indicators and stamps the refresh time.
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
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Reads pageIndex without changing it; lRunnable advances it only if the page
				// returned rows.
				tempList = getdata(pageIndex, searchname);
				mHandler.post(lRunnable);
			}
		}.start();

	}

	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {
			// An empty page leaves pageIndex unchanged, so a later pull retries the same page.
			if (!tempList.isEmpty()) {
				pageIndex++;
			}
			// The adapter shares this list, so appending and notifying is enough without a new
			// adapter.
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

	private void onLoad() {
		// The pattern produces text like "2024年01月05日  14:30" for the list header.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	/**
	 * Caches a row's child views in the row's tag so that reused rows skip findViewById.
	 */
	static class ViewHolder {
		private ImageView pic_tou;// 头像
		private TextView txtname;// 用户名
		private TextView txtdoczc;// 医生职称
		private TextView txtdochos; //医生所在医院和科室
		private CheckBox btn_gz;// 选择复选框
	}

	private String[] imageUrls;// 显示在选中Gallery图片的链接
	private GoodsDetailGalleryAdapter adapter;// 图片adapter
	private int num_btn = 0;// 记录选中用户数量

	/**
	 * 可选成员列表的适配器
	 */
	private class DocmainAdapter extends BaseAdapter {

		private ArrayList<DocmainActInfo> listadapt;

		public DocmainAdapter(ArrayList<DocmainActInfo> listadapter) {
			// Keeps a reference rather than a copy, so changes to the activity's list are seen on
			// the next notify.
			listadapt = listadapter;
		}

		public int getCount() {
			return listadapt.size();
		}

		public Object getItem(int position) {
			return listadapt.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final DocmainActInfo docactinfo = listadapt.get(position);
			final ViewHolder holder;
			// Inflates a row only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(SixinaddmenberAct.this)
						.inflate(R.layout.sixin_create_list, null);
				holder.pic_tou = (ImageView) convertView
						.findViewById(R.id.createlist_image);// 头像
				holder.txtname = (TextView) convertView
						.findViewById(R.id.createlist_name);// 用户名
				holder.txtdoczc = (TextView) convertView
						.findViewById(R.id.createlist_content);// 医生职称
				holder.txtdochos = (TextView) convertView
						.findViewById(R.id.createlist_contentlast);// 医院科室
				holder.btn_gz = (CheckBox) convertView
						.findViewById(R.id.createlist_btn);// 多选按钮
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
				convertView.setTag(holder);
			}


			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));

			String PicPath = docactinfo.getPicPath();

			// Rows without a picture path get the default avatar. Otherwise the URL is tagged on
			// the ImageView and loaded asynchronously.
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.pic_tou, getOptionsDoctorHeader());
			} else {
				holder.pic_tou
						.setImageResource(R.drawable.defaultt);
			}
			// 复用的行也要按是否已选中来设置勾选状态
			holder.btn_gz.setChecked(isHave(list_id, docactinfo.getUserID() + ""));
			// A CheckBox toggles before onClick runs, so isChecked() here is the new state: false
			// means the user just unticked it.
			holder.btn_gz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.btn_gz.isChecked() == false) {
						// The avatar is removed at the id's index to keep both lists aligned. A
						// missing id removes nothing, though the count below still drops.
						int idx = list_id.indexOf(docactinfo.getUserID() + "");
						if (idx >= 0) {
							list_pic.remove(idx);
							list_id.remove(idx);
						}
						imageUrls = new String[list_pic.size()];
						for (int i = 0; i < list_pic.size(); i++) {
							imageUrls[i] = list_pic.get(i);
						}
						adapter = new GoodsDetailGalleryAdapter(
								SixinaddmenberAct.this, imageUrls, gallry_pic);
						gallry_pic.setAdapter(adapter);
						gallry_pic.setSelection(gallry_pic.getCount() / 2);

						num_btn = num_btn - 1 ;
						if(num_btn ==0){
							setText(R.id.galary_sure, "确定");

						}else{
							setText(R.id.galary_sure, "确定" + "(" + num_btn + ")");

						}
						
						
					} else {
						// Both branches append the avatar and the id at the end; only the
						// non-empty branch re-centres the Gallery.
						if (list_pic.isEmpty() == false) {
							list_pic.add(docactinfo.getPicPath());
							
							imageUrls = new String[list_pic.size()];
							for (int i = 0; i < list_pic.size(); i++) {
								imageUrls[i] = list_pic.get(i);
							}
							adapter = new GoodsDetailGalleryAdapter(
									SixinaddmenberAct.this, imageUrls,
									gallry_pic);
							gallry_pic.setAdapter(adapter);
							gallry_pic.setSelection(gallry_pic.getCount() / 2);
							list_id.add(docactinfo.getUserID() + "");
						} else {
							list_pic.add(docactinfo.getPicPath());
							imageUrls = new String[] { docactinfo.getPicPath() };
							adapter = new GoodsDetailGalleryAdapter(
									SixinaddmenberAct.this, imageUrls,
									gallry_pic);
							gallry_pic.setAdapter(adapter);
							list_id.add(docactinfo.getUserID() + "");
						}
						// The button label always shows the count after a tick, for example
						// "确定(3)".
						num_btn = num_btn+1 ;
						setText(R.id.galary_sure, "确定" + "(" + num_btn + ")");

						
					}
				}
			});

			return convertView;
		}
	}
}
