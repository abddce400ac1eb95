/*
 * Abstract push-message list screen that loads messages through subclass hooks and shows them in a
 * pull-to-refresh list. onCreate inflates the list layout and checks the login. It then wires the
 * refresh layout, calls initViews and initListeners, and loads the first page with
 * fetchMessages(0) and convertMessages. A top pull fetches older messages, using the current count
 * as the skip, and puts them at the front of the same messages list that the adapter from
 * createAdapter holds. A long press on a tagged message opens a delete confirmation whose callback
 * receives that PushMessage.
 */
package com.hk515.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.PushMessage;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePushMessageListActivity extends BaseActivity implements View.OnLongClickListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Message code that loadFirstPage posts, with a delay, to handler once the first page is in
     * the list.
     */
    private final int messageWhat = 101;
    protected SwipyRefreshLayout refreshLayout;
    protected ListView listView;
    /**
     * The same list object is handed to createAdapter, so later in-place changes reach the adapter
     * through notifyDataSetChanged.
     */
    protected List messages = new ArrayList();
    protected BaseAdapter adapter;
    private Handler handler = new ScrollToBottomHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        // A logged-out user sees a toast and the screen closes before the setup below.
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.showToast("还未登录");
            finish();
            return;
        }
        refreshLayout.setEnabled(true);
        refreshLayout.initStyle();
        refreshLayout.setOnRefreshListener(this);
        initViews();
        initListeners();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // The first page uses skip 0. The adapter is created here only when this page has data;
        // otherwise a later top pull creates it.
        ArrayList chatMessages = fetchMessages(0);
        if (chatMessages != null && chatMessages.size() > 0) {
            messages.clear();
            messages.addAll(convertMessages(chatMessages));
            adapter = createAdapter(messages);
            listView.setAdapter(adapter);
            // The handler gets messageWhat 150 ms later, after setAdapter has already run.
            handler.sendEmptyMessageDelayed(messageWhat, 150);
        } else {
            RequestHelper.showNoData(this);
        }
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract ArrayList<ChatMessage> fetchMessages(int skip);

    protected abstract ArrayList convertMessages(ArrayList<ChatMessage> fetchMessages);

    protected abstract BaseAdapter createAdapter(List messages);

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        List newData;
        switch (direction) {
            case TOP:
                // A top pull skips the number of messages already held and prepends the older
                // page. If the adapter is still null it is created once data arrives.
                // setRefreshing(false) is called in both branches.
                newData = convertMessages(fetchMessages(messages.size()));
                // convertMessages is called even when fetchMessages returns null, so subclasses
                // must accept a null argument.
                if (newData != null && newData.size() > 0) {
                    // Older messages go to index 0. For example, with 20 messages held the call
                    // uses skip 20, and the returned page ends up above those 20.
                    messages.addAll(0, newData);//前置
                    if (adapter == null) {
                        adapter = createAdapter(messages);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast("没有更多历史数据了");
                }
                refreshLayout.setRefreshing(false);
                break;
            case BOTTOM:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.ll_content:
                Object object = view.getTag(R.id.tag_click_content);
                if (object != null) {
                    // The cast assumes the tag is a PushMessage; a tag of any other type throws
                    // ClassCastException here.
                    PushMessage pushMessage = (PushMessage) object;
                    if (pushMessage.get_id() != 0) {
                        DialogHelper.showCancelConfirm(this, 0, "删除此条消息吗？", new DeletePushMessageCallback(this, pushMessage));
                        return true;
                    }
                    break;
                }

        }
        return false;
    }

    protected abstract boolean deleteMessage(long id);
}
