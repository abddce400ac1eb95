/*
 * Base activity for a keyword search whose results appear in a list with two non-selectable
 * headers: the search box and a message area. The search box autocompletes from stored input
 * records of the subclass's tip type. A search starts from the keyboard action, the OK button or a
 * tapped suggestion, and each request asks for results 0 to 19 as type 0. Pulling up asks for the
 * next 20 after the result rows already shown; pulling down only stops the spinner. Results and
 * the delayed searchWhat and tipWhat messages go to BaseSearchHandler. Subclasses supply fetching,
 * the adapter, result handling and the tip type.
 */
package com.hk515.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DropDownTip;
import com.hk515.utils.chatdb.InputRecordDao;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索基类。
 */
public abstract class BaseSearchActivity extends BaseActivity implements TextWatcher, SwipyRefreshLayout.OnRefreshListener{
	protected ListView listView;
	protected BaseAdapter adapter;
	protected AutoCompleteTextView searchInput;
	protected View deleteIcon,okButton;
	
	//搜索框所在的头部View
	protected View searchHeader;
	//消息头部
	protected View messageHeader;
	protected TextView messageText;

	//空状态和错误状态显示的Icon
	private Drawable networkErrorIcon,emptyIcon;
	//空状态和网络错误状态
	static final int emptyState = 401;
	/**
	 * Both state codes are passed to showEmptyOrError to choose its icon and text.
	 */
	static final int networkErrorState = 402;
	
	/**
	 * Message codes posted to the handler after a 100 ms delay: searchWhat by the delete icon,
	 * tipWhat when the first character is typed.
	 */
	static final int searchWhat = 747;
	static final int tipWhat = 748;
	
	protected SwipyRefreshLayout refreshLayout;
	//搜索结果
	protected ArrayList<Object> results = new ArrayList<Object>();
	//关键字
	protected String keyword = "";
	
	//输入提示类型
	String tipType = "";
	ArrayList<String> tips = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setHandler(handler);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	private void initViews(){
		listView = (ListView) findViewById(R.id.list);
		searchHeader = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
		messageHeader = LayoutInflater.from(this).inflate(R.layout.header_search_message, null);
		searchInput = (AutoCompleteTextView) searchHeader.findViewById(R.id.edit_input);
		deleteIcon = searchHeader.findViewById(R.id.icon_delete);
		okButton = searchHeader.findViewById(R.id.btn_ok);
		messageText = (TextView) (messageHeader.findViewById(R.id.text_message));
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		networkErrorIcon = getResources().getDrawable(R.drawable.icon_network_problem);
		emptyIcon = getResources().getDrawable(R.drawable.icon_search_nothing);
		
		AppUtils.setClickListeners(clickListener, new View[]{deleteIcon, okButton});
		searchInput.setOnTouchListener(touchListener);
		findViewById(R.id.top_bar).setVisibility(View.GONE);
		//设置下拉刷新方向
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		refreshLayout.setOnRefreshListener(this);
		
		
		searchInput.setHint("请输入搜索内容");
		searchInput.addTextChangedListener(this);
		//设置头部
		listView.addHeaderView(searchHeader, null, false);
		listView.addHeaderView(messageHeader, null, false);
		// Runs once, after the first layout. It then attaches a listener that resizes the
		// drop-down on every layout pass of the content view. The width is the content width minus
		// 30dp. The height is the content height, minus the measured-versus-actual difference,
		// minus 50dp. For example, content 1000 px tall with equal measured height and 50dp at 150
		// px gives a drop-down 850 px tall.
		searchInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				searchInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				final View v = findViewById(android.R.id.content);
				if(v != null){
					//根据内容区大小调整下拉提示框尺寸
					v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int diff = v.getMeasuredHeight() - v.getHeight();
							searchInput.setDropDownWidth(v.getWidth() - AppUtils.dpToPx(30.0F));
							searchInput.setDropDownHeight(v.getHeight() - diff - AppUtils.dpToPx(50.0F));
						}
					});
				}
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView editText, int actionId, KeyEvent event) {
				// Because && binds tighter than ||, this matches the SEARCH or DONE action, or a
				// hardware Enter key event. Returning false lets the default editor handling
				// continue.
				if(actionId == EditorInfo.IME_ACTION_SEARCH
	                    || actionId == EditorInfo.IME_ACTION_DONE
	                    || event != null
	                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					// A search starts only if the trimmed text is non-empty and differs from the
					// last keyword. Submitting the same keyword again from the keyboard does
					// nothing; the OK button has no such check.
					if(!editText.getText().toString().trim().equals(keyword)){
						searchInput.dismissDropDown();
						if(!StringUtils.isEmpty(editText.getText().toString().trim())){
							refreshLayout.setRefreshing(true);
							keyword = editText.getText().toString().trim();
							requestSearch(keyword, handler, 0, 0, 20 - 1);
						}
					}
				}
				return false;
			}
		});
		
		
		//处理tip类型
		tipType = getTipType();
		loadTips();
		// Built after loadTips, so the suggestions loaded at startup are in the list that the
		// adapter is given.
		searchInput.setAdapter(new ArrayAdapter<String>(this, R.layout.item_drop_down, R.id.text, tips));
		searchInput.setDropDownVerticalOffset(AppUtils.dpToPx(10.0F));
		searchInput.setOnItemClickListener(itemClickListener);
		
		//setup adapter
		adapter = createAdapter(results);
		//setup list view
		listView.setAdapter(adapter);
	}
	
	/**
	 * 加载输入提示
	 */
	final void loadTips(){
		try {
			// Tips are replaced only when this query returns records, so an empty or null result
			// keeps the previous suggestions. Any exception is logged, not thrown.
			List<DropDownTip> users = InputRecordDao.getInputRecords("", tipType, 10);
			if(users != null && users.size() > 0){
				tips.clear();
				for(DropDownTip user : users){
					tips.add(user.getContent());
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithAnim(R.anim.activity_out_top_to_bottom);
	}
	

	/**
	 * Only type 0 shows the popup loader. Paging (type 2) relies on the refresh spinner.
	 */
	protected void requestSearch(String keyword, Handler handler,int refreshType,int from,int to){
		switch(refreshType){
		case 0:
			RequestHelper.showPopLoading(this);
			break;
		}
		fetchSearch(keyword, handler, refreshType,from,to);
	}

	protected abstract void fetchSearch(String keyword, Handler h, int refreshType,int from,int to);
	
	protected abstract BaseAdapter createAdapter(ArrayList<Object> items);
	
	protected abstract boolean onResultMessage(Message msg);
	
	protected abstract String getTipType();
	
	/**
	 * 处理handler。 
	 * 子类可实现{@link #onResultMessage(Message)}方法实现特殊业务
	 */
	protected Handler handler = new BaseSearchHandler(this);

	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(v.getId()){
			case R.id.edit_input:
				switch (event.getAction()) {
		        case MotionEvent.ACTION_UP:
		            // An ACTION_UP within the rightmost 32dp of a non-empty input opens the
		            // suggestion list and consumes the touch. Any other touch returns false, so
		            // normal editing goes on.
		            if(event.getX() > v.getWidth() - AppUtils.dpToPx(32.0F)
		                    && searchInput.length()>0){
		            	searchInput.showDropDown();
		            	return true;
		            }
		        }
				break;
			}
			return false;
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.icon_delete:
				// Clears the text, keyword and results, then posts searchWhat after 100 ms.
				// setText("") also fires afterTextChanged, which hides the delete icon and the OK
				// button.
				refreshLayout.setRefreshing(true);
				searchInput.setText("");
				keyword = "";
				results.clear();
				handler.sendEmptyMessageDelayed(searchWhat, 100);
				break;
			case R.id.btn_ok:
				searchInput.dismissDropDown();
				refreshLayout.setRefreshing(true);
				keyword = searchInput.getText().toString().trim();
				requestSearch(keyword, handler, 0, 0, 20 - 1);
				break;
			}
		}
	};
	
	//输入提示的点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			searchInput.dismissDropDown();
			// position indexes the drop-down adapter's current (possibly filtered) items.
			keyword = (String) parent.getItemAtPosition(position);
			searchInput.setText(keyword);
			refreshLayout.setRefreshing(true);
			requestSearch(keyword, handler, 0, 0, 20 - 1);
		}
	};
	
	
	//--------------------------------搜索框事件部分--------------------
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This local variable shadows the keyword field. Typing never changes the last searched
		// keyword, which changes only when a search is submitted.
		String keyword = s.toString();
		if(keyword.length() > 0){
			deleteIcon.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
			// Tips are requested only when the text becomes exactly one character long, not on
			// every keystroke.
			if(keyword.length() == 1){
				handler.sendEmptyMessageDelayed(tipWhat, 100);
			}
		}else{
			deleteIcon.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
		}
	}
	//----------------------------------------------------------------------
	
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		switch(direction){
		case TOP:
			refreshLayout.setRefreshing(false);
			break;
		case BOTTOM:
			// Paging starts after the result rows already in the list. With 2 headers and an
			// adapter count of 22, it requests results 20 to 39. With no results or no keyword,
			// the spinner just stops. Any exception while reading the adapter is logged.
			if(results.size() == 0 || StringUtils.isEmpty(keyword)){
				refreshLayout.setRefreshing(false);
			}else{
				try {
					requestSearch(keyword, handler, 2, listView.getAdapter().getCount()-listView.getHeaderViewsCount(), listView.getAdapter().getCount()-listView.getHeaderViewsCount() + 20 - 1);
				} catch (Exception e) {
					LogUtils.logException(e);
				}
			}
			break;
		}
	}

	/**
	 * Any other type code only makes the message visible, keeping its current icon and text.
	 */
	void showEmptyOrError(int type) {
		switch (type) {
		case emptyState:
			messageText.setCompoundDrawablesWithIntrinsicBounds(null, emptyIcon, null, null);
			messageText.setText("暂无搜索结果\n换个关键字试试");
			break;
		case networkErrorState:
			messageText.setCompoundDrawablesWithIntrinsicBounds(null, networkErrorIcon, null, null);
			messageText.setText("网络出小差了\n等会再试吧");
			break;
		}
		messageText.setVisibility(View.VISIBLE);
	}
}
