/*
 * Reads the device contacts, sorted by sort_key, into the activity's refreshDoctors list. A
 * contact is kept only if it has a phone number, and only its first number is used. After a full
 * read, numbers are stripped, each entry gets state 3, and "#"-initial contacts move to the end.
 * The result goes to the handler as message 5 with success true. Any failure sends message 5 with
 * success false instead.
 */
package com.hk515.group;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class LoadContactsRunnable implements Runnable {

    final PhoneContactActivity activity;

    LoadContactsRunnable(PhoneContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first, so a repeated run does not append duplicates.
        this.activity.refreshDoctors.clear();
        ContentResolver resolver = this.activity.getContentResolver();
        // Projection order fixes the column indexes used below: 0 name, 1 sort_key, 2 _id.
        Cursor contactCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name", "sort_key", "_id"}, null, null, "sort_key");
        boolean loaded;
        if (contactCursor != null) {
            try {
                while (contactCursor.moveToNext()) {
                    DoctorInfo info = new DoctorInfo();
                    String name = contactCursor.getString(0);
                    info.setName(name);
                    info.setFirstPinYin(AppUtils.getFirstLetter(name));
                    String contactId = contactCursor.getString(2);
                    // One phone query is made per contact, matched on its contact id.
                    Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=" + contactId, null, null);
                    // A contact with no phone row is skipped.
                    if (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        info.setPhoneNumber(phoneNumber);
                        // The phone number is also stored as the hospital text.
                        info.setHospital(phoneNumber);
                        this.activity.refreshDoctors.add(info);
                    }

                    phoneCursor.close();
                }

                loaded = true;
            } catch (Exception e) {
                // A failure mid-loop may leave refreshDoctors partly filled.
                RequestHelper.sendResultMessage(this.activity.handler, 5, false, null, 0);
                loaded = false;
            } finally {
                // The contacts cursor is closed on both success and failure.
                contactCursor.close();
            }
        } else {
            RequestHelper.sendResultMessage(this.activity.handler, 5, false, null, 0);
            loaded = false;
        }

        if (loaded) {
            // Normalize phone numbers and move contacts without a letter index ("#") to the end
            for (int index = this.activity.refreshDoctors.size() - 1; index >= 0; --index) {
                DoctorInfo info = this.activity.refreshDoctors.get(index);
                // E.g. "+1 555-0100" becomes "15550100".
                info.setPhoneNumber(info.getPhoneNumber().replace("+", "").replace("-", "").replace(" ", ""));
                info.setState(3);
                if (info.getFirstPinYin().equals("#")) {
                    this.activity.refreshDoctors.remove(index);
                    this.activity.refreshDoctors.add(info);
                }
            }

            RequestHelper.sendResultMessage(this.activity.handler, 5, true, null, 0);
        }

    }
}
