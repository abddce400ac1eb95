/*
 * Lists payment or income records in one of three modes chosen by the HISTORICAL_MODEL extra,
 * which also picks the title and the page name. Requests go to DoctorPaymentAccountApi with
 * handler, so responses return through PaymentRecordsHandler. page and isRefreshing are state that
 * a top pull resets to page 1 with refreshing set. A bottom pull requests with the value page
 * currently holds. markDateHeaders flags the first record of each group, and RecordHolder shows
 * either a date header or a divider for each row.
 */
package com.hk515.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.HistoricalpaymentrecordsInfo;
import com.hk515.mine.my_wallet.DoctorPaymentAccountApi;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoricalPaymentRecordsActivity extends BaseActivity
    implements SwipyRefreshLayout.OnRefreshListener {

    ListView listView;
    HistoryAdapter adapter;
    List<HistoricalpaymentrecordsInfo> records;
    SwipyRefreshLayout refreshLayout;
    private int model;
    private NumberFormat moneyFormat;
    /**
     * Indexed by model, so a HISTORICAL_MODEL outside 0 to 2 throws ArrayIndexOutOfBoundsException
     * when the title is set.
     */
    private String[] titles = {
        "历史付费记录",
        "按次收入明细",
        "包月收入明细"
    };
    boolean isRefreshing = false;
    int page = 1;
    private Handler handler = new PaymentRecordsHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setHandler(handler);
        initViews();
    }

    private void initViews() {
        // A missing extra defaults to mode 0.
        model = getIntent().getIntExtra("HISTORICAL_MODEL", 0);
        TopBarUtils.createTopbarForActivity(this).setTitle(titles[model]);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        // The layout starts disabled, so neither pull direction works until it is enabled.
        refreshLayout.setEnabled(false);
        // Copies the fraction digits of the default-locale currency format onto a plain number
        // format. Amounts then get currency precision without a currency symbol; RecordHolder adds
        // "¥" itself.
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        moneyFormat = NumberFormat.getNumberInstance();
        moneyFormat.setMinimumFractionDigits(currencyFormat.getMinimumFractionDigits());
        moneyFormat.setMaximumFractionDigits(currencyFormat.getMaximumFractionDigits());
        loadData();
        initListeners();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new PaymentItemClickListener(this));
    }

    private void loadData() {
        // records starts as a new empty list before the first request.
        records = new ArrayList<>();
        RequestHelper.showLoadingForLoadLayout(this);
        requestRecords();
    }

    final void requestRecords() {
        requestByModel(model);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case BOTTOM:
                requestRecords();
                break;
            case TOP:
                page = 1;
                isRefreshing = true;
                requestRecords();
                break;
        }
    }

    private void requestByModel(int model) {
        // Mode 0 passes type 0 and the patientUserId extra. Modes 1 and 2 pass model + 1, which is
        // 2 or 3, with a null patient id.
        switch (model) {
            case 0:
                setPageName("yk1235");
                DoctorPaymentAccountApi.loadServiceIncomeDetails(this, handler, 0, getIntent().getStringExtra("patientUserId"), page);
                break;
            case 1:
                setPageName("yk4560");
                DoctorPaymentAccountApi.loadServiceIncomeDetails(this, handler, model + 1, null, page);
                break;
            case 2:
                setPageName("yk4570");
                DoctorPaymentAccountApi.loadServiceIncomeDetails(this, handler, model + 1, null, page);
                break;
        }
    }

    // Marks the first record of each group as a date header with its year and month.
    final void markDateHeaders(int start, List<HistoricalpaymentrecordsInfo> records) {
        // Consecutive records that compare equal through equals form one group. The first record
        // of a group is flagged, and the later ones are unflagged until a different record starts
        // a new group through a recursive call. For example, A, A, B flags indexes 0 and 2.
        // mindate "YYYY-MM-DD" becomes "YYYY年MM月", and a mindate without "-" throws
        // ArrayIndexOutOfBoundsException. The recursion depth grows with the number of groups.
        for (int i = start; i < records.size(); i++) {
            records.get(i).setIsdate(true);
            records.get(i).setMaxdate(records.get(i).getMindate().split("-")[0] + "年" + records.get(i).getMindate().split("-")[1] + "月");
            for (int j = i + 1; j < records.size(); j++) {
                if (!records.get(i).equals(records.get(j))) {
                    markDateHeaders(j, records);
                    return;
                } else {
                    records.get(j).setIsdate(false);
                    if (j == records.size() - 1) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each row gets its own RecordHolder from getHolder.
     */
    class HistoryAdapter extends ListBaseAdapter<HistoricalpaymentrecordsInfo> {

        public HistoryAdapter(List<HistoricalpaymentrecordsInfo> datas) {
            super(datas);
        }

        @Override
        public BaseBindableView<HistoricalpaymentrecordsInfo> getHolder() {
            return new RecordHolder();
        }
    }

    /**
     * createView inflates the row and caches its views, and onDataUpdated fills them, so
     * createView must run first.
     */
    private class RecordHolder extends BaseBindableView<HistoricalpaymentrecordsInfo> {
        TextView dateText;
        TextView nameText;
        TextView moneyText;
        TextView modelText;
        TextView timeText;
        View divider;

        @Override
        public void onDataUpdated() {
            HistoricalpaymentrecordsInfo data = getData();
            // Each branch sets both the date and the divider visibility, so a row's look depends
            // only on its current record.
            if (data.isIsdate()) {
                dateText.setText(data.getMaxdate());
                dateText.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            } else {
                dateText.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }
            nameText.setText(data.getName());
            // The amount uses the default-locale number format with the currency's fraction digits,
            // and "¥" goes in front. For example, 12.5 becomes "¥12.50".
            String money = moneyFormat.format(data.getMoney());
            moneyText.setText("¥" + money);
            modelText.setText(data.getConsultmodel());
            timeText.setText(data.getMindate());
        }

        @Override
        public View createView() {
            // Inflated with the application context and no parent view.
            View _view = View.inflate(getApplicationContext(), R.layout.item_history_charge_record, null);
            dateText = (TextView) _view.findViewById(R.id.charge_date);
            nameText = (TextView) _view.findViewById(R.id.charge_name);
            moneyText = (TextView) _view.findViewById(R.id.charge_money);
            modelText = (TextView) _view.findViewById(R.id.charge_model);
            timeText = (TextView) _view.findViewById(R.id.charge_date_details);
            divider = _view.findViewById(R.id.diviver);
            return _view;
        }

    }
}
