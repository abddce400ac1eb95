/*
 * Rx source for the group edit save. It reads the trimmed name field and emits the activity's
 * ChatRoom updated with the new name and avatar, or errors when nothing changed.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.rxtest.RxThrowable;

import rx.Observable;
import rx.Subscriber;

class RoomSaveSubscribe implements Observable.OnSubscribe {
    final GroupDataEditActivity activity;

    RoomSaveSubscribe(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        subscribeSave((Subscriber) o);
    }

    public void subscribeSave(Subscriber<? super ChatRoom> subscriber) {
        // Kept on the activity because SaveResultFunc later copies it into groupName after saving.
        activity.newGroupName = activity.groupNameView.getText().toString().trim();
        // Only when both the name and the picture are unchanged does it error, with code 1 and a
        // message that SaveErrorAction shows as is.
        if (activity.originalGroupName.equals(activity.newGroupName) && activity.pictureUrl.equals(activity.avatarUrl)) {
            subscriber.onError(new RxThrowable(1, "还未修改资料"));
        } else {
            // Mutates the activity's own ChatRoom before emitting, so the activity holds the new
            // values even if the save later fails.
            activity.chatRoom.setRoomName(activity.newGroupName);
            activity.chatRoom.setRoomPictrueUrl(activity.avatarUrl);
            subscriber.onNext(activity.chatRoom);
            subscriber.onCompleted();
        }
    }
}
