/*
 * Lets the user sort medical-information categories between a selected grid ("up") and a "更多栏目"
 * grid ("down"), and saves the result to SharedPreferences. onCreate loads the two lists on a
 * worker thread, from saved preferences or from a server call, then posts runnable so the main
 * thread builds ll_1 in a fixed child order: up buttons, the label row, then down buttons. A tap
 * animates a button toward the other grid, and onAnimationEnd moves its item between upList and
 * downList and rebuilds every view. A drag inside a grid moves the item to the end of its own
 * list. The shared fields mf, flags, index and filter tell the listeners and the animation
 * callbacks whether an animation is running and which move to apply.
 */
package com.hk515.docclient.medicalinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.MedicineCommunityCategory;
import com.hk515.entity.UserLogin;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MoveButton extends BaseActivity implements Animation.AnimationListener {
	/**
	 * Number of buttons per grid row; all column and row maths below use it (column = i % 4, row =
	 * i / 4).
	 */
	private static final int B_COLUMN = 4;

	/**
	 * Main-thread handler used to hand control back from the loading thread.
	 */
	private Handler handler;
	private List<Button> upButtons, downButtons;
	private Animation anim;
	private TextView txt_ok;
	private SharedPreferences mPerferences;
	private RelativeLayout ll_1;
	/**
	 * Category lists behind upButtons and downButtons; index i of a list matches index i of its
	 * button list until the next rebuild.
	 */
	private List<MedicineCommunityCategory> upList, downList;
	private Button btnTopMore;
	/**
	 * 1 when the running animation comes from an up-button tap, 2 when it comes from a down-button
	 * tap; onAnimationEnd reads it.
	 */
	private int flags = 0;
	/**
	 * Position in upList or downList of the tapped item, set by the click listeners and used in
	 * onAnimationEnd.
	 */
	private int index;
	/**
	 * Last raw pointer position during a drag; each ACTION_MOVE offsets the view by the change
	 * since this point.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Among the fields below: muinitX/muinitY hold the raw touch-down point, mu* bounds hold the
	 * view's original edges, left/top/right/bottom hold its current dragged edges, and mw/mh cache
	 * a measured button size for tap animations. nullView is the vertical offset used when the up
	 * grid is empty.
	 */
	private int width = 0, // 按钮的宽
			height = 0, // 按钮的高
			space = 0, // 按钮之间的边距
			upTop = 0, // 一栏的按钮到顶部的距离
			lmHeight = 40, // 一栏的高度
			downTop = 0, // 上按钮的最后一行到下按钮的第一行的高度
			mw = 0, mh = 0, nullView = 100, muinitX = 0, muinitY = 0, left = 0,
			top = 0, right = 0, bottom = 0, muleft = 0, mutop = 0, muright = 0,
			mubottom = 0;
	/**
	 * mf is true only while no move animation is running, and every listener ignores input while
	 * it is false. filter tells onAnimationEnd whether to move an item between lists: taps set it,
	 * drags clear it.
	 */
	private boolean muflags = false, mdflags = false, filter = false, mf = true;
	public static final String SER_KEY = "com.doctor.movelist";
	public static int displayWidth, displayHeight;

	/** 初始化联动类 */
	private Runnable runnable = new Runnable() {
		// Runs on the main thread once initDate has filled the lists. The build order matters,
		// because initTest and initDownButton find their anchor views by child index in ll_1.
		public void run() {
			pdDialog.dismiss();
			initBottomPao();
			initUpButton();
			initTest();
			initDownButton();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_button);
		// 得到屏幕分辨率大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		// 按钮宽度
		space = 15;
		// Splits the screen into 4 columns with 5 gaps. For example, 720 px wide with space 15
		// gives (720 - 75) / 4 = 161 px per button.
		width = (displayWidth - space * (B_COLUMN + 1)) / B_COLUMN;
		upTop = 0;
		handler = new Handler();

		initControll(); // 初始化控件
		showLoading("提示", "正在加载中！");

		// initDate may call the server, so it runs off the main thread; the posted runnable builds
		// the views only after the lists exist.
		new Thread() {
			@Override
			public void run() {
				super.run();
				initDate();
				handler.post(runnable);
			}
		}.start();

		initClick();
	}

	/**
	 * Updates the top-right button after returning from login or settings: it shows the doctor's
	 * name when logged in, otherwise "登录".
	 */
	protected void onResume() {
		super.onResume();
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin info = manage.GetUser();
			setText(R.id.btnTopMore, info.getDoctorName());
		} else {
			setText(R.id.btnTopMore, "登录");
		}
	}

	/** 初始化控件 */
	private void initControll() {
		// Holds the saved lists under the keys yxzx_upList and yxzx_downList, which initDate reads
		// and the 完成 handler writes.
		mPerferences = getSharedPreferences("hk_doc_yxzx",
				Context.MODE_PRIVATE);
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin info = manage.GetUser();
			setText(R.id.btnTopMore, info.getDoctorName());
		} else {
			setText(R.id.btnTopMore, "登录");
		}
		setText(R.id.topMenuTitle, "医学资讯");
		setGone(R.id.btn_back); // 隐藏顶部返回按钮
		btnTopMore = (Button) findViewById(R.id.btnTopMore);
		ll_1 = (RelativeLayout) findViewById(R.id.ll_1);
		txt_ok = (TextView) findViewById(R.id.txt_ok);
		initBottomClickListener();
		setBackgroundDrawable(R.id.menu01, R.drawable.menu01_hover);
	}

	/** 初始化点击事件 */
	private void initClick() {
		// 头部更多按钮点击事件
		btnTopMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLogin is the value read in the last onResume or initControll, so a logged-in
				// user opens the settings screen and anyone else opens login.
				if (isLogin) {
					Intent intent = screenIntent("com.hk515.docclient.set.SetcenterAct");
					startActivity(intent);
				} else {
					Intent intent = new Intent(MoveButton.this,
							UserLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		// 完成点击事件
		txt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins each category's toString() with commas and drops the trailing comma.
				// initDate later wraps this text in {"ReturnData":[...]}, so the saved form only
				// reads back if each toString() is a JSON object. An empty list is saved as "".
				String downString = "";
				SharedPreferences.Editor mEditor = mPerferences.edit();
				if (downList.size() > 0) {
					StringBuffer strDown = new StringBuffer();
					for (int i = 0; i < downList.size(); i++) {
						MedicineCommunityCategory info = downList.get(i);
						strDown.append(info.toString()).append(",");
					}
					downString = strDown.substring(0, strDown.length() - 1);
				}
				StringBuffer strUp = new StringBuffer();
				for (int i = 0; i < upList.size(); i++) {
					MedicineCommunityCategory info = upList.get(i);
					strUp.append(info.toString()).append(",");
				}
				String upString = "";
				if (strUp.length() > 0) {
					upString = strUp.substring(0, strUp.length() - 1);
				}

				// If upString is saved empty, the next initDate takes the server branch again and
				// the saved down list is not read.
				mEditor.putString("yxzx_upList", upString);
				mEditor.putString("yxzx_downList", downString);
				mEditor.commit();
				Intent intent = new Intent(MoveButton.this,
						MedicalInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/** 初始化业务数据 */
	private void initDate() {
		// Fills upList and downList from one of two sources: the server when no up list is saved,
		// otherwise the two saved strings.
		upList = new ArrayList<MedicineCommunityCategory>();
		downList = new ArrayList<MedicineCommunityCategory>();
		MedicineCommunityCategory itemCategory = null;
		String upString = mPerferences.getString("yxzx_upList", "");
		String downString = mPerferences.getString("yxzx_downList", "");
		JSONArray array = null;
		boolean IsSuccess = false;
		if (upString == null || "".equals(upString)) {
			JSONObject res = null;
			IJsonLoading jsonHelper = new JsonLoading();
			try {
				// The request body {"PlatformType":1} is passed through Encryption, and the
				// resulting CBC text and MD5 are posted as ParaHashCBC and ParaHashMd5.
				JSONStringer stringer = new JSONStringer().object()
						.key("PlatformType").value(1).endObject();
				Map<String, String> mCBCString = Encryption
						.getEncryption(stringer.toString());
				String MD5String = Encryption.getMD5(stringer.toString());
				String CBCString = mCBCString.get("CBCString");
				res = jsonHelper.postLoading(
						"MedicineCommunityServices/GetAllMedicineCommunityCategory",
						new JSONStringer().object().key("ParaHashCBC")
								.value(CBCString).key("ParaHashMd5")
								.value(MD5String).endObject().toString());
				if (res != null && !"".equals(res)) {
					IsSuccess = res.getBoolean("IsSuccess");
				}
				if (IsSuccess) {
					array = res.getJSONArray("ReturnData");
					if (array != null && !"".equals(array)) {
						int arrayLength = array.length();
						if (arrayLength > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								itemCategory = new MedicineCommunityCategory();
								itemCategory.setChannelType(obj
										.getInt("ChannelType"));
								itemCategory.setMedicineTypeId(obj
										.getInt("MedicineTypeId"));
								itemCategory.setTitle(obj.getString("Title"));
								// The ID is built by joining the decimal digits of ChannelType and
								// MedicineTypeId; for example, ChannelType 2 and MedicineTypeId 15
								// give "215", which becomes 215. This ID also becomes the button's
								// view id, and the listeners look up items by it.
								String str = obj.getString("ChannelType")
										+ obj.getString("MedicineTypeId");
								itemCategory.setID(Integer.parseInt(str));
								upList.add(itemCategory);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 最后一个栏目默认放入更多栏目
			if (upList.size() > 0) {
				itemCategory = upList.get(upList.size() - 1);
				upList.remove(upList.size() - 1);
				downList.add(itemCategory);
			}
		} else {
			// Saved text is a comma-joined list of objects, so wrapping it in an array under
			// ReturnData lets the same parsing code read it.
			String strUpString = "{\"ReturnData\":[" + upString + "]}";
			try {
				JSONObject jObject = new JSONObject(strUpString);
				array = jObject.getJSONArray("ReturnData");
				if (array != null && !"".equals(array)) {
					int arrayLength = array.length();
					if (arrayLength > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							itemCategory = new MedicineCommunityCategory();
							itemCategory.setChannelType(obj
									.getInt("ChannelType"));
							itemCategory.setMedicineTypeId(obj
									.getInt("MedicineTypeId"));
							itemCategory.setTitle(obj.getString("Title"));
							String str = obj.getString("ChannelType")
									+ obj.getString("MedicineTypeId");
							itemCategory.setID(Integer.parseInt(str));
							upList.add(itemCategory);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An empty saved down list leaves downList empty.
			if (downString != null && !"".equals(downString)) {
				String strDownString = "{\"ReturnData\":[" + downString + "]}";
				try {
					JSONObject j = new JSONObject(strDownString);
					array = j.getJSONArray("ReturnData");
					if (array != null && !"".equals(array)) {
						int arrayLength = array.length();
						if (arrayLength > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								itemCategory = new MedicineCommunityCategory();
								itemCategory.setChannelType(obj
										.getInt("ChannelType"));
								itemCategory.setMedicineTypeId(obj
										.getInt("MedicineTypeId"));
								itemCategory.setTitle(obj.getString("Title"));
								String str = obj.getString("ChannelType")
										+ obj.getString("MedicineTypeId");
								itemCategory.setID(Integer.parseInt(str));
								downList.add(itemCategory);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 初始化多选控件布局Textview部分 */
	@SuppressWarnings("deprecation")
	private void initTest() {
		// Adds the "更多栏目" label row, with id 999999, directly below the last row of up buttons.
		// Its child index in ll_1 is upButtons.size(), or 1 when the up grid is empty, and the
		// listeners read its height at that index.
		int upSize = upButtons.size();
		LinearLayout llLayout = new LinearLayout(this);
		llLayout.setId(999999);
		llLayout.setBackgroundColor(getResources().getColor(R.color.zx));
		TextView textView = new TextView(this);
		textView.setText("更多栏目");
		textView.setTextSize(16);
		textView.setTextColor(getResources().getColor(R.color.title_black));
		textView.setWidth(width);
		textView.setHeight(lmHeight);
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = space;
		textView.setLayoutParams(lp1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 40);
		View childView = null;
		if (upSize == 0) {
			childView = ll_1.getChildAt(0);
		} else {
			// Finds the first button of the last up row. For example, 6 up buttons give row = 2,
			// and child index 4 * 2 - 4 = 4 is the first button of the second row. With no up
			// buttons, the placeholder at index 0 is used instead.
			int row = 0;
			if (upSize % B_COLUMN == 0)
				row = upSize / B_COLUMN;
			else
				row = upSize / B_COLUMN + 1;
			childView = ll_1
					.getChildAt(B_COLUMN * row - B_COLUMN);
		}
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.BELOW, childView.getId());
		lp.topMargin = space;
		llLayout.setLayoutParams(lp);
		llLayout.addView(textView);
		ll_1.addView(llLayout);
	}

	/** 初始化多选控件布局Button部分 */
	@SuppressWarnings("deprecation")
	private void initUpButton() {
		// Adds one button per upList item to ll_1 starting at child index 0, so child index equals
		// list index. When the list is empty, a 72 px placeholder with id 888888 takes index 0, so
		// initTest still has an anchor.
		upButtons = new ArrayList<Button>();
		int listSize = upList.size();
		RelativeLayout.LayoutParams lp = null;
		Button btn;
		if (listSize <= 0) {
			LinearLayout llLayout = new LinearLayout(this);
			llLayout.setId(888888);
			lp = new RelativeLayout.LayoutParams(-1, 72);
			llLayout.setLayoutParams(lp);
			ll_1.addView(llLayout);
		} else {
			for (int i = 0; i < listSize; i++) {
				MedicineCommunityCategory itemButtonInfo = upList.get(i);
				btn = new Button(this);
				btn.setText(itemButtonInfo.getTitle());
				btn.setTextSize(10);
				// The first item gets a different text color and is made unclickable; both touch
				// and click handling skip index 0, so it stays in first place.
				if (i == 0)
					btn.setTextColor(getResources().getColor(
							R.color.title_black1));
				else
					btn.setTextColor(getResources().getColor(
							R.color.title_black));
				btn.setWidth(width);
				btn.setHeight(height);
				lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				btn.setGravity(Gravity.CENTER);
				btn.setId(itemButtonInfo.getID());
				btn.setOnClickListener(upClickListener);
				btn.setOnTouchListener(upTouchListener);
				btn.setBackgroundResource(R.drawable.but_selected);
				btn.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				btn.setSingleLine(true);

				// The first button of a row goes below the button one row up (index i - 4). Any
				// other button goes to the right of index i - 1 and is baseline-aligned with it.
				if (i % B_COLUMN == 0) {
					lp.leftMargin = space;
					lp.topMargin = space;
					if (i == 0) {
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					} else {
						lp.addRule(RelativeLayout.BELOW,
								ll_1.getChildAt(i - B_COLUMN)
										.getId());
					}
				} else {
					View childView = ll_1.getChildAt(i - 1);
					lp.addRule(RelativeLayout.ALIGN_BASELINE, childView.getId());
					lp.addRule(RelativeLayout.RIGHT_OF, childView.getId());
					lp.leftMargin = space;
					lp.topMargin = space;
				}
				if (i == 0) {
					btn.setClickable(false);
				}
				btn.setLayoutParams(lp);
				upButtons.add(btn);
				ll_1.addView(btn);
			}
		}
	}

	/** 初始化多选按钮布局 */
	@SuppressWarnings("deprecation")
	private void initDownButton() {
		// Down buttons are added after the up buttons and the label, so down item i sits at child
		// index upSize + 1 + i. An empty up grid counts as 1 because the placeholder fills index
		// 0.
		int upSize = 0;
		View childView;
		if (upButtons.size() > 0) {
			upSize = upButtons.size();
		} else{
			upSize = 1;
		}

		downButtons = new ArrayList<Button>();
		MedicineCommunityCategory itemButtonInfo;
		int listSize = downList.size();
		RelativeLayout.LayoutParams lp = null;
		Button btn;
		for (int i = 0; i < listSize; i++) {
			itemButtonInfo = downList.get(i);
			btn = new Button(this);
			btn.setText(itemButtonInfo.getTitle());
			btn.setTextSize(10);
			btn.setTextColor(getResources().getColor(R.color.title_black));
			btn.setWidth(width);
			btn.setHeight(height);
			btn.setGravity(Gravity.CENTER);
			btn.setId(itemButtonInfo.getID());
			btn.setOnClickListener(downClickListener);
			btn.setOnTouchListener(downTouchListener);
			btn.setBackgroundResource(R.drawable.but_selected);
			btn.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			btn.setSingleLine(true);
			lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// Item 0 goes below the label at index upSize. A later row start goes below child
			// upSize + i + 1 - 4, the down button one row up. Other items sit right of child
			// upSize + i, the previous down button.
			if (i % B_COLUMN == 0) {
				lp.leftMargin = space;
				lp.topMargin = space;
				if (i == 0) {
					childView = ll_1.getChildAt(upSize);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.BELOW, childView.getId());
				} else {
					childView = ll_1.getChildAt(upSize+i + 1 - B_COLUMN);
					lp.addRule(RelativeLayout.BELOW, childView.getId());
				}
			} else {
				childView = ll_1.getChildAt(upSize+i);
				lp.addRule(RelativeLayout.ALIGN_BASELINE, childView.getId());
				lp.addRule(RelativeLayout.RIGHT_OF, childView.getId());
				lp.leftMargin = space;
				lp.topMargin = space;
			}
			btn.setLayoutParams(lp);
			downButtons.add(btn);
			ll_1.addView(btn);
		}
	}

	/** 医学资讯选定按钮点击事件 */
	private OnClickListener upClickListener = new OnClickListener() {
		// Only one animation may run at a time: mf blocks new taps until onAnimationEnd resets it.
		public void onClick(View v) {
			if (mf == true) {
				filter = true;
				View vl;
				flags = 1;
				int toX = 0, toY = 0;
				Button btnButton;
				MedicineCommunityCategory item;
				// Finds the tapped item by comparing view ids with category IDs. The first match
				// wins, and index keeps its previous value if nothing matches.
				for (int i = 0; i < upList.size(); i++) {
					item = upList.get(i);
					if (v.getId() == item.getID()) {
						index = i;
						break;
					}
				}
				// The top item (index 0) is never moved.
				if (index != 0) {
					int upSize = upButtons.size();
					if (upSize > 0) {
						btnButton = upButtons.get(upSize - 1);
						mw = btnButton.getMeasuredWidth();
						mh = btnButton.getMeasuredHeight();
					} else {
						if (downButtons.size() > 0) {
							btnButton = downButtons.get(downButtons.size() - 1);
							mw = btnButton.getMeasuredWidth();
							mh = btnButton.getMeasuredHeight();
						}
					}
					// Horizontal offset from the source column to the next free column of the down
					// grid. For example, index 5 (column 1) with 2 down buttons (target column 2)
					// gives toX = mw + space.
					int upoint = index % B_COLUMN;
					int dpoint = downButtons.size() % B_COLUMN;
					if (upoint > dpoint) {
						toX = -((upoint - dpoint) * mw + (upoint - dpoint)
								* space);
					} else {
						toX = (dpoint - upoint) * mw + (dpoint - upoint)
								* space;
					}
					if (upSize > 0) {
						int sum, msum;
						if (upSize % B_COLUMN == 0) {
							msum = upSize / B_COLUMN;
						} else {
							msum = upSize / B_COLUMN + 1;
						}
						// sum counts the up rows from the tapped row to the end. For example, with
						// 6 up buttons and index 5, msum = 2 and sum = 2 - 1 = 1, so upoint =
						// space + mh + upTop. Adding the label height gives downTop.
						sum = msum - index / B_COLUMN;
						upoint = space * sum + mh * sum + upTop;
						vl = ll_1.getChildAt(upButtons.size());
					} else {
						upoint = nullView;
						vl = ll_1.getChildAt(1);
					}
					downTop = vl.getHeight() + upoint;
					if (downButtons.size() > 0) {
						int point;
						// The target row is ceil((down + 1) / 4) counted from the label. For
						// example, 2 down buttons give point 1, so toY = space + downTop. With no
						// down buttons, toY stays 0.
						if ((downButtons.size() + 1) % B_COLUMN == 0) {
							point = (downButtons.size() + 1) / B_COLUMN;
						} else {
							point = (downButtons.size() + 1) / B_COLUMN + 1;
						}
						toY = space * point + (point - 1) * mh + downTop;
					}
					// The TranslateAnimation only moves the drawing. The list change and rebuild
					// happen in onAnimationEnd because filter is true.
					anim = new TranslateAnimation(0, toX, 0, toY);
					anim.setAnimationListener(MoveButton.this);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(500);
					upButtons.get(index)
							.startAnimation(anim);
					mf = false;
				}
			}
		}
	};

	/** 更多栏目中按钮点击事件 */
	private OnClickListener downClickListener = new OnClickListener() {
		// Mirrors upClickListener for the down grid, with flags = 2 so that onAnimationEnd appends
		// the item to upList.
		public void onClick(View v) {
			if (mf == true) {
				filter = true;
				flags = 2;
				View vl;
				int toX, toY;
				MedicineCommunityCategory item;
				Button btnButton;
				for (int i = 0; i < downList.size(); i++) {
					item = downList.get(i);
					if (v.getId() == item.getID()) {
						index = i;
						break;
					}
				}
				int downSize = downButtons.size();
				if (downSize > 0) {
					btnButton = downButtons.get(downSize - 1);
					mw = btnButton.getMeasuredWidth();
					mh = btnButton.getMeasuredHeight();
				} else {
					if (upButtons.size() > 0) {
						btnButton = upButtons.get(upButtons.size() - 1);
						mw = btnButton.getMeasuredWidth();
						mh = btnButton.getMeasuredHeight();
					}
				}
				// Horizontal offset from the tapped column to column upButtons.size() % 4, where
				// the item will land in the up grid.
				int dpoint = index % B_COLUMN;
				int upoint = upButtons.size() % B_COLUMN;

				if (dpoint > upoint) {
					toX = -((dpoint - upoint) * mw + (dpoint - upoint) * space);
				} else {
					toX = (upoint - dpoint) * mw + (upoint - dpoint) * space;
				}
				// Upward offset is the label height plus one row (mh + space + upTop), or just the
				// label height when the up grid is empty.
				if (upButtons.size() > 0) {
					upoint = mh + space + upTop;
					vl = ll_1.getChildAt(upButtons.size());
				} else {
					upoint = 0;
					vl = ll_1.getChildAt(1);
				}
				toY = -(vl.getHeight() + upoint);
				anim = new TranslateAnimation(0, toX, 0, toY);
				anim.setAnimationListener(MoveButton.this);
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
				anim.setDuration(500);
				downButtons
						.get(index)
						.startAnimation(anim);
				mf = false;
			}
		}
	};

	/** 医学资讯选定按钮触摸事件 */
	OnTouchListener upTouchListener = new OnTouchListener(){
		 // Drag handling for up buttons; the first up item is ignored. The return value muflags is
		 // true only when a drop was accepted, which stops the button's own click handling for
		 // that ACTION_UP. ACTION_DOWN returns false, so the button still gets its pressed state.
		 public boolean onTouch(View v, MotionEvent event) {
             if (mf == true) {
                 MedicineCommunityCategory item1 = upList.get(0);
                 if (item1.getID() != v.getId()) {
                     int action = event.getAction();
                     Button btn;
                     int width;
                     int x, y, dx, dy;
                     switch (action) {
                     // Saves the start point and original edges so a rejected drop can restore the
                     // view with layout().
                     case MotionEvent.ACTION_DOWN:
                         lastX = (int) event.getRawX();
                         lastY = (int) event.getRawY();
                         muinitX = (int) event.getRawX();
                         muinitY = (int) event.getRawY();
                         muleft = v.getLeft();
                         mutop = v.getTop();
                         muright = v.getRight();
                         mubottom = v.getBottom();
                         left = muleft;
                         top = mutop;
                         right = muright;
                         bottom = mubottom;
                         muflags = false;
                         break;
                     // Moves the view by the pointer change since the last event and keeps its
                     // size fixed while clamping it to the display size.
                     case MotionEvent.ACTION_MOVE:
                         dx = (int) event.getRawX() - lastX;
                         dy = (int) event.getRawY() - lastY;

                         left = v.getLeft() + dx;
                         top = v.getTop() + dy;
                         right = v.getRight() + dx;
                         bottom = v.getBottom() + dy;

                         if (left < 0) {
                             left = 0;
                             right = left + v.getWidth();
                         }
                         if (right > displayWidth) {
                             right = displayWidth;
                             left = right - v.getWidth();
                         }
                         if (top < 0) {
                             top = 0;
                             bottom = top + v.getHeight();
                         }
                         if (bottom > displayHeight) {
                             bottom = displayHeight;
                             top = bottom - v.getHeight();
                         }
                         v.layout(left, top, right, bottom);
                         lastX = (int) event.getRawX();
                         lastY = (int) event.getRawY();

                         break;
                     case MotionEvent.ACTION_UP:

                         // width here is the bottom edge of the up grid: space * rows +
                         // buttonHeight * rows + space. For example, 6 buttons 60 px high with
                         // space 15 give 2 rows, so 30 + 120 + 15 = 165.
                         btn = upButtons.get(0);
                         int totalSize = upButtons.size();
                         int row;
                         if (totalSize % B_COLUMN == 0) {
                             row = totalSize / B_COLUMN;
                         } else {
                             row = totalSize / B_COLUMN + 1;
                         }
                         if (upButtons.size() > 0) {
                             width = space * row + btn.getHeight() * row
                                     + space;
                         } else {
                             width = ll_1.getChildAt(1).getHeight() + space
                                     * 2;
                         }
                         // A drop counts only if the view moved, at least one edge moved right or
                         // down, its bottom stays inside the up grid, and the pointer ended right
                         // of or below where it started.
                         if (mutop != top || muleft != left || muright != right
                                 || mubottom != bottom) {
                             if (mutop < top || muleft < left || muright < right
                                     || mubottom < bottom) {
                                 if (bottom < width) {
                                     int m = 0;
                                     MedicineCommunityCategory item;
                                     for (int i = 0; i < upList.size(); i++) {
                                         item = upList.get(i);
                                         if (v.getId() == item.getID()) {
                                             m = i;
                                             break;
                                         }
                                     }
                                     final int mindex = m;
                                     x = (int) event.getRawX();
                                     y = (int) event.getRawY();
                                     if (x > muinitX || y > muinitY) {
                                         final MedicineCommunityCategory movedItem = upList
                                                 .get(mindex);
                                         // If the dragged item is already last, nothing after it
                                         // shifts, so the view just snaps back.
                                         if (mindex == upButtons.size() - 1) {
                                             v.layout(muleft, mutop, muright, mubottom);
                                         }
                                         // Each later button slides one slot back. A row-start
                                         // button jumps to column 3 of the row above (3 * mw + 4 *
                                         // space right, mh up), and the others move left by mw.
                                         for (int i = mindex + 1; i < upButtons
                                                 .size(); i++) {
                                             int mx = 0;
                                             int my = 0;
                                             Button btnButton = upButtons.get(i);
                                             int mw = btnButton.getWidth();
                                             int mh = btnButton.getHeight();

                                             if (i % B_COLUMN == 0) {
                                                 if (i > 0) {
                                                     mx = mw * 3 + space * B_COLUMN;
                                                     my = -mh;
                                                 }
                                             } else {
                                                 mx = -mw;
                                                 my = 0;
                                             }
                                             // Clearing filter makes the activity's onAnimationEnd
                                             // only reset mf for these shifts, so it does not move
                                             // items between lists.
                                             filter = false;
                                             Animation animation = new TranslateAnimation(
                                                     0, mx, 0, my);
                                             animation.setAnimationListener(MoveButton.this);
                                             animation
                                                     .setInterpolator(new AccelerateDecelerateInterpolator());
                                             animation.setDuration(300);
                                             btnButton.setAnimation(animation);
                                             btnButton
                                                     .startAnimation(animation);
                                             mf = false;
                                             // Only the last shifting button gets the listener
                                             // that moves the dragged item to the end of upList
                                             // and rebuilds the whole layout in the usual order.
                                             if (i == upButtons.size() - 1) {
                                                 animation
                                                         .setAnimationListener(new Animation.AnimationListener() {
                                                             @Override
                                            public void onAnimationStart(
                                                     Animation animation) {

                                                             }
                                             @Override
                                                     public void onAnimationRepeat(
                                                             Animation animation) {

                                                     }
                                                     @Override
                                                 public void onAnimationEnd(
                                                         Animation animation) {

                                                 upList.remove(mindex);
                                                     upList.add(movedItem);

                                                         ll_1.removeAllViews();
                                                 upButtons.clear();
                                                 downButtons.clear();

                                                         initUpButton();
                                                         initTest();
                                                         initDownButton();
                                            mf = true;

                                                     }
                                                });
                                            }
                                         }
                                     }
                                     muflags = true;
                                } else {
                                    // Drops outside the grid or moved only up or left restore the
                                    // original bounds and are not consumed.
                                    v.layout(muleft, mutop, muright, mubottom);
                                    muflags = false;
                                }
                            } else {
                                v.layout(muleft, mutop, muright, mubottom);
                                muflags = false;
                            }
                        } else {
                            muflags = false;
                        }
                        break;
                    }
                }
            } else
                muflags = false;

            return muflags;

        }
	};

	/** 更多栏目中按钮触摸事件 */
	OnTouchListener downTouchListener = new OnTouchListener() {
		// Mirrors upTouchListener for the down grid. No item is exempt, and a drop must end below
		// the part of the grid that comes before the dragged item's row.
		public boolean onTouch(View v, MotionEvent event) {
			if (mf == true) {
				int action = event.getAction();
				Button btn;
				int width;
				int x, y, dx, dy;
				View vl;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					muinitX = (int) event.getRawX();
					muinitY = (int) event.getRawY();
					muleft = v.getLeft();
					mutop = v.getTop();
					muright = v.getRight();
					mubottom = v.getBottom();
					left = muleft;
					top = mutop;
					right = muright;
					bottom = mubottom;
					mdflags = false;
					break;
				case MotionEvent.ACTION_MOVE:
					dx = (int) event.getRawX() - lastX;
					dy = (int) event.getRawY() - lastY;

					left = v.getLeft() + dx;
					top = v.getTop() + dy;
					right = v.getRight() + dx;
					bottom = v.getBottom() + dy;

					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > displayWidth) {
						right = displayWidth;
						left = right - v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > displayHeight) {
						bottom = displayHeight;
						top = bottom - v.getHeight();
					}
					v.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					break;
				case MotionEvent.ACTION_UP:

					// If the up grid is empty, the dragged button's own height is used as the row
					// height.
					btn = upButtons.size() > 0 ? upButtons.get(0) : (Button) v;
					int totalSize = upButtons.size();
					int row, flag;
					if (totalSize % B_COLUMN == 0) {
						row = totalSize / B_COLUMN;
					} else {
						row = totalSize / B_COLUMN + 1;
					}
					int m = 0;
					MedicineCommunityCategory item;
					for (int i = 0; i < downList.size(); i++) {
						item = downList.get(i);
						if (v.getId() == item.getID()) {
							m = i;
							break;
						}
					}
					final int mindex = m;
					// flag = ceil(m / 4), the number of down rows counted into the threshold. For
					// example, m = 5 gives 2.
					if (m % B_COLUMN == 0) {
						flag = m / B_COLUMN;
					} else {
						flag = m / B_COLUMN + 1;
					}
					// Threshold = up grid height + label height + space + flag rows of the down
					// grid. For example, 2 up rows of 60 px, space 15 and a 40 px label with flag
					// 2 give 30 + 120 + 40 + 15 + 30 + 120 = 355.
					if (upButtons.size() > 0) {
						vl = ll_1.getChildAt(upButtons.size());
						width = space * row + btn.getHeight() * row
								+ vl.getHeight() + space + space * flag
								+ btn.getHeight() * flag;
					} else {
						width = ll_1.getChildAt(1).getHeight() + space * 1
								+ space * flag + btn.getHeight() * flag;
					}

					if (mutop != top || muleft != left || muright != right
							|| mubottom != bottom) {
						if (mutop < top || muleft < left || muright < right
								|| mubottom < bottom) {
							if (bottom > width) {
								// With one down button there is nothing to reorder, so it snaps
								// back; mdflags is still set to true below.
								if (downButtons.size() == 1) {
									v.layout(muleft, mutop, muright, mubottom);
								} else {
									x = (int) event.getRawX();
									y = (int) event.getRawY();
									if (x > muinitX || y > muinitY) {
										final MedicineCommunityCategory movedItem = downList
												.get(mindex);
										if (mindex == downButtons.size() - 1) {
											v.layout(muleft, mutop, muright, mubottom);
										}
										// Same one-slot shift as in the up grid. The last shifting
										// button's end listener appends the dragged item to
										// downList and rebuilds.
										for (int i = mindex + 1; i < downButtons
												.size(); i++) {
											int mx = 0;
											int my = 0;
											Button btnButton = downButtons
													.get(i);
											int mw = btnButton.getWidth();
											int mh = btnButton.getHeight();

											if (i % B_COLUMN == 0) {
												if (i > 0) {
													mx = mw * 3 + space * B_COLUMN;
													my = -mh;
												}
											} else {
												mx = -mw;
												my = 0;
											}
											filter = false;
											Animation animation = new TranslateAnimation(
													0, mx, 0, my);
											animation
													.setAnimationListener(MoveButton.this);
											animation
													.setInterpolator(new AccelerateDecelerateInterpolator());
											animation.setDuration(300);
											btnButton.setAnimation(animation);
											btnButton.startAnimation(animation);
											mf = false;
											if (i == downButtons.size() - 1) {
												animation
														.setAnimationListener(new Animation.AnimationListener() {
															@Override
															public void onAnimationStart(
																	Animation animation) {

															}

															@Override
															public void onAnimationRepeat(
																	Animation animation) {

															}

															@Override
															public void onAnimationEnd(
																	Animation animation) {

																downList
																		.remove(mindex);
																downList
																		.add(movedItem);

																ll_1.removeAllViews();
																upButtons
																		.clear();
																downButtons
																		.clear();

																initUpButton();
																initTest();
																initDownButton();
																mf = true;
															}

														});
											}
										}
									}
								}
								mdflags = true;
							} else {
								v.layout(muleft, mutop, muright, mubottom);
								mdflags = false;
							}
						} else {
							v.layout(muleft, mutop, muright, mubottom);
							mdflags = false;
						}
					} else {
						mdflags = false;
					}
					break;
				}
			} else
				mdflags = false;

			return mdflags;
		}
	};

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Called for tap animations and for every drag-shift animation except the last of each drag.
	 * It always re-enables input, but it moves an item only when filter was set by a tap.
	 */
	public void onAnimationEnd(Animation animation) {
		mf = true;
		if (filter) {
			MedicineCommunityCategory movedItem;
			// flags 1 appends the up item to the end of downList; flags 2 appends the down item to
			// the end of upList. Both then rebuild all views in child-index order.
			if (flags == 1) {
				movedItem = upList.get(index);
				upList.remove(index);
				downList.add(movedItem);
				ll_1.removeAllViews();
				if (upButtons != null && !"".equals(upButtons)
						&& upButtons.size() > 0) {
					upButtons.clear();
				}
				if (downButtons != null && !"".equals(downButtons)
						&& downButtons.size() > 0) {
					downButtons.clear();
				}
				initUpButton();
				initTest();
				initDownButton();
			} else if (flags == 2) {
				movedItem = downList.get(index);
				downList.remove(index);
				upList.add(movedItem);
				ll_1.removeAllViews();
				if(upButtons!=null && !"".equals(upButtons)&& upButtons.size()>0){
					upButtons.clear();
				}
				if(downButtons!=null && !"".equals(downButtons)&& downButtons.size()>0){
					downButtons.clear();
				}
				initUpButton();
				initTest();
				initDownButton();
			}
		}
	}

}
