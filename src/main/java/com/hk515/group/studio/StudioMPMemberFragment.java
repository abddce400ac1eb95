/*
 * Shows a studio's member doctors as one inflated row each, with photo, creator badge, title,
 * department, hospital and expertise labels. loadMembers requests the list for roomId under code
 * 1001 while showing a loading popup, and the reply goes to memberHandler. sortAndShowMembers then
 * orders doctors, closes the popup and appends the rows to memberContainer, which onCreateView
 * must have found first. doctors is package-visible and is filled outside the methods shown here.
 */
package com.hk515.group.studio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.base.BaseIndexStudioFragment;
import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.view.FloatTabScrollView;
import com.hk515.view.lableview.LableViewGroup;

import java.util.ArrayList;
import java.util.Collections;

public class StudioMPMemberFragment extends BaseIndexStudioFragment {
	private LinearLayout memberContainer;
	private LableViewGroup goodAtLableGroup;
	private TextView noGoodAtText;
	private FloatTabScrollView scrollView;
	ArrayList<DoctorInfo> doctors;
	private String roomId;

	private Handler memberHandler = new StudioMPMemberHandler(this);

	public StudioMPMemberFragment() {
		super();
	}

	/**
	 * roomId is what loadMembers sends. With the no-argument constructor it stays null.
	 */
	@SuppressLint("ValidFragment")
	public StudioMPMemberFragment(FloatTabScrollView scrollView,String roomId) {
		super();
		this.scrollView = scrollView;
		this.roomId = roomId;
	}

	@Override
	protected int provideTabIndex() {
		return 1;
	}

	/**
	 * The handler is registered here and again in onCreateView, so it is set even when
	 * onCreateView runs later or again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHandler(memberHandler);
	}

	public void loadMembers() {
		// Requests only while no members are loaded, so returning to the tab does not refetch. The
		// reply goes to memberHandler under code 1001.
		if (doctors == null || doctors.size() <= 0) {
			RequestHelper.showPopLoading(getActivity());
			WorkingGroupApi.requestStudioMembers(getActivity(), memberHandler, 1001,
					roomId);
		}
	}

	// 对成员列表进行排序并初始化到界面上
	final void sortAndShowMembers() {
		// Runs at most doctors.size() times. It stops as soon as the first doctor is the master,
		// and otherwise sorts with StudioMemberComparator. An empty list skips straight on, but a
		// null doctors list throws here.
		for (int i = 0; i < doctors.size(); i++) {
			if (doctors.get(0).isMaster()) {
				break;
			} else {
				Collections.sort(doctors, new StudioMemberComparator(this));
			}
		}
		// When detached, both closing the popup and rendering are skipped, because inflation needs
		// an Activity.
		if (getActivity() != null) {
			RequestHelper.dismissPopLoading();
			renderMembers();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHandler(memberHandler);
		rootView = inflater.inflate(R.layout.fragment_studio_main_member, null);
		initMemberContainer();
		return rootView;
	}

	private void initMemberContainer() {
		memberContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_member_contain);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void renderMembers() {
		// Rows are appended without clearing memberContainer, which is why loadMembers fetches
		// only while doctors is empty. A null entry still gets a blank row and a click listener
		// holding null.
		for (int i = 0; i < doctors.size(); i++) {
			View view = View.inflate(getActivity(),
					R.layout.item_studio_member, null);
			ImageView iv_photo = (ImageView) view
					.findViewById(R.id.image_photo);
			ImageView iv_image_creater = (ImageView) view
					.findViewById(R.id.image_creater);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_pkio = (TextView) view
					.findViewById(R.id.text_professional);
			TextView text_depart = (TextView) view
					.findViewById(R.id.text_department);
			TextView text_hospital = (TextView) view
					.findViewById(R.id.text_hospital);
			goodAtLableGroup = (LableViewGroup) view
					.findViewById(R.id.layout_lables);
			noGoodAtText = (TextView) view
					.findViewById(R.id.text_has_no_goodat);
			DoctorInfo doctor = doctors.get(i);
			if (doctor != null) {
				ImageDisplayer.displayImageWithDefault(doctor.getPhotoUrl(),
						iv_photo, R.drawable.icon_photo_doctor_default);

				if (doctor.isMaster()) {
					iv_image_creater.setVisibility(View.VISIBLE);
				} else {
					iv_image_creater.setVisibility(View.GONE);
				}

				text_name.setText(doctor.getName());
				text_pkio.setText(doctor.getProfessional());
				text_depart.setText(doctor.getDepartment());
				text_hospital.setText(doctor.getHospital());

				// A doctor with no labels hides the label group and shows the "none" text instead.
				// The label group's visibility is not set in the other branch.
				if (doctor.getGoodAtLables() != null
						&& doctor.getGoodAtLables().size() > 0) {
					goodAtLableGroup
							.setLabels(doctor.getGoodAtLables(), false, 14);
					noGoodAtText.setVisibility(View.GONE);
				} else {
					goodAtLableGroup.setVisibility(View.GONE);
					noGoodAtText.setVisibility(View.VISIBLE);
				}
			}
			view.setOnClickListener(new MemberClickListener(this, doctor));
			memberContainer.addView(view);
		}
	}
}
