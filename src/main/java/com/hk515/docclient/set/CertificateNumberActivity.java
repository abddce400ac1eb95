/*
 * Shows and submits the doctor's practising-certificate number. onCreate binds the views first.
 * loadCertificateState then reads the stored user and either locks the screen into a read-only
 * verified view or leaves the number editable with a confirm button. uploadCertificateCode posts a
 * number to the server and passes the reply to CertificateUpdateHandler.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.utils.UserManager;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执业证书编码页面
 * 
 */
public class CertificateNumberActivity extends BaseActivity {

	private TextView messageView;
	private Button confirmButton;
	/**
	 * numberEdit and user are package-visible, so other classes in this package can reach them.
	 */
	EditText numberEdit;
	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_number);
		setPageCode("SZ1300");
		
		initViews();
		loadCertificateState();
	}

	public void initViews() {

		setTitleText("执业证书编码");

		setRightVisibility(View.GONE);

		messageView = (TextView) findViewById(R.id.txt_msg);
		confirmButton = (Button) findViewById(R.id.btn_sure);

		numberEdit = (EditText) findViewById(R.id.edit_number);

	}

	/**
	 * 获取认证状态，决定界面显示
	 */
	public void loadCertificateState() {
		// The user is read before the login check, but its fields are used only when a user is
		// logged in.
		user = UserManager.getInstance(getApplicationContext()).getUser();

		if (UserManager.getInstance(getApplicationContext()).isLogin()) {
			// State 2 is the verified case. The saved number is shown but not focusable, and the
			// confirm button is hidden, so nothing can be resubmitted.
			if (user.getVerifyState() == 2) {
				messageView.setText("已认证！");
				messageView.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.ico_ok),null,null,null);
				messageView.setCompoundDrawablePadding(10);
				messageView.setTextColor(getResources().getColor(R.color.black));
				messageView.setTextSize(18);
				
				((View)messageView.getParent()).setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
				

				numberEdit.setText(user.getCertificateNumber());
				numberEdit.setFocusable(false);

				confirmButton.setVisibility(View.GONE);
			} else {
				messageView.setVisibility(View.VISIBLE);
				
				// The field is prefilled only when a number was saved before, so an empty saved
				// value leaves the field as it is.
				if(!StringUtils.isEmpty(user.getCertificateNumber()))
					numberEdit.setText(user.getCertificateNumber());
				
				confirmButton.setVisibility(View.VISIBLE);
			}
		}

		// The listener is attached even when no user is logged in. In that case the button keeps
		// whatever visibility the layout gives it.
		confirmButton.setOnClickListener(new CertificateSubmitClickListener(this));
	}

	/**
	 * 上传证书编码
	 * 
	 * @param certificateCode
	 *            证书编号
	 */
	public void uploadCertificateCode(final String certificateCode) {
		JSONObject parser = new JSONObject();
		try {
			parser.put("MedicalCertificateCode", certificateCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper.post(this, parser,
				"api/DoctorUser/UpdateCertificateCode", new CertificateUpdateHandler(this));

	}

}
