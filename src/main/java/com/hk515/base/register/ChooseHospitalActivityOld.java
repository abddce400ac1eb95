/*
 * Shows a list of hospitals and three selector views for province, city and district; tapping a
 * selector opens a drop-down popup list of Area items under it. onCreate injects views, which also
 * binds the @OnClick method to the three selector ids, and then initData fills the hospital list.
 * The adapters here only supply holders. AreaHolder and HospitalHolder each build a one-text row
 * in createView and fill it from getData in onDataUpdated.
 */
package com.hk515.base.register;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.entity.Area;
import com.hk515.entity.Hospital;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.TopBarUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ChooseHospitalActivityOld extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.list)
    private ListView listView;

    private HospitalAdapter adapter;

    private List<Area> provinces = new ArrayList<>();
    private List<Area> cities = new ArrayList<>();
    private List<Area> areas = new ArrayList<>();

    private Handler handler = new HospitalHandler(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hospital);
        ViewUtils.inject(this);
        setHandler(handler);
        setPageName("");

        initData();
    }

    private void initData() {
        TopBarUtils.createTopbarForActivity(this).setTitle("选择医院");


        List<Hospital> hospitals = new ArrayList<>();
        // Ten hospitals, each with the same name and an empty id, fill the list.
        for (int i = 0; i < 10; i++)
            hospitals.add(new Hospital("", "深圳市北京医院"));

        adapter = new HospitalAdapter(hospitals);
        listView.setAdapter(adapter);
    }

    /**
     * The annotation makes ViewUtils.inject register this method for the three ids, so the inject
     * call in onCreate must run before these views respond to taps.
     */
    @OnClick({R.id.text_province, R.id.text_city, R.id.text_area})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_province:
                // The tapped view is marked selected before its popup opens. The item listener and
                // the dismiss listener are both given that same view.
                v.setSelected(true);
                // Declared in the first case, this local shadows the field areas and stays in
                // scope for the later cases, which only reassign it.
                List<Area> areas = new ArrayList<>();
                for (int i = 0; i < 10; i++)
                    areas.add(new Area("0", "青海省"));
                showPopup(v, areas, new ProvinceItemClickListener(this, v), new ProvinceDismissListener(this, v));
                break;
            case R.id.text_city:
                v.setSelected(true);
                areas = new ArrayList<>();
                for (int i = 0; i < 10; i++)
                    areas.add(new Area("0", "深圳市"));
                showPopup(v, areas, new CityItemClickListener(this, v), new CityDismissListener(this, v));
                break;
            case R.id.text_area:
                v.setSelected(true);
                areas = new ArrayList<>();
                for (int i = 0; i < 10; i++)
                    areas.add(new Area("0", "南山区"));
                showPopup(v, areas, new AreaItemClickListener(this, v), new AreaDismissListener(this, v));
                break;
        }
    }

    private void showPopup(View anchor, List<Area> areas, AdapterView.OnItemClickListener itemClickListener, PopupWindow.OnDismissListener dismissListener) {
        View view = getLayoutInflater().inflate(R.layout.layout_listview_popupwindow, null);
        // Width wraps the content and height is fixed at 300dp, so a longer list scrolls inside
        // the popup.
        PopupWindow popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(300.0F));
        if (popupwindow != null) {
            ListView listView = (ListView) view.findViewById(R.id.list);
            listView.setBackgroundColor(getResources().getColor(R.color.bg_nav));
            listView.setAdapter(new AreaAdapter(areas));
            // Row clicks go to a wrapper that is given both the caller's listener and this popup
            // window, not to itemClickListener directly.
            listView.setOnItemClickListener(new PopupItemClickListener(this, itemClickListener, popupwindow));
            popupwindow.setOnDismissListener(dismissListener);
            // Focusable lets the popup take touches and the back key. Older Android versions only
            // dismiss a popup on an outside touch when it has a background drawable, hence the one
            // set below. Dismissal by either route calls dismissListener.
            popupwindow.setFocusable(true);
            popupwindow.setOutsideTouchable(true);
            popupwindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupwindow.setAnimationStyle(android.R.style.Animation_Toast);
            // Opens the popup directly below the anchor view, aligned to its left edge.
            popupwindow.showAsDropDown(anchor);
        }
    }


    private class AreaAdapter extends ListBaseAdapter {

        public AreaAdapter(List list) {
            super(list);
        }

        @Override
        public BaseBindableView getHolder() {
            // Returns a new holder on each call, so every row gets its own holder and views.
            return new AreaHolder();
        }
    }

    /**
     * Binds one Area to a single-text row. createView creates nameText before onDataUpdated uses it.
     */
    class AreaHolder extends BaseBindableView<Area> {

        TextView nameText;

        @Override
        public void onDataUpdated() {
            Area area = getData();
            nameText.setText(area.getName());
        }

        @Override
        public View createView() {
            View view = View.inflate(ChooseHospitalActivityOld.this, R.layout.item_single_text, null);
            nameText = (TextView) view.findViewById(R.id.text);
            return view;
        }
    }


    private class HospitalAdapter extends ListBaseAdapter {

        public HospitalAdapter(List list) {
            super(list);
        }

        @Override
        public BaseBindableView getHolder() {
            return new HospitalHolder();
        }
    }

    /**
     * Binds one Hospital to a single-text row; createView sets nameText, which onDataUpdated then
     * uses, so createView must run first.
     */
    class HospitalHolder extends BaseBindableView<Hospital> {

        TextView nameText;

        @Override
        public void onDataUpdated() {
            Hospital hospital = getData();
            nameText.setText(hospital.getName());
        }

        @Override
        public View createView() {
            // Inflated with the activity as context, the same way as AreaHolder.
            View view = View.inflate(ChooseHospitalActivityOld.this, R.layout.item_single_text, null);
            nameText = (TextView) view.findViewById(R.id.text);
            return view;
        }
    }


}
