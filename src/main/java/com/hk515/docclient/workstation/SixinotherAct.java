/*
 * Lets the user pick a doctor from a paged, searchable address book and forward either text or an
 * image to that doctor. Pages are fetched by getdata on worker threads and stored in the shared
 * list/tempList fields. One of four Runnables, posted through handler or mHandler, then applies
 * them on the main thread. The MyListView callbacks onRefresh and onLoadMore reuse the same fetch,
 * and pageIndex tracks the next page to request. Tapping a row asks for confirmation, records the
 * recipient and runs sentdata in the background; handler_sent receives the result and either opens
 * SixinsentAct or shows the returned message.
 */
package com.hk515.docclient.workstation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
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
import com.hk515.entity.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/***
 * 
 * <p>
 * Description：医生站转发页面
 * </p>
 */
public class SixinotherAct extends BaseActivity implements MyListView.IXListViewListener
{
	public Context context;

	/**
	 * Main-thread handler that delivers the results of the initial load and of searches to
	 * runnable and sRunnable.
	 */
	private Handler handler;
	private Button btn_search;
	private MyListView lv;
	private EditText docgroupedit;
	private SimpleDateFormat format;
	/**
	 * Search term sent with every fetch. Only bind() sets it, so refreshes and load-more requests
	 * keep the last searched term.
	 */
	private String searchname = "";
	/**
	 * Next page for onLoadMore. Page 1 comes from the initial load, a search or a refresh, and
	 * each of these resets this to 2. lRunnable increments it after each load-more, for example
	 * from 2 to 3.
	 */
	private int pageIndex = 2;
	/**
	 * Written by the onLoadMore worker thread and read by lRunnable on the main thread.
	 */
	private ArrayList<DocmainActInfo> tempList;
	private DocmainAdapter docmianadapter;
	/**
	 * Reassigned wholesale by full reloads. Because of that, the adapter is rebuilt after a reload
	 * rather than just notified.
	 */
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	private Handler mHandler;
	private String UserID;
	/**
	 * Base64 text of the compressed image; set by sentdata only for non-text forwards.
	 */
	private String SourceStream;
	/**
	 * Recipient chosen in the row click. sentdata and handler_sent read it later.
	 */
	private int sendUserId;
	private String sendName;
	/**
	 * Content to forward, taken from the "copyString" extra. Type 1 sends it as text; any other
	 * type passes it to setpic to get a Bitmap.
	 */
	private String sendString;
	private int stringtype;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_other);
		initView();
	}

	private void initView()
	{
		Intent intent = getIntent();
		sendString = intent.getStringExtra("copyString");
		// Defaults to 1, the text path, when the extra is absent.
		stringtype = intent.getIntExtra("stringtype",1);
		btn_search = (Button) findViewById(R.id.btn_search);
		docgroupedit = (EditText) findViewById(R.id.et_search);
		lv = (MyListView) findViewById(R.id.docgroupmain_list);
		setText(R.id.btn_back, "返回");
		setClickBackListener(R.id.btn_back);
		setText(R.id.topMenuTitle, "转发");
		setnotsee(R.id.btnTopMore);
		UserID = info.getId();
		lv.setPullLoadEnable(true);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		// getdata does network I/O, so the first page is fetched off the main thread and handed to
		// runnable.
		new Thread()
		{
			public void run()
			{
				super.run();
				list = getdata(1, searchname);
				handler.post(runnable);
			}
			
		}.start();
		// Separate handler used by onRefresh and onLoadMore.
		mHandler = new Handler();

		btn_search.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				bind();
				// Hides the button until the text watcher below shows it again on the next edit.
				btn_search.setVisibility(View.GONE);
				if (list == null || list.size() < 0)
				{
					return;
				}
				else
				{
					int count = list.size();
					list.clear();
					// The adapter is created only after a non-empty load, so the notify is guarded
					// by the old count.
					if (count > 0)
					{
						docmianadapter.notifyDataSetChanged();
					}
					showLoading("提示", "正在加载中！");
					new Thread()
					{
						public void run()
						{
							super.run();
							list = getdata(1, searchname);
							handler.post(sRunnable);
						}
						
					}.start();
				}
			}
		});

		docgroupedit.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				btn_search.setVisibility(View.VISIBLE);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				final DocmainActInfo docactinfolis = (DocmainActInfo) lv.getItemAtPosition(position);
				// Stored in fields before the dialog opens, because the worker thread and
				// handler_sent read them after confirmation.
				sendUserId = docactinfolis.getUserID();
				sendName = docactinfolis.getUserName();
				new AlertDialog.Builder(SixinotherAct.this).setTitle("提示").setMessage("确定转发给TA？").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)
					{
						showLoading("提示", "正在转发中请稍候！");
						// The send runs off the main thread. Its outcome always comes back through
						// handler_sent.
						Thread thread = new Thread(new Runnable()
						{
							
							public void run()
							{
								sentdata();
							}
						});
						thread.start();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
			}
		});
	}

	private void bind()
	{
		// Trimmed, so a search of only spaces sends an empty term.
		searchname = docgroupedit.getText().toString().trim();
	}

	/**
	 * Applies page 1 of the initial load. Fewer than 20 rows is treated as the last page: 13 rows
	 * hide the load-more footer, while 20 rows show it.
	 */
	private Runnable runnable = new Runnable()
	{
		
		public void run()
		{
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0)
			{
				lv.mFooterView.hide();
				MessShow("没有数据！");
			}
			else if (list.size() < 20)
			{
				lv.mFooterView.hide();
				docmianadapter = new DocmainAdapter(SixinotherAct.this, list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinotherAct.this);
			}
			else
			{
				lv.mFooterView.show();
				docmianadapter = new DocmainAdapter(SixinotherAct.this, list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinotherAct.this);
			}
		}
	};

	/**
	 * Same handling as runnable, used after a search.
	 */
	private Runnable sRunnable = new Runnable()
	{
		
		public void run()
		{
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0)
			{
				lv.mFooterView.hide();
				MessShow("没有数据！");
			}
			else if (list.size() < 20)
			{
				lv.mFooterView.hide();
				docmianadapter = new DocmainAdapter(SixinotherAct.this, list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinotherAct.this);
			}
			else
			{
				lv.mFooterView.show();
				docmianadapter = new DocmainAdapter(SixinotherAct.this, list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(SixinotherAct.this);
			}
		}
	};
	/**
	 * After a pull-to-refresh, rebuilds the adapter even for an empty result so stale rows
	 * disappear, then stops the refresh indicators.
	 */
	private Runnable rRunnable = new Runnable()
	{
		
		public void run()
		{
			pageIndex = 2;
			docmianadapter = new DocmainAdapter(SixinotherAct.this, list);
			lv.setAdapter(docmianadapter);
			onLoad();
			if (list.size() == 0)
			{
				lv.mFooterView.hide();
			}
			else if (list.size() < 20)
			{
				lv.mFooterView.hide();
			}
			else
			{
				lv.mFooterView.show();
			}
		}
	};
	/**
	 * Appends the fetched page to the existing list and notifies the current adapter. Only the new
	 * page's size decides the footer: a page of 7 rows hides it.
	 */
	private Runnable lRunnable = new Runnable()
	{
		
		public void run()
		{
			pageIndex++;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0)
			{
				lv.mFooterView.hide();
			}
			else if (tempList.size() < 20)
			{
				lv.mFooterView.hide();
			}
			else
			{
				lv.mFooterView.show();
			}
		}
	};

	/**
	 * 自定义类，继承BaseAdapter方法，用于显示医生列表
	 *
	 */
	private class DocmainAdapter extends BaseAdapter
	{
		private Context mcontext;
		/**
		 * Keeps the list passed in, so rows appended to that list appear after
		 * notifyDataSetChanged.
		 */
		private ArrayList<DocmainActInfo> listadapt;

		public DocmainAdapter(Context context, ArrayList<DocmainActInfo> listadapter)
		{
			this.mcontext = context;
			this.listadapt = listadapter;
		}

		
		public int getCount()
		{
			return listadapt.size();
		}

		
		public Object getItem(int position)
		{
			return listadapt.get(position);
		}

		
		public long getItemId(int position)
		{
			// The row position serves as the item id.
			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			final DocmainActInfo docactinfo = listadapt.get(position);

			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(SixinotherAct.this).inflate(R.layout.docgroup_list, null);
				holder = new ViewHolder();
				holder.pic_tou = (ImageView) convertView.findViewById(R.id.docgroup_image);
				holder.txtname = (TextView) convertView.findViewById(R.id.docgroup_name);
				holder.txtdoczc = (TextView) convertView.findViewById(R.id.docgroup_content);
				holder.txtdochos = (TextView) convertView.findViewById(R.id.docgoup_contentlast);
				holder.btn_gz = (Button) convertView.findViewById(R.id.docgroup_btn);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				convertView.setTag(holder);
			}

			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));
			holder.btn_gz.setVisibility(View.GONE);
			String PicPath = docactinfo.getPicPath();
			// A row without a picture path gets the default drawable. This also stops a recycled
			// row from showing the previous doctor's avatar.
			if (PicPath != null && !PicPath.equals(""))
			{
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou, getOptionsDoctorHeader());
			}
			else
			{
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}
			// Tapping the avatar opens DoccenterAct for that doctor, separate from the row click
			// that forwards.
			holder.pic_tou.setOnClickListener(new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					Intent intent = new Intent(mcontext, DoccenterAct.class);
					intent.putExtra("UserID", docactinfo.getUserID());
					startActivity(intent);
				}
			});
			
			return convertView;
		}

	}

	/* 存放控件 */
	static class ViewHolder
	{
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		TextView txtdochos;
		Button btn_gz;
	}

	/**
	 * Created while the activity is being constructed, so it handles messages on that thread. It
	 * reads the two keys sentdata puts in the bundle.
	 */
	private Handler handler_sent = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			Bundle bundle = msg.getData();
			final boolean IsSuccess = bundle.getBoolean("IsSuccess");
			final String ReturnMessage = bundle.getString("ReturnMessage");
			pdDialog.dismiss();
			if (IsSuccess)
			{
				// Opens SixinsentAct with the sender and the chosen recipient.
				Intent intent = new Intent(SixinotherAct.this, SixinsentAct.class);
				intent.putExtra("UserID", UserID);
				intent.putExtra("sendUserId", sendUserId);
				intent.putExtra("sendName", sendName);
				intent.putExtra("CircleOrletter", 1);
				startActivity(intent);
				// Finishing this screen means going back from SixinsentAct skips the picker.
				SixinotherAct.this.finish();
			}
			else
			{
				MessShow(ReturnMessage);
			}
		};
	};

	// 获取医生通讯录
	public ArrayList<DocmainActInfo> getdata(int intpage, String name)
	{
		// Returned as is on every failure path, so callers can call size() without a null check.
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		PropertiesManage manage = new PropertiesManage();
		// A fresh local user shadows the inherited info used elsewhere in the class.
		UserLogin info = manage.GetUser();
		long PlatformType = 1;
		try
		{
			JSONStringer SentString = new JSONStringer().object()
					.key("UserId").value(info.getId())
                    .key("UserName").value(info.getLoginName())
                    .key("PassWord").value(info.getPassword())
					.key("PlatformType").value(PlatformType)
					.key("PageIndex").value(intpage)
					.key("SearchName").value(name)
					.endObject();

        /*
         * 服务器唯一认证
         * */
        Map<String,String> endStr=Encryption.getEncryption(SentString.toString());
        // The request JSON itself is not posted. Only the getMD5 value and the "CBCString" entry
        // of the getEncryption map are wrapped and sent.
        String MD5String=Encryption.getMD5(SentString.toString());
        String CBCString=endStr.get("CBCString");
        JSONStringer SentString1 = new JSONStringer().object()
                .key("ParaHashMd5").value(MD5String)
                .key("ParaHashCBC").value(CBCString)
                .endObject();
        // A null result skips parsing and leaves the list empty.
        JSONObject jObject = jsonHelper.postLoading("PrivateLetterServices/GetDoctorAddressBook", SentString1.toString());
        if (jObject != null)
        {
            boolean isSuccess = jObject.getBoolean("IsSuccess");
            if (isSuccess)
            {
                JSONArray jsonArray = jObject.getJSONArray("ReturnData");
                // An empty or missing ReturnData keeps the empty list.
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    String jsonString = jsonArray.toString();
                    Type listType = new TypeToken<ArrayList<DocmainActInfo>>()
                    {
                    }.getType();
                    Gson gson = new Gson();
                    datalist = gson.fromJson(jsonString, listType);
                }
            }
        }
      } catch (Exception e)
      {
        // Exceptions are swallowed, so a failed fetch looks the same to the UI as a search with no
        // results.
        e.printStackTrace();
      }
      return datalist;

	}

	// 发送数据
	public void sentdata()
	{
		// Failure defaults. Any path that never reads a server reply reports this message with
		// IsSuccess false.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		boolean IsSuccess = false;
		// Obtained before the try, so a result message is sent even when building or posting the
		// request throws.
		Message msg = handler_sent.obtainMessage();
		try
		{
		JSONStringer SentString = null;
			// Text forwards send the content directly. Other types send an image upload block with
			// an empty SendContent.
			if(stringtype == 1){
			SentString = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("UserID").value(Integer.parseInt(UserID))
					.key("ReceiveUserID").value(sendUserId)
					.key("SendContent").value(sendString)
					.key("ContentType").value(1L)
					.key("IsPd").value(1L)
					.key("CircleID").value(0L)
					.key("PlatformTtype").value(2L)
					.key("CircleOrletter").value(1L)
					.endObject();
		}else
		{
			// If setpic returns null, SourceStream is not reassigned before the request is built.
			Bitmap bt = setpic(sendString);
			if (bt != null)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so Android ignores the quality argument of 20.
				bt.compress(Bitmap.CompressFormat.PNG,20, baos);
				byte[] b = baos.toByteArray();
				SourceStream = Base64.encodeToString(b, Base64.DEFAULT);
			}
			SentString = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("UserID").value(Integer.parseInt(UserID))
					.key("ReceiveUserID").value(sendUserId)
					.key("IsPd").value(1L)
					.key("CircleID").value(sendUserId)
					.key("PlatformTtype").value(2L)
					.key("CircleOrletter").value(1L)
					.key("SendContent").value("")
					.key("ContentType").value(2L)
					.key("UploadInfo").object().key("ActionType").value(4L)
					.key("FileType").value(1L)
					.key("SourceStream").value(SourceStream)
					.key("ExtendName").value(".jpg")
					.endObject().endObject();
		}
        /*
         * 服务器唯一认证
         * */
        Map<String,String> endStr=Encryption.getEncryption(SentString.toString());
        String MD5String=Encryption.getMD5(SentString.toString());
        String CBCString=endStr.get("CBCString");
        JSONStringer SentString1 = new JSONStringer().object()
                .key("ParaHashMd5").value(MD5String)
                .key("ParaHashCBC").value(CBCString)
                .endObject();

        // The send endpoint comes from a string resource, unlike the address book path.
        JSONObject jObject = jsonHelper.postLoading(getResource(R.string.SENT_SIXIN), SentString1.toString());

		// Only when a reply is received are the server's IsSuccess and ReturnMessage used in place
		// of the defaults.
		if (jObject != null && !"".equals(jObject))
		{
			IsSuccess = jObject.getBoolean("IsSuccess");
			ReturnMessage = jObject.getString("ReturnMessage");
		}
		}catch (Exception e){e.printStackTrace();}
		// Bundle keys must match those read in handler_sent.
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	
	/**
	 * Pull-to-refresh reloads page 1 with the current search term and hands the result to
	 * rRunnable.
	 */
	public void onRefresh()
	{

		new Thread()
		{
			public void run()
			{
				super.run();
				list = getdata(1, searchname);
				mHandler.post(rRunnable);
			}
			
		}.start();
	}

	
	/**
	 * Fetches pageIndex into tempList. The counter is advanced only later, in lRunnable.
	 */
	public void onLoadMore()
	{

		new Thread()
		{
			public void run()
			{
				super.run();
				tempList = getdata(pageIndex, searchname);
				mHandler.post(lRunnable);
			}
			
		}.start();
	}
	
	/**
	 * Ends both the refresh and the load-more indicators, whichever started, and stamps the
	 * current time.
	 */
	private void onLoad()
	{
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}
}
