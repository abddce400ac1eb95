/*
 * Searches information articles by keyword and shows the results in a paged list, with a dropdown
 * of recent keywords under the input field. Keywords are stored as one comma-joined string in
 * private shared preferences. saveHistory puts the current keyword at the front and drops repeats,
 * and loadDropdownHistory splits the string back into the input's dropdown. Each search goes
 * through InformationSearchRequest.search with the current keyword and pageIndex and reports to
 * the activity's handler. InformationAdapter renders each Information row through a recycled view
 * holder.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Information;
import com.hk515.request.InformationSearchRequest;
import com.hk515.utils.AppUtils;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 资讯搜索
 */
public class InformationSearchActivity extends BaseActivity implements MListView.IXListViewListener{
	AutoCompleteTextView searchInput;
	Button searchButton;
	ImageView searchCancelIcon;//清除EDITTEX无用内容
	InformationAdapter adapter;
	MListView listView;
	private final int pageSize = 100;
	/**
	 * pageIndex starts at 1 and only grows in onLoadMore; this class never resets it.
	 */
	int pageIndex = 1,startPage = 0;
	boolean hasMore = true;

	/**
	 * keyword is read by saveHistory and by every search request, so it must hold the current
	 * search text before either runs.
	 */
	String searchHistory[],keyword = "";//keyword是当前搜索记录
	private final String historyPrefsName = "SEARCH_HISTORY";//缓存文件名
	private final String historyKey = "information_search_history";//资讯缓存key值
	private final int maxHistorySize = 5;//缓存个数
	private final boolean enableHistory = true;//缓存内容是否记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_search_main);
		trackPage("YXZX1300");
		initViews();
	}
	@Override
	protected void onDestroy() {
		// Clearing the list's listener and the field drops the list's reference back to this
		// activity as it is destroyed.
		if(listView != null){
			listView.setXListViewListener(null);
			listView = null;
		}
		super.onDestroy();
	}
	public void initViews(){
		setTitleText(R.string.search_infomation);
		setRightButtonVisibility(View.GONE);
		searchButton  = (Button)findViewById(R.id.btn_search);
		searchInput = (AutoCompleteTextView)findViewById(R.id.edt_search);
		searchCancelIcon = (ImageView)findViewById(R.id.search_cancel_icon);
		searchInput.setHint("请输入搜索关键字");
		listView = (MListView)findViewById(R.id.list);
		hasMore = listView.hideFooter();
		listView.setXListViewListener(this);
		adapter = new InformationAdapter(this);
		listView.setAdapter(adapter);
		searchInput.setDropDownVerticalOffset(AppUtils.dpToPx(0.0F));
		// Runs only after searchInput is found, because it sets the dropdown adapter on that
		// field.
		loadDropdownHistory();
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnClickListener(new SearchInputClickListener(this));
		searchCancelIcon.setOnClickListener(new SearchClearClickListener(this));
		searchButton.setOnClickListener(new SearchSubmitClickListener(this));
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
	}
	/**
	 * 记录
	 */
	final void saveHistory() {
		SharedPreferences prefs = this.getSharedPreferences(historyPrefsName,Context.MODE_PRIVATE);
		String prevSearch = prefs.getString(historyKey, "");
		// The keyword goes first, so the newest entry leads, and split drops trailing empty
		// strings, so the trailing comma written below adds no blank entry. Example: keyword "b"
		// with stored "a,b," gives "b,a,b,", then [b, a, b], then [b, a], stored as "b,a,".
		String[] histories = removeDuplicates((keyword+","+prevSearch).split(","));
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<histories.length;i++){
			builder.append(histories[i]+",");
		}
		// commit writes synchronously, and the list is not cut to five here, so the stored string
		// holds every distinct keyword.
		prefs.edit().putString(historyKey, builder.toString()).commit();
	}
	/**
	 * 下拉记录
	 */
	final void loadDropdownHistory() {
		SharedPreferences prefs = getSharedPreferences(historyPrefsName,Context.MODE_PRIVATE);
		// An empty store splits into one empty string, so the dropdown then has a single blank
		// entry.
		searchHistory = prefs.getString(historyKey, "").split(",");
		// Keeps only the first five entries, which are the newest because saveHistory puts each
		// keyword at the front.
		if(searchHistory.length>5){
			String[] newHis = new String[5];
			System.arraycopy(searchHistory, 0, newHis, 0, 5);
			searchHistory = newHis;//仅返回maxHistorySize个
		}
		searchInput.setAdapter(new ArrayAdapter<String>(this,R.layout.interview_search_dropdown_item,R.id.text,searchHistory));
	}
	/**
	 * 去重
	 */
	private String[] removeDuplicates(String[] strings) {
		// Keeps the first occurrence of each value in its original order; contains scans the list,
		// so the cost grows with the square of the count.
		List<String> result = new LinkedList<String>();
		for (int i=0;i<strings.length;i++) {
			if(!result.contains(strings[i])){
				result.add(strings[i]);
			}
		}
		strings = result.toArray(new String[result.size()]);
		result = null;
		return strings;
	}
	
	/**
	 * load数据
	 */
	
	public void loadInformation(List<Information> data,int totalCount){
		HttpHelper.showProgressDialog(this);
		// Requests page pageIndex for the current keyword; totalCount is not read, and the
		// progress dialog is shown before the request goes out.
		InformationSearchRequest.search(this, handler, data, keyword, pageIndex, 1001);
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// The page number rises before the request, so the first load-more asks for page 2 after
		// the first load asked for page 1.
		pageIndex++;
		InformationSearchRequest.search(this, handler, adapter.infoList, keyword, pageIndex, 100);
		// stopLoadMore runs as soon as search returns, not when the handler receives results.
		listView.stopLoadMore();
	}
	public class InformationAdapter extends BaseAdapter{
		private Context mcontext;
		List<Information> infoList;
		public InformationAdapter(Context context){
			this.mcontext = context;
			infoList = new ArrayList<Information>();
		}
		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Information information = infoList.get(position);
			if(convertView == null){
				convertView = LayoutInflater.from(mcontext).inflate(R.layout.information_list_item, null);
				InformationViewHolder viewHolder = new InformationViewHolder(); 
				viewHolder.contentView = (TextView)convertView.findViewById(R.id.txt_content);
				viewHolder.scoreView = (TextView)convertView.findViewById(R.id.txt_score);
				viewHolder.titleView = (TextView)convertView.findViewById(R.id.txt_title); 
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img_information); 
				convertView.setTag(viewHolder);
			}
			String titleString =  information.getTitle();
			InformationViewHolder viewHolder = (InformationViewHolder)convertView.getTag();
			// Width heuristic: each ASCII letter, digit or hyphen counts as half a character,
			// anything else as one. Example: "CT影像解读" has length 6 and count 2, so 6 - 1 = 5,
			// which is at most 12, and the content gets two lines. A null title leaves the line
			// count the recycled row already had.
			if(titleString != null){
				String eval = "[a-z]|[A-Z]|[0-9]|[-]";
				Matcher matcher = Pattern.compile(eval).matcher(titleString);
				int count = 0;
				while(matcher.find()){
					count++;
				}
				// count/2 is integer division, so an odd count rounds down: three half-width
				// characters count as one.
				int mylength = titleString.length() - count/2;
				if(mylength > 12){
					viewHolder.contentView.setLines(1);
				}else{
					viewHolder.contentView.setLines(2);
				}
			}
			viewHolder.titleView.setText(titleString);
			viewHolder.contentView.setText(information.getContent());
			// Any pridedType other than 1 or 2 leaves the score view's visibility as the recycled
			// row had it.
			if(information.getPridedType() == 2){//2=有奖励
				viewHolder.scoreView.setVisibility(View.VISIBLE);
				viewHolder.scoreView.setText(""+information.getIntegral() +"积分");
			}else if (information.getPridedType() == 1) //1=无奖励
				viewHolder.scoreView.setVisibility(View.GONE);
			String imgurlString = information.getMinPic();
			// A null or empty URL shows the placeholder directly; otherwise ImageLoader fills the
			// view and shows the same placeholder while loading.
			if(imgurlString != null && !imgurlString.equals("")){	
				ImageLoader.getInstance().displayImage(imgurlString, viewHolder.imageView,InformationSearchActivity.this.buildImageOptions());
			}else{
				viewHolder.imageView.setImageResource(R.drawable.banner_information_list);
			}
			
			return convertView;
		}
	}
	private class InformationViewHolder{
		TextView titleView;
		TextView contentView;
		ImageView imageView;
		TextView scoreView;
	}
	/**
	 * Builds new options on every call, so getView makes one per row drawn. Loading and empty-URI
	 * states both show the list placeholder, images are cached in memory and on disk, and EXIF
	 * orientation is applied.
	 */
	public DisplayImageOptions buildImageOptions() {
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.banner_information_list)
		.showImageForEmptyUri(R.drawable.banner_information_list)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
	}
	/**
	 * Created with the field initializers, so it exists before onCreate and any search request.
	 */
	private Handler handler = new SearchResultHandler(this);

}
