/*
 * Filters a list as the user types. The constructor inflates the no-result header, attaches a
 * SearchTextWatcher and builds an RxJava pipeline fed by onTextChanged. In that pipeline,
 * SearchBoxToggle and NonEmptyTextFilter run on the main thread and SearchFunction matches items
 * on the computation scheduler. ResultConsumer or ErrorConsumer then receives the outcome back on
 * the main thread. These helpers read and write the package-private fields directly.
 */
package com.hk515.utils;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.hk515.docclient.R;

import java.util.List;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class SearchListController {
    PublishSubject<Editable> textChanges;
    List<Object> items;
    List<View> extraViews;
    List<TextProvider> textProviders;
    EditText searchInput;
    View emptyView;
    ListView listView;
    View headerView = null;
    /**
     * True while headerView is attached to listView.
     */
    boolean headerShown = false;
    private Activity activity;
    FilterResultListener resultListener;

    public SearchListController(
            Activity activity,
            EditText searchInput,
            @Nullable View emptyView,
            ListView listView,
            FilterResultListener resultListener,
            List items,
            @Nullable List<View> extraViews,
            List<TextProvider> textProviders) {
        this.activity = activity;
        this.searchInput = searchInput;
        this.emptyView = emptyView;
        this.listView = listView;
        this.items = items;
        this.extraViews = extraViews;
        this.textProviders = textProviders;
        this.resultListener = resultListener;
        setHeaderView(LayoutInflater.from(activity).inflate(R.layout.header_no_search_result, null));
        addTextWatcher();
        setupSearchPipeline();
    }

    private void setupSearchPipeline() {
        // textChanges exists only after this runs, so onTextChanged must not be called before the
        // constructor finishes.
        textChanges = PublishSubject.create();
        textChanges.observeOn(AndroidSchedulers.mainThread())
                .map(new SearchBoxToggle(this))
                .filter(new NonEmptyTextFilter(this))
                .observeOn(Schedulers.computation())
                .map(new SearchFunction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this),new ErrorConsumer(this));
    }

    public void onTextChanged(Editable s) {
        textChanges.onNext(s);
    }

    // true when every character of text occurs somewhere in search
    final boolean containsAll(String text, String search) {
        boolean contains = false;
        for (int i = 0; i < text.length(); i++) {
            if (!search.contains(String.valueOf(text.charAt(i)))) {
                return contains;
            }
        }
        contains = true;
        return contains;
    }

    public void addTextWatcher() {
        if (searchInput != null) {
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public interface FilterResultListener {
        void onResult(Object result);
    }

    public interface TextProvider {
        String getSearchText(Object object);
    }
}
