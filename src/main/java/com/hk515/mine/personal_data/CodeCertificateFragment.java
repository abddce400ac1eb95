package com.hk515.mine.personal_data;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hk515.base.BaseFragment;
import com.hk515.docclient.R;

/**
 * First tab of DoctorAuthenticateActivity: certification by the practising licence number. The
 * number is submitted by CodeCertificateSubmitListener, and CodeCertificateHandler reports the
 * reply back here.
 */
public class CodeCertificateFragment extends BaseFragment {

	EditText cardNumberEdit;

	Handler handler = new CodeCertificateHandler(this);

	public static CodeCertificateFragment newInstance() {
		return new CodeCertificateFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_code_certificate, container, false);
		cardNumberEdit = (EditText) rootView.findViewById(R.id.et_card_number);
		rootView.findViewById(R.id.btn_submit).setOnClickListener(new CodeCertificateSubmitListener(this));
		return rootView;
	}

	/**
	 * The reply already stored the returned user, now under review.
	 */
	final void onSubmitSuccess() {
		((DoctorAuthenticateActivity) getActivity()).onAuthenticateSuccess();
	}

	final void selectTab(int index) {
		((DoctorAuthenticateActivity) getActivity()).showTab(index);
	}
}
