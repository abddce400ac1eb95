/*
 * When the delete dialog is confirmed, whatever the choice index, this sends the delete-friend
 * request and observes the result on the main thread, so DeleteDoctorSubscriber can touch views.
 * The subscription is kept in the activity's subscriptions.
 */
package com.hk515.mine;

import com.hk515.utils.DialogHelper;
import rx.android.schedulers.AndroidSchedulers;

class DeleteDoctorClickListener implements DialogHelper.ChoiceCallback {

    /**
     * Package-visible, so the request and the subscriber can reach the activity through this
     * listener.
     */
    final DoctorPageActivity activity;

    DeleteDoctorClickListener(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int which) {
        activity.subscriptions.add(new DeleteDoctorRequest(this, activity)
                .request()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteDoctorSubscriber(this)));
    }

    @Override
    public void onDismissed(int which) {

    }
}
