/*
 * Lets the user pick doctors from a paged, searchable address book and create a private-message
 * circle with them, under the name passed in the "Name" intent extra. Each page is fetched on a
 * background thread by getdata and stored in list or tempList. A runnable posted to the UI thread
 * then rebuilds or extends DocmainAdapter and sets the list footer. Ticking a row's check box
 * appends the doctor's id and picture to list_id and list_pic, which feed the gallery strip and
 * the confirm button count. Confirm joins the ids, Addmenber posts them, and handler_addmenber
 * opens SixinsentAct on success.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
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

public class SixincreateAct extends BaseActivity implements MyListView.IXListViewListener {

	private Button btn_search, btn_sure;
	private EditText edit_search;
	private Gallery gallry_pic;
	private MyListView lv;
	private GoodsDetailGalleryAdapter adapter;
	private DocmainAdapter docmianadapter;
	/**
	 * Rows currently shown. Worker threads replace this list wholesale on first-page loads, and
	 * the posted runnables then read it on the UI thread.
	 */
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	/**
	 * Array copy of list_pic, handed to each new GoodsDetailGalleryAdapter.
	 */
	private String[] imageUrls;
	/**
	 * Created on the UI thread in initView, so runnables that worker threads post to it run on the
	 * UI thread.
	 */
	private Handler handler;
	private String UserID,sixincreatename;
	private Handler mHandler;
	private String searchname = "";
	private int pageIndex = 2; // next page to request when loading more
	/**
	 * list_id and list_pic are parallel: the same index holds one selected doctor's id and picture
	 * path, and gallery positions follow that order. Every removal must therefore take the same
	 * index from both lists.
	 */
	private List<String> list_id = new ArrayList<String>();
	private List<String> list_pic = new ArrayList<String>();
	private SimpleDateFormat format;
	/**
	 * Rows of the latest load-more page, kept apart so lRunnable can append them to list.
	 */
	private ArrayList<DocmainActInfo> tempList;
	/**
	 * Comma-joined ids sent as CircleIds; the confirm button builds it just before Addmenber runs.
	 */
	private String DOCUserID;
	/**
	 * Number of selected doctors shown on the confirm button; raised and lowered alongside
	 * list_id.
	 */
	private int num_btn = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_create);
		initView();
	}

	public void initView() {
		setClickBackListener(R.id.btn_back);
		setnotsee(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "\u521b\u5efa\u79c1\u4fe1\u5708");
		edit_search = (EditText) findViewById(R.id.sixincreat_edit);
		btn_sure = (Button) findViewById(R.id.galary_sure);
		btn_search = (Button) findViewById(R.id.sixincreat_seach);
		gallry_pic = (Gallery) findViewById(R.id.user_gallery);
		lv = (MyListView) findViewById(R.id.sixincreat_list);
		PropertiesManage manage = new PropertiesManage();
		UserLogin info = manage.GetUser();
		UserID = info.getId();
		sixincreatename = getIntent().getStringExtra("Name");
		lv.setPullLoadEnable(true);
		handler =  new Handler();
		showLoading("\u63d0\u793a", "\u6b63\u5728\u52a0\u8f7d\u4e2d\uff01");
		// The first page is loaded off the UI thread, and runnable then shows it.
		new Thread() {
			public void run() {
				super.run();
				list = getdata(1, searchname);
				handler.post(runnable);
			}
		}.start();
		mHandler = new Handler();
		gallry_pic.setSelection(gallry_pic.getCount() / 2);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// bind copies the trimmed search text into searchname before the worker thread
				// reads it, so the request uses the new term. The button stays hidden until the
				// text watcher shows it again after another edit.
				bind();
				btn_search.setVisibility(View.GONE);
				if (list != null && list.size() >= 0) {
					// Old rows are cleared, and the adapter is notified only when there were rows
					// to drop. The new first page arrives through sRunnable, which also resets
					// pageIndex.
					int mFlags = list.size();
					list.clear();
					if (mFlags > 0) {
						docmianadapter.notifyDataSetChanged();
					}
					showLoading("\u63d0\u793a", "\u6b63\u5728\u52a0\u8f7d\u4e2d\uff01");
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
		// joins the selected user ids with commas and creates the circle
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list_id.size() != 0) {
					// Builds the id string: the first id gets a trailing comma, middle ids are
					// appended with a comma, and the last id is appended bare. For ids 5, 8, 13
					// the steps give "5,", then "5,8,", then "5,8,13"; a single id 7 gives just
					// "7".
					for (int a = 0; a < list_id.size(); a++) {
						if (list_id.size() - a == 1) {
							if (list_id.size() == 1) {
								DOCUserID = list_id.get(a);
							} else {
							DOCUserID += list_id.get(a);
							}
						} else if (a == 0) {
							DOCUserID = list_id.get(a) + ",";
						} else {
							DOCUserID = DOCUserID + list_id.get(a) + ",";
						}
					}
					showLoading("\u63d0\u793a", "\u6b63\u5728\u6dfb\u52a0\u4e2d\u8bf7\u7a0d\u5019\uff01");
					Thread thread = new Thread(new Runnable() {

						public void run() {
							// The network call runs off the UI thread, and its result comes back
							// through handler_addmenber.
							Addmenber();
						}
					});
					thread.start();
				}else{
                MessShow("\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u4f4d\u7528\u6237\u521b\u5efa\u79c1\u4fe1\u5708\uff01");
				}
			}
        });
		// shows the search button again once the search text changes
		edit_search.addTextChangedListener(new TextWatcher() {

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

		// tapping a picture in the gallery removes that user from the selection
		gallry_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position in the gallery equals the index in list_pic and list_id, so both
				// lists drop the same entry and stay parallel.
				list_pic.remove(position);
				list_id.remove(position);
				imageUrls = new String[list_pic.size()];
				for (int i = 0; i < list_pic.size(); i++) {
					imageUrls[i] = list_pic.get(i);
				}
				adapter = new GoodsDetailGalleryAdapter(SixincreateAct.this,
						imageUrls, gallry_pic);
				gallry_pic.setAdapter(adapter);
				gallry_pic.setSelection(gallry_pic.getCount() / 2);
				num_btn--;
				if(num_btn == 0)
					setText(R.id.galary_sure, "\u786e\u5b9a");
				else
					setText(R.id.galary_sure, "\u786e\u5b9a("+num_btn+")");
				// Re-setting the list adapter redraws every row. Because getView checks boxes only
				// for ids still in list_id, the removed doctor's box now appears unchecked.
				lv.setAdapter(docmianadapter);
			}
		});

	}

	private void bind() {
		searchname = edit_search.getText().toString().trim();

	}

	// sends the new circle to the server and reports the result to handler_addmenber
	private void Addmenber() {
		
			// These defaults stand if the request fails or throws: not successful, a network
			// message, and ReturnData -1. The message is sent in every case, so the loading dialog
			// is always dismissed.
			boolean IsSuccess = false;
			String ReturnMessage = "\u60a8\u7684\u7f51\u7edc\u4e0d\u592a\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01";
			int ReturnData = -1;		
			try {
			JSONStringer obj=new JSONStringer().object()
			           .key("Username").value(info.getLoginName())
			           .key("PassWord").value(info.getPassword())
			           .key("UserID").value(Integer.parseInt(UserID))
			           .key("PLCircleName").value(sixincreatename)
			           .key("CircleIds").value(DOCUserID)
			           .key("PlatformTtype").value(1)
		               .endObject();
		
		  // The plain JSON parameters are sent only as an MD5 hash and a CBC string produced by
		  // Encryption, wrapped in a second object.
		  Map<String, String> mUserName = Encryption.getEncryption(obj.toString());
		  String MD5String = Encryption.getMD5(obj.toString());
		  String CBCString = mUserName.get("CBCString");
          JSONStringer vehicle = new JSONStringer().object()
	              .key("ParaHashMd5").value(MD5String)
	              .key("ParaHashCBC").value(CBCString)
	              .endObject();
          JSONObject jObject = jsonHelper.postLoading(getResource(R.string.SIXIN_CREATE), vehicle.toString());				     
			    if (jObject != null && !"".equals(jObject)) {
			     IsSuccess=jObject.getBoolean("IsSuccess");
			     ReturnMessage=jObject.getString("ReturnMessage");
			    }
			    // ReturnData is read only after a successful reply; it is the id the new circle is
			    // opened with.
			    if(IsSuccess){
			    	ReturnData=jObject.getInt("ReturnData");
			    }
			} catch (Exception e) {
			    ErrorLog.W("Activity", e);
			}
			
		    Message msg = handler_addmenber.obtainMessage();
		    Bundle bundle=new Bundle();
		    bundle.putBoolean("IsSuccess", IsSuccess);
		    bundle.putString("ReturnMessage", ReturnMessage);
		    bundle.putInt("ReturnData", ReturnData);
		    msg.setData(bundle); 
		    msg.sendToTarget();

	}

	// shows the first page after the initial load
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			// An empty first page ends here without setting an adapter or the refresh listener.
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("\u6ca1\u6709\u6570\u636e");
				return;
			}
			// A page of fewer than 20 rows is taken as the last one, so the load-more footer is
			// hidden; a full page of 20 keeps it visible.
			if (list.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
			docmianadapter = new DocmainAdapter(list);
			lv.setAdapter(docmianadapter);
		    // Pull-to-refresh and load-more callbacks are enabled only after a non-empty page is
		    // shown.
		    lv.setXListViewListener(SixincreateAct.this);
		}
	};
	// on success opens the message screen of the new circle
	private Handler handler_addmenber=new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    pdDialog.dismiss();      
		Bundle bundle = msg.getData();
		boolean IsSuccess = bundle.getBoolean("IsSuccess");
		String ReturnMessage= bundle.getString("ReturnMessage");
	    if (IsSuccess){
		MessShow(ReturnMessage);
		int ReturnData= bundle.getInt("ReturnData");
		
		// Opens the message screen for the new circle, passing ReturnData as sendUserId and 0 as
		// CircleOrletter. This screen then closes, so going back does not return here.
		Intent intent = new Intent(SixincreateAct.this,SixinsentAct.class);
		intent.putExtra("UserID", UserID);
		intent.putExtra("sendUserId", ReturnData);
		intent.putExtra("sendName",sixincreatename);
		intent.putExtra("CircleOrletter", 0);
		startActivity(intent);
		finish();	  	    
	    }else{
	    MessShow(ReturnMessage);
	    }
	       
	    }
	};

	// shows the first page of a search result
	private Runnable sRunnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			// A new search starts paging again, so the next load-more asks for page 2.
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("\u6ca1\u6709\u6570\u636e\uff01");
				return;
			}
			if (list.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
			docmianadapter = new DocmainAdapter(list);
			lv.setAdapter(docmianadapter);
			lv.setXListViewListener(SixincreateAct.this);
		}
	};

	// shows the reloaded first page after a pull to refresh
	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {

			// Refresh reloaded page 1, so paging restarts at 2. onLoad stops the refresh indicator
			// even when the result is empty.
			pageIndex = 2;
			docmianadapter = new DocmainAdapter(list);
			lv.setAdapter(docmianadapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();
				return;
			}
			if (list.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};

	// appends the next page to the list
	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {

			// pageIndex advances only after a page comes back: once page 2 is appended, the next
			// load-more asks for page 3. An empty page still advances it but hides the footer.
			pageIndex++;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
				return;
			}
			if (tempList.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};
	/**
	 * Loads one page of the doctor address book.
	 *
	 * @param intpage    page to load
	 * @param searchname name to search for
	 * @return the doctors of that page, empty on failure
	 */
	public ArrayList<DocmainActInfo> getdata(int intpage, String searchname) {
		
		PropertiesManage manage = new PropertiesManage();
		UserLogin info = manage.GetUser();
		// Success needs a non-null reply with IsSuccess true and a non-empty ReturnData array. Any
		// other case, including an exception, returns this empty list, which callers use to hide
		// the footer or show the no-data message.
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		try {
			JSONStringer p = new JSONStringer().object()
		               .key("UserID").value(info.getId())
		               .key("Username").value(info.getLoginName())
		               .key("PassWord").value(info.getPassword())
		               .key("PlatformType").value(1)
		               .key("PageIndex").value(intpage)
		               .key("SearchName").value(searchname)
		               .endObject();
			Map<String, String> mUserName = Encryption.getEncryption(p.toString());
			String MD5String = Encryption.getMD5(p.toString());
			String CBCString = mUserName.get("CBCString");
		     JSONStringer vehicle = new JSONStringer().object()
		              .key("ParaHashMd5").value(MD5String)
		              .key("ParaHashCBC").value(CBCString)
		              .endObject();
			JSONObject jObject = jsonHelper.postLoading("PrivateLetterServices/GetDoctorAddressBook", vehicle.toString());
			if(jObject!=null){
				boolean isSuccess=jObject.getBoolean("IsSuccess");
				if(isSuccess){
					JSONArray jsonArray=jObject.getJSONArray("ReturnData");
					 if(jsonArray!=null&&jsonArray.length()>0){
						 
						 	String str= jsonArray.toString();	 
						 	// Gson needs the TypeToken to know the element type of the generic
						 	// list.
						 	Type listType =new TypeToken<ArrayList<DocmainActInfo>>() {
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

	@Override
	public void onRefresh() {
		// Reloads page 1 with the current search term, and rRunnable swaps in the new list.
		new Thread() {
			public void run() {
				super.run();
				list = getdata(1,searchname);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				// Fetches pageIndex without changing it; lRunnable increments it after appending.
				tempList = getdata(pageIndex,searchname);
				mHandler.post(lRunnable);
			}
		}.start();
	}

	private void onLoad() {

		// The timestamp becomes the list's last refresh time. Both stop calls run, so whichever
		// indicator is active ends.
		format = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5  HH:mm");
		String date = format.format(new Date());

		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	/**
	 * Shows the list it is given. The activity builds a new instance whenever list is replaced,
	 * and only notifies the current one when rows are appended to the same list.
	 */
	private class DocmainAdapter extends BaseAdapter {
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
			final DocmainActInfo docactinfo = listadapt.get(position);
			// A fresh row is inflated on every call and convertView is not reused. Each row's
			// check state is therefore rebuilt from list_id rather than carried over from a
			// recycled view.
			final ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(SixincreateAct.this).inflate(
					R.layout.sixin_create_list, null);
			holder.pic_tou = (ImageView) convertView
					.findViewById(R.id.createlist_image);
			holder.txtname = (TextView) convertView
					.findViewById(R.id.createlist_name);
			holder.txtdoczc = (TextView) convertView
					.findViewById(R.id.createlist_content);
			holder.txtdochos = (TextView) convertView
					.findViewById(R.id.createlist_contentlast);
			holder.btn_gz = (CheckBox) convertView
					.findViewById(R.id.createlist_btn);
			convertView.setTag(holder);

			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));

			String PicPath =docactinfo.getPicPath();
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath=GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou, getOptionsDoctorHeader());
			}else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}
			// Only ever checks the box; boxes start unchecked because every row is freshly
			// inflated.
			if (isHave(list_id,String.valueOf(docactinfo.getUserID()))){
				holder.btn_gz.setChecked(true);
			}
			// checking adds the user's id and picture to the selection, unchecking removes them
			holder.btn_gz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isChecked already holds the new state when the click listener runs, so
					// unchecked means the user just cleared the box.
					if (!holder.btn_gz.isChecked()) {
						// The lookup goes by id, not row position, because the selection order
						// differs from the list order. idx -1 means the id is absent, and nothing
						// is removed.
						int idx = list_id.indexOf(String.valueOf(docactinfo.getUserID()));
						if (idx >= 0) {
							list_pic.remove(idx);
							list_id.remove(idx);
						}
						imageUrls = new String[list_pic.size()];
						for (int i = 0; i < list_pic.size(); i++) {
							imageUrls[i] = list_pic.get(i);
						}
						adapter = new GoodsDetailGalleryAdapter(
								SixincreateAct.this, imageUrls, gallry_pic);
						gallry_pic.setAdapter(adapter);
						gallry_pic.setSelection(gallry_pic.getCount() / 2);
						num_btn--;
						if(num_btn==0)
							setText(R.id.galary_sure,"\u786e\u5b9a");					
						else
							setText(R.id.galary_sure,"\u786e\u5b9a("+num_btn+")");
					} else {
						// Both branches append the picture and the id at the end, keeping list_id
						// and list_pic parallel. The first selection builds a one-element gallery
						// without recentering.
						if (!list_pic.isEmpty()) {
							list_pic.add(docactinfo.getPicPath());
							imageUrls = new String[list_pic.size()];
							for (int i = 0; i < list_pic.size(); i++) {
								imageUrls[i] = list_pic.get(i);
							}
							adapter = new GoodsDetailGalleryAdapter(
									SixincreateAct.this, imageUrls, gallry_pic);
							gallry_pic.setAdapter(adapter);
							gallry_pic
									.setSelection(gallry_pic.getCount() / 2);
							list_id.add(String.valueOf(docactinfo
									.getUserID()));
						} else {
							list_pic.add(docactinfo.getPicPath());
							imageUrls = new String[1];
							imageUrls[0] = docactinfo.getPicPath();
							adapter = new GoodsDetailGalleryAdapter(
									SixincreateAct.this, imageUrls, gallry_pic);
							gallry_pic.setAdapter(adapter);
							list_id.add(String.valueOf(docactinfo
									.getUserID()));
						}
						num_btn++;
						// After an add the count is at least one, so the button always shows the
						// number.
						setText(R.id.galary_sure,"\u786e\u5b9a("+num_btn+")");
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds a row's views. It is stored as the row tag, but getView fills a new one on each call.
	 */
	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		TextView txtdochos;
		CheckBox btn_gz;
	}
}
