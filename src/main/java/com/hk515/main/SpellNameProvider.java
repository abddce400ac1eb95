/*
 * Search text provider that returns each item's spell name, so filtering matches against pinyin
 * names; items must be BaseFriendInfo.
 */
package com.hk515.main;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.SearchListController;

/**提供搜索用的拼音名
 * */
class SpellNameProvider implements SearchListController.TextProvider {
    private final AddPatientActivity activity;

    SpellNameProvider(AddPatientActivity activity) {
        this.activity = activity;
    }

    public String getSearchText(Object item) {
        return ((BaseFriendInfo) item).getSpellName();
    }
}
