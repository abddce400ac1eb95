package com.hk515.mine;

import com.hk515.utils.DialogHelper;

/**
 * Confirming the delete dialog sends the delete-doctor request, whatever the index.
 */
class DeleteDoctorClickListener implements DialogHelper.ChoiceCallback {

    final DoctorPageActivity activity;

    DeleteDoctorClickListener(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int which) {
        // The subscription is kept in the activity's subscriptions.
        activity.subscriptions.a(new DeleteDoctorRequest(this, activity)
                .request()
                .a(rx.a.b.a.a())
                .b(new DeleteDoctorSubscriber(this)));
    }

    @Override
    public void onDismissed(int which) {

    }
}
