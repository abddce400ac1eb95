/*
 * Screen that shows stored chat data as text. Each of three buttons loads every conversation,
 * vcard or chat message from its DAO on an io thread. The shared queryFunc joins the list into one
 * String on a computation thread. onSuccess then receives it on the main thread, and onError
 * receives any failure from the chain. ButterKnife binding in initViews must run before clicks can
 * reach onClick.
 */
package com.hk515.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DbLookActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.text_content)
    TextView text_content;

    /**
     * The three RxJava callbacks are created once per activity and reused by every query.
     */
    private Func1<List<Object>, String> queryFunc = new ObjectListJoiner(this);
    private Action1<String> onSuccess = new DbLookTextAction(this);
    private Action1<Throwable> onError = new DbLookErrorAction(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_look);
        initViews();
    }

    private void initViews() {
        // Runs after setContentView so that text_content and the buttons can be found in the
        // inflated layout.
        ButterKnife.bind(this);
        TopBarUtils.createTopbarForActivity(this).setTitle("数据库");
    }

    @Override
    @OnClick({R.id.btn_message, R.id.btn_vcard, R.id.btn_conversation})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conversation:
                // The DAO calls run inside the chain on the io scheduler, followed by the
                // joining and the display.
                runDeferredQuery(new Func0<List<Object>>() {
                    @Override
                    public List<Object> call() {
                        return ConversationDao.getAllConversations();
                    }
                });
                break;
            case R.id.btn_vcard:
                runDeferredQuery(new Func0<List<Object>>() {
                    @Override
                    public List<Object> call() {
                        return VcardDao.getAll();
                    }
                });
                break;
            case R.id.btn_message:
                runDeferredQuery(new Func0<List<Object>>() {
                    @Override
                    public List<Object> call() {
                        return ChatMessageStore.queryAllMessages();
                    }
                });
                break;
        }
    }

    /**
     * Observable.just receives a list the caller has already loaded, so subscribeOn(io) does not
     * move that loading off the caller's thread. Only the joining and the display change threads.
     */
    private void runQuery(List<Object> objects) {
        Observable.just(objects)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(queryFunc)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError);
    }

    private void runDeferredQuery(final Func0<List<Object>> loader) {
        // defer postpones loader.call() until subscription, which subscribeOn places on an io
        // thread. An exception thrown by the DAO inside defer therefore arrives at onError instead
        // of escaping onClick.
        Observable.defer(new Func0<Observable<List<Object>>>() {
            @Override
            public Observable<List<Object>> call() {
                return Observable.just(loader.call());
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .map(queryFunc)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError);
    }

}
