/*
 * Builds the information home. On a background thread it fetches the adverts and reads the
 * categories saved by MoveButton, asking the server only when none are saved. It then posts a
 * runnable that fills both rows on the main thread. Each advert becomes a full-width image that
 * opens InformationDetailActivity, and each category becomes a button whose screen is chosen from
 * its channel and type. Login state is reread in onResume to relabel the top button, while the
 * credentials for the requests are taken once in onCreate.
 */
package com.hk515.docclient.medicalinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.workstation.HosfourAct;
import com.hk515.docclient.workstation.HosoneAct;
import com.hk515.docclient.workstation.HosthreeAct;
import com.hk515.docclient.workstation.HostwoAct;
import com.hk515.docclient.workstation.InformationDetailActivity;
import com.hk515.entity.HosoneInfo;
import com.hk515.entity.MedicineCommunityCategory;
import com.hk515.entity.UserLogin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医学资讯 (menu01 of the bottom menu): the information adverts, and the categories in the order
 * that MoveButton saves (else as the server gives them), each opening its own list; "栏目排序"
 * opens MoveButton.
 */
public class MedicalInfoActivity extends BaseActivity {
	/**
	 * These stay empty when not logged in, so the requests then go out with empty credentials.
	 */
	private String username = "", password = "";
	private List<HosoneInfo> adverts = new ArrayList<HosoneInfo>();
	private List<MedicineCommunityCategory> categories = new ArrayList<MedicineCommunityCategory>();
	private Handler handler;

	/**
	 * Runs on the main thread through handler. It is posted only at the end of the worker, after
	 * adverts and categories have been replaced.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			showAdverts();
			showCategories();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalinfo);
		setText(R.id.topMenuTitle, "医学资讯");
		setGone(R.id.btn_back);
		initBottomClickListener();
		setBackgroundDrawable(R.id.menu01, R.drawable.menu01_hover);
		initBottomPao();
		findViewById(R.id.btnTopMore).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLogin is the value known at tap time, refreshed in each onResume.
				startActivity(screenIntent(isLogin ? "com.hk515.docclient.set.SetcenterAct"
						: "com.hk515.docclient.user.UserLoginActivity"));
			}
		});
		findViewById(R.id.btn_move).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MedicalInfoActivity.this, MoveButton.class));
			}
		});
		if (isLogin) {
			username = info.getLoginName();
			password = info.getPassword();
		}
		// Created on the main thread so posted runnables run there. The loading dialog opened next
		// is dismissed by runnable.
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				adverts = MedicalInfo_Methods.getAdvertis(username, password);
				categories = savedCategories();
				// An empty saved list, whether never saved or unreadable from its first entry,
				// falls back to the server's categories.
				if (categories.isEmpty()) {
					categories = MedicalInfo_Methods.getInfotype(username, password);
				}
				handler.post(runnable);
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin user = manage.GetUser();
			setText(R.id.btnTopMore, user.getDoctorName());
		} else {
			setText(R.id.btnTopMore, "登录");
		}
	}

	/** The categories above "更多栏目" as MoveButton saved them, read the way it reads them back. */
	private List<MedicineCommunityCategory> savedCategories() {
		List<MedicineCommunityCategory> list = new ArrayList<MedicineCommunityCategory>();
		SharedPreferences preferences = getSharedPreferences("hk_doc_yxzx", Context.MODE_PRIVATE);
		String upString = preferences.getString("yxzx_upList", "");
		if ("".equals(upString)) {
			return list;
		}
		try {
			// The stored value holds the objects without the enclosing brackets, so it is wrapped
			// in an array under ReturnData before parsing.
			JSONArray array = new JSONObject("{\"ReturnData\":[" + upString + "]}").getJSONArray("ReturnData");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				MedicineCommunityCategory item = new MedicineCommunityCategory();
				item.setChannelType(obj.getInt("ChannelType"));
				item.setMedicineTypeId(obj.getInt("MedicineTypeId"));
				item.setTitle(obj.getString("Title"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void showAdverts() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_advert);
		// Cleared first so a second call does not add duplicates; showCategories does the same.
		layout.removeAllViews();
		for (final HosoneInfo advert : adverts) {
			ImageView image = new ImageView(this);
			// Height is a third of the display width, so a width of 720 pixels gives a height of
			// 240, and CENTER_CROP fills that box.
			image.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, displayWidth / 3));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(GetPucUrl(advert.getPicPath()), image, getOptionsAdd());
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MedicalInfoActivity.this, InformationDetailActivity.class);
					intent.putExtra("ProfessionalPrideID", advert.getMedicineContentId());
					intent.putExtra("ProfessionalPrideType", advert.getPridedType());
					startActivity(intent);
				}
			});
			layout.addView(image);
		}
	}

	private void showCategories() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_category);
		layout.removeAllViews();
		for (final MedicineCommunityCategory category : categories) {
			Button button = new Button(this);
			button.setText(category.getTitle());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Class<?> screen = screenOf(category);
					// A category with no known screen still gets a button, but tapping it does
					// nothing.
					if (screen != null) {
						startActivity(new Intent(MedicalInfoActivity.this, screen));
					}
				}
			});
			layout.addView(button);
		}
	}

	/**
	 * Channel 2 is the medicine community (1 pictures, 2 pretty pictures, 3 subjects, 4 live), 3 the
	 * evidence-based guides, 4 the literature, as the collection list and the reader name them.
	 */
	private static Class<?> screenOf(MedicineCommunityCategory category) {
		// For example, ChannelType 2 with MedicineTypeId 3 opens HosthreeAct, and ChannelType 3
		// opens the guide list whatever the type id. Any other channel, or channel 2 with a type
		// id outside 1 to 4, gives null.
		switch (category.getChannelType()) {
		case 2:
			switch (category.getMedicineTypeId()) {
			case 1:
				return HosoneAct.class;
			case 2:
				return HostwoAct.class;
			case 3:
				return HosthreeAct.class;
			case 4:
				return HosfourAct.class;
			default:
				return null;
			}
		case 3:
			return MedicalInfo_GuideActivity.class;
		case 4:
			return MedicalInfo_literatureActivity.class;
		default:
			return null;
		}
	}
}
