/*
 * Shows a paged, two-column list of picture items, with pull-to-refresh and load-more. Pages come
 * from MedicalInfo_Methods.getBtpicInfo on background threads, and results are handed back to the
 * UI thread through Handler posts. The initial load goes through runnable, a refresh goes through
 * rRunnable, and load-more goes through mRunnable. All three share list, Pageindex and the footer
 * state. The loadGeneration counter drops load-more results that arrive after a refresh has
 * started. The adapter packs two consecutive items into each row, and tapping a cell opens
 * HoscenterAct for that item.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;
import com.hk515.entity.HosoneInfo;
import com.hk515.entity.UserLogin;
import com.hk515.http.HKRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 漂亮图片
 */
public class HostwoAct extends BaseActivity implements MyListView.IXListViewListener {

    ArrayList<HosoneInfo> list = new ArrayList<HosoneInfo>();
    private MyListView lv;
    private HosoneaDapter hosadpter;
    /**
     * One-based page number of the most recent request, advanced by onLoadMore and reset to 1 by
     * refresh and restart.
     */
    private int Pageindex = 1;
    private Handler mHandler;
    private SimpleDateFormat format;
    private Handler handler;
    protected PropertiesManage manage;
    private String username = "";
    private String password = "";
    /**
     * Holds a load-more page between the background fetch and mRunnable, which appends it to list.
     */
    ArrayList<HosoneInfo> tempList;
    /**
     * Counter used by onRefresh and onLoadMore to decide whether a posted result is still current,
     * and bumped by each refresh.
     */
    private int loadGeneration = 0;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hos_one);
        // When IsConnection() returns true, only the message is shown, and the list, handlers and
        // first fetch are never set up.
        if (IsConnection()) {
            MessShow("无法连接网络,请检查您的手机网络设置!");
        } else {
            initView();
        }
    }

    /**
     * Reads stored login credentials if present (they stay empty strings otherwise), then fetches
     * page 1 off the UI thread and posts runnable to render it.
     */
    private void initView() {
        manage = new PropertiesManage();
        isLogin = manage.IsLogin();
        if (isLogin) {
            UserLogin info = manage.GetUser();
            username = info.getLoginName();
            password = info.getPassword();
        }
        lv = (MyListView) findViewById(R.id.hosone_list);
        lv.setPullLoadEnable(true);


        handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                super.run();
                list = MedicalInfo_Methods.getBtpicInfo(username, password, Pageindex);
                handler.post(runnable);
            }
        }.start();
        // mHandler is created after the thread starts; onRefresh and onLoadMore post through it.
        mHandler = new Handler();
    }

    /**
     * Renders the first page. The adapter and the refresh/load-more listener are attached only
     * when the list is non-empty, so an empty first page leaves the list without a listener until
     * a refresh through onRestart.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (list.isEmpty() ) {
                lv.mFooterView.hide();
            } else {
                // The load-more footer is shown only when the page holds at least 20 items.
                if (list.size() < 20) {
                    lv.mFooterView.hide();
                } else {
                    lv.mFooterView.show();
                }
                hosadpter = new HosoneaDapter(list);
                lv.setAdapter(hosadpter);
                lv.setXListViewListener(HostwoAct.this);
            }
        }
    };

    /**
     * Fetches one page directly through HKRestClient and maps ReturnData to HosoneInfo with Gson.
     * It returns an empty list on a null response, a false IsSuccess, an empty array or any
     * exception. Nothing in this class calls it.
     */
    public ArrayList<HosoneInfo> getdata(int PageIndex) {
        ArrayList<HosoneInfo> listdata = new ArrayList<HosoneInfo>();
        HKRestClient client = new HKRestClient();
        try {
            String data = client.getString("MedicineCommunityService/GetMedicinePrettyPicList?pageIndex=" + PageIndex);
            if (data != null) {
                JSONObject jObject = new JSONObject(data);
                boolean isSuccess = jObject.getBoolean("IsSuccess");
                if (isSuccess) {
                    JSONArray jsonArray = jObject.getJSONArray("ReturnData");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String str = jsonArray.toString();
                        Type listType = new TypeToken<ArrayList<HosoneInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        listdata = gson.fromJson(str, listType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listdata;
    }

    @Override
    public void onRefresh() {
        Pageindex = 1;
        final int generation = ++loadGeneration;
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ArrayList<HosoneInfo> page = MedicalInfo_Methods.getBtpicInfo(username, password, 1);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer refresh has started since this one, so this result is stale and
                        // is ignored.
                        if (generation != loadGeneration) {
                            return;
                        }
                        loadGeneration++;
                        Pageindex = 1;
                        list = page;
                        rRunnable.run();
                    }
                });
            }
        }.start();
    }

    /**
     * Replaces the adapter with a new one over the fresh list, reattaches the listener, stops the
     * indicators, and sets the footer from the new list size.
     */
    private Runnable rRunnable = new Runnable() {
        @Override
        public void run() {


            hosadpter = new HosoneaDapter(list);
            lv.setAdapter(hosadpter);
            lv.setXListViewListener(HostwoAct.this);

            onLoad();
            if (list.size() == 0 ) {
                lv.mFooterView.hide();
            } else {
                if (list.size() < 20) {
                    lv.mFooterView.hide();
                } else {
                    lv.mFooterView.show();
                }
            }
        }
    };

    @Override
    public void onLoadMore() {
        Pageindex = Pageindex + 1;
        // Copied into a final local because the thread reads it after Pageindex may have moved on.
        final int index = Pageindex;
        final int generation = loadGeneration;
        new Thread() {
            @Override
            public void run() {
                super.run();
                final ArrayList<HosoneInfo> page = MedicalInfo_Methods.getBtpicInfo(username, password, index);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        tempList = page;
                        mRunnable.run();
                    }
                });
            }
        }.start();
    }

    /**
     * Appends the new page to list. The adapter holds that same list object (its constructor
     * stores the reference), so notifyDataSetChanged makes the new rows show. The footer follows
     * the size of this page, not the total.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            list.addAll(tempList);
            hosadpter.notifyDataSetChanged();
            onLoad();
            if (tempList.size() == 0 ) {
                lv.mFooterView.hide();
            } else {
                if (tempList.size() < 20) {
                    lv.mFooterView.hide();
                } else {
                    lv.mFooterView.show();
                }
            }
        }
    };

    /**
     * Stops both the refresh and load-more indicators and stamps the header with the current local
     * time in the given pattern.
     */
    private void onLoad() {
        String date;
        format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        Date date1 = new Date();
        date = format.format(date1);
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime(date);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Pageindex = 1;
        if (IsConnection()) {
            MessShow("无法连接网络,请检查您的手机网络设置!");
        } else {
            onRefresh();
        }
    }

    /**
     * Each row shows two items: row p holds items 2p and 2p+1.
     */
    private class HosoneaDapter extends BaseAdapter {
        private ArrayList<HosoneInfo> listadapt = new ArrayList<HosoneInfo>();

        public HosoneaDapter(ArrayList<HosoneInfo> listadapter) {
            listadapt = listadapter;
        }

        @Override
        public int getCount() {
            if (listadapt.size() % 2 == 0) {
                return listadapt.size() / 2;
            } else {
                return listadapt.size() / 2 + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return listadapt.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        int moreSize;
        boolean filter = false;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HosoneInfo docactinfo;
            final HosoneInfo docactinfotwo;
            // With an odd count, moreSize is the row count, and its last row has only one real
            // item. For example, with 5 items, row 2 shows item 4, and the second slot gets a
            // blank HosoneInfo so the click listener has a non-null reference.
            if (listadapt.size() % 2 != 0) {
                moreSize = listadapt.size() / 2 + 1;
                filter = false;
            } else {
                filter = true;
            }
            if (filter) {
                docactinfo = listadapt.get(position * 2);
                docactinfotwo = listadapt.get(position * 2 + 1);
            } else {
                if (moreSize - 1 == position) {
                    docactinfo = listadapt.get(position * 2);
                    docactinfotwo = new HosoneInfo();
                } else {
                    docactinfo = listadapt.get(position * 2);
                    docactinfotwo = listadapt.get(position * 2 + 1);
                }
            }
            final ViewHolder holder = new ViewHolder();
            // A fresh row is inflated on every call, so the passed-in convertView is never reused.
            convertView = LayoutInflater.from(HostwoAct.this).inflate(
                    R.layout.hostwo_list, parent, false);
            holder.pic_img = (ImageView) convertView.findViewById(R.id.imag_hoslist);
            holder.txtsize = convertView.findViewById(R.id.ll_question);
            holder.txttest = (TextView) convertView.findViewById(R.id.txt_hoslist);
            holder.pic_imgtwo = (ImageView) convertView.findViewById(R.id.imag_hoslisttwo);
            holder.txtsizetwo = convertView.findViewById(R.id.ll_questiontwo);
            holder.txttesttwo = (TextView) convertView.findViewById(R.id.txt_hoslisttwo);
            holder.viewone = convertView.findViewById(R.id.view_one);
            holder.viewtwo = convertView.findViewById(R.id.view_two);
            convertView.setTag(holder);
            // With an even count, every row has both slots filled. With an odd count, the right
            // cell of the last row is hidden instead.
            if (listadapt.size() % 2 == 0) {
                holder.viewone.setVisibility(View.VISIBLE);
                holder.viewtwo.setVisibility(View.VISIBLE);
                holder.txttesttwo.setText(docactinfotwo.getTitle());
                holder.txtsizetwo.setVisibility(View.GONE);
                String PicPathtwo = docactinfotwo.getSmallPicPath();
                // A missing or empty small-picture path falls back to the meitu drawable;
                // otherwise the URL is built by GetPucUrl and loaded with ImageLoader.
                if (PicPathtwo != null && !PicPathtwo.equals("")) {
                    String imgPath = GetPucUrl(PicPathtwo);
                    holder.pic_imgtwo.setTag(imgPath);
                    ImageLoader.getInstance().displayImage(imgPath, holder.pic_imgtwo, getOptionsMeiTu());
                } else {
                    holder.pic_imgtwo.setImageResource(R.drawable.meitu);
                }
            } else {
                if (moreSize - 1 == position) {
                    holder.viewone.setVisibility(View.VISIBLE);
                    holder.viewtwo.setVisibility(View.GONE);
                } else {
                    holder.viewone.setVisibility(View.VISIBLE);
                    holder.viewtwo.setVisibility(View.VISIBLE);
                    holder.txttesttwo.setText(docactinfotwo.getTitle());
                    holder.txtsizetwo.setVisibility(View.GONE);
                    String PicPathtwo = docactinfotwo.getSmallPicPath();
                    if (PicPathtwo != null && !PicPathtwo.equals("")) {
                        String imgPath = GetPucUrl(PicPathtwo);
                        holder.pic_imgtwo.setTag(imgPath);
                        ImageLoader.getInstance().displayImage(imgPath, holder.pic_imgtwo, getOptionsMeiTu());
                    } else {
                        holder.pic_imgtwo.setImageResource(R.drawable.meitu);
                    }
                }
            }

            holder.txttest.setText(docactinfo.getTitle());
            holder.txtsize.setVisibility(View.GONE);
            String PicPath = docactinfo.getSmallPicPath();

            if (PicPath != null && !PicPath.equals("")) {
                String imgPath = GetPucUrl(PicPath);
                holder.pic_img.setTag(imgPath);
                ImageLoader.getInstance().displayImage(imgPath, holder.pic_img, getOptionsMeiTu());
            } else {
                holder.pic_img.setImageResource(R.drawable.meitu);
            }

            // Both cells open HoscenterAct with the item's content id, and WHEREFROM and
            // MedicineContentType both set to 2.
            holder.viewone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HostwoAct.this, HoscenterAct.class);
                    intent.putExtra("medicineContentId", docactinfo.getMedicineContentId());
                    intent.putExtra("WHEREFROM", 2);
                    intent.putExtra("MedicineContentType",2);
                    startActivity(intent);
                }
            });
            holder.viewtwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HostwoAct.this, HoscenterAct.class);
                    intent.putExtra("medicineContentId", docactinfotwo.getMedicineContentId());
                    intent.putExtra("WHEREFROM", 2);
                    intent.putExtra("MedicineContentType",2);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        ImageView pic_img, pic_imgtwo;
        View txtsize, viewone, viewtwo, txtsizetwo;
        TextView txttest, txttesttwo;
    }

}
