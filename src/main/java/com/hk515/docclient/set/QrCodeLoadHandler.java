/*
 * Fills the card screen from the QR answer. A failed answer or a missing ReturnData puts
 * ReturnMessage in the message view, and no image is loaded. Otherwise, the card's Message text is
 * shown and ImageLoader loads QRCodeUrl into the image view.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/GetDoctorQRCodesImage: shows the card's QR image, or the reason there is
 * none.
 */
class QrCodeLoadHandler implements Response.Listener<JSONObject> {
    private final MaxCardActivity activity;

    QrCodeLoadHandler(MaxCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject card = response.optJSONObject("ReturnData");
        if (!response.optBoolean("IsSuccess") || card == null) {
            activity.messageView.setText(response.optString("ReturnMessage"));
            return;
        }
        activity.messageView.setText(card.optString("Message"));
        ImageLoader.getInstance().displayImage(card.optString("QRCodeUrl"), activity.qrImageView);
    }
}
