/*
 * Shows the doctor's profile and lets the avatar be replaced. loadUserInfo fetches the profile
 * from GetDoctorInfo on creation, and again when a screen started with REQUEST_REFRESH returns OK;
 * the response listener receives this activity. A new avatar comes from the camera or gallery and
 * goes through the system crop screen. It returns as a bitmap in the crop result, and uploadIcon
 * sends it as Base64 text. The four request codes tie each result in onActivityResult to the
 * screen that produced it.
 */
package com.hk515.docclient.set.personaldata;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.util.HttpHelper;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends BaseActivity {
    /**
     * Request codes for the screens this activity starts; they must stay distinct because
     * onActivityResult branches on them.
     */
    public final int REQUEST_CAMERA = 1;
    public final int REQUEST_GALLERY = 2;
    private final int REQUEST_CROP = 3;
    final int REQUEST_REFRESH = 4;
    ImageView picImage;
    Bitmap bitmap;
    private View fansView, attentionView, picView;

    User user;
    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genb_activity_personal_data);
        setPageId("SZ1100");
        initViews();
        bindListeners();
        loadUserInfo();
    }

    public void initViews() {
        setTitleText("个人资料");
        // Fixed file location that onActivityResult hands to cropImage after a REQUEST_CAMERA
        // result.
        photoUri = Uri.parse("file:///sdcard/imagePhoto.jpg");
        setRightButtonText(R.string.modify_data);
        attentionView = findViewById(R.id.ll_attention);
        fansView = findViewById(R.id.ll_fans);
        picView = findViewById(R.id.ll_pic);
        picImage = (ImageView) findViewById(R.id.img_pic);
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new ModifyDataClickListener(this));
        picImage.setOnClickListener(new AvatarClickListener(this));
        picView.setOnClickListener(new PicRowClickListener(this));
        fansView.setOnClickListener(new FansClickListener(this));
        attentionView.setOnClickListener(new AttentionClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from every request are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                cropImage(photoUri);
                break;
            case REQUEST_GALLERY:
                // The gallery returns the chosen image's Uri in the intent data, while the camera
                // case uses the fixed photoUri instead.
                cropImage(data.getData());
                break;
            case REQUEST_CROP:
                Bundle bundleRes = data.getExtras();
                if (bundleRes != null) {
                    // Because cropImage sets return-data, the cropped image arrives as a Bitmap
                    // under "data" in the extras.
                    bitmap = bundleRes.getParcelable("data");
                    uploadIcon();
                }
                break;
            case REQUEST_REFRESH:
                loadUserInfo();
            default:
                break;
        }
    }

    // opens the system crop screen with a square 300x300 output
    public void cropImage(Uri img) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(img, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    protected void loadUserInfo() {
        HttpHelper.showLoading(this);
        JSONObject postData = new JSONObject();
        try {
            // Asks the server to include workstation details with the profile.
            postData.put("IsGetWorkstationInfo", true);
        } catch (JSONException e) {
        }
        HttpHelper.post(this, postData, "api/DoctorUser/GetDoctorInfo", new DoctorInfoResponseListener(this), new DoctorInfoErrorListener(this));

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void uploadIcon() {
        String iconData = null;
        // A null bitmap leaves iconData null, and JSONObject.put with a null value removes the
        // key, so Base64Content is then not sent at all.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, baos);
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT inserts line breaks into long output, so the uploaded text spans
            // several lines.
            iconData = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("FileName", ".jpg");
            postData.put("Base64Content", iconData);
        } catch (JSONException e) {
        }
        // Only a response listener is passed here, unlike the other requests in these screens,
        // which also pass an error listener.
        HttpHelper.post(this, postData, "api/DoctorUser/UpdateDoctorIcon", new UploadIconResponseListener(this));

    }
}
