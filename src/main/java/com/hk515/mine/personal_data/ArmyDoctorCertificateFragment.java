package com.hk515.mine.personal_data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hk515.base.BaseFragment;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Second tab of DoctorAuthenticateActivity: certification by a photo of the military ID. The photo
 * is taken or picked through ArmyDoctorCertificatePickListener, shown, and submitted as Base64;
 * ArmyCertificateHandler reports the reply back here.
 */
public class ArmyDoctorCertificateFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * File the camera writes to, set by ArmyDoctorCertificatePickListener.
	 */
	String photoPath;

	Handler handler = new ArmyCertificateHandler(this);

	private ImageView photoView;
	private String photoData;
	private String[] photoOptions = {"拍照", "从相册选取"};

	public static ArmyDoctorCertificateFragment newInstance() {
		return new ArmyDoctorCertificateFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_army_doctor_certificate, container, false);
		photoView = (ImageView) rootView.findViewById(R.id.image_military_id);
		AppUtils.setClickListeners(this, photoView, rootView.findViewById(R.id.btn_submit));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_military_id:
				DialogHelper.showOptionsDialog(getActivity(), "上传军官证照片", photoOptions,
						new ArmyDoctorCertificatePickListener(this));
				break;
			case R.id.btn_submit:
				if (!AppUtils.checkExperience(getActivity())) {
					return;
				}
				RequestHelper.showPopLoading(getActivity());
				// Licence type 2 is the military ID; the reply comes back as message 0.
				DoctorRequests.updateCertification(getActivity(), this, handler, 0, 2, null, null, photoData);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			Bitmap bitmap = null;
			if (requestCode == ImageCaptureUtils.REQUEST_TAKE_PHOTO) {
				bitmap = ImageUtils.decodeSampledBitmapFromPath(getActivity(), photoPath, 800, 800);
			} else if (requestCode == ImageCaptureUtils.REQUEST_PICK_IMAGE && data != null) {
				bitmap = ImageUtils.decodeSampledBitmapFromUri(getActivity(), data.getData(), 800, 800);
			}
			if (bitmap != null) {
				photoView.setImageBitmap(bitmap);
				photoData = ImageUtils.bitmapToBase64(bitmap);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
			ToastUtils.showToast("不好意思，您的操作失败，请稍后重试。");
		}
	}

	/**
	 * The reply already stored the returned user, now under review.
	 */
	final void onCertificationSuccess() {
		((DoctorAuthenticateActivity) getActivity()).onAuthenticateSuccess();
	}
}
