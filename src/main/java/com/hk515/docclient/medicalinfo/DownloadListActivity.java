/*
 * Lists the downloads held by the shared DownloadManager, showing each file's name and its state
 * or percentage, and redraws whenever the manager runs its listener. Both the rows and the tap
 * handler index the manager by list position, so a row's position is its download index. A tap on
 * a finished download opens its saved file in MuPDFActivity; a tap on any other shows a message.
 */
package com.hk515.docclient.medicalinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.download.DownloadInfo;
import com.hk515.docclient.download.DownloadManager;
import com.hk515.docclient.download.DownloadService;

/**
 * The document downloads of the guide, literature and collection screens: each with its progress; a
 * finished one opens in the reader with the extras those screens give it.
 */
public class DownloadListActivity extends BaseActivity {
	private DownloadManager downloadManager;
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		setText(R.id.topMenuTitle, "下载列表");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		ListView lv = (ListView) findViewById(R.id.download_list_lv);
		adapter = new ListAdapter();
		lv.setAdapter(adapter);
		// The manager runs this on changes; it is cleared in onDestroy so the destroyed screen's
		// adapter is no longer notified.
		downloadManager.setListener(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownloadInfo info = downloadManager.getDownloadInfo(position);
				// Finished files open and a loading one asks the user to wait. Every other state,
				// including failure, reports that the download failed.
				if (info.getState() == DownloadInfo.STATE_SUCCESS) {
					Intent intent = new Intent(DownloadListActivity.this, MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					// The saved path serves both as the intent data and as bookpath. The other
					// extras pass on what the originating screen stored in the DownloadInfo.
					intent.setData(Uri.parse(info.getFileSavePath()));
					intent.putExtra("password", info.getPassword());
					intent.putExtra("ChannelType", info.getChannelType());
					intent.putExtra("previewurl", info.getPreviewUrl());
					intent.putExtra("title", info.getFileName());
					intent.putExtra("isconnection", info.getIsConnection());
					intent.putExtra("bookpath", info.getFileSavePath());
					startActivity(intent);
				} else if (info.getState() == DownloadInfo.STATE_LOADING) {
					MessShow("正在下载，请稍候！");
				} else {
					MessShow("下载失败，请稍候再试！");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		downloadManager.setListener(null);
		super.onDestroy();
	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and both texts are rewritten each time, so nothing from a
			// previous row remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadListActivity.this).inflate(
						R.layout.download_list_item, parent, false);
			}
			DownloadInfo info = downloadManager.getDownloadInfo(position);
			((TextView) convertView.findViewById(R.id.download_name)).setText(info.getFileName());
			String state;
			// Any state other than success or failure is shown as 下载中 with the percentage; for
			// example, progress 42 gives 下载中 42%.
			if (info.getState() == DownloadInfo.STATE_SUCCESS) {
				state = "已完成";
			} else if (info.getState() == DownloadInfo.STATE_FAILURE) {
				state = "下载失败";
			} else {
				state = "下载中 " + info.getProgress() + "%";
			}
			((TextView) convertView.findViewById(R.id.download_state)).setText(state);
			return convertView;
		}
	}
}
