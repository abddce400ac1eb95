/*
 * A full-screen image gallery. The launching intent supplies the URL list, the start index and the
 * save permission. An adapter builds one ImageDetailFragment per URL. Page changes update a
 * position indicator and currentPosition. Saving asks for confirmation in a dialog, copies the
 * current page's drawable on a worker thread, and reports back to handler as a message with code
 * saveMsgWhat.
 */
package com.hk515.utils.image_pager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{


    /**
     * Message code shared by SaveImageTask, which sends the save result, and SaveResultHandler,
     * which reacts to it.
     */
    static final int saveMsgWhat = 4;
    /**
     * Zero-based index of the visible page. onPageSelected keeps it current, and the save task
     * reads it to choose both the URL and the fragment.
     */
    int currentPosition = 0;
    ArrayList<String> imageUrls = new ArrayList<>();
    HackyViewPager pager;
    /**
     * readIntent overwrites this value, and a missing "can_save" extra gives false.
     */
    private boolean canSave = true;
    private TextView indicatorText;
    private ImageButton saveButton;
    private DialogHelper.ChoiceCallback saveCallback = null;


    Handler handler = new SaveResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        setHandler(handler);
        setPageName("yk1610");
        initViews();
        // The intent must be read before the adapter is built, because the adapter takes imageUrls
        // when it is constructed.
        readIntent(getIntent());

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        pager.setAdapter(adapter);
        if(!canSave){
            saveButton.setVisibility(View.GONE);
        }
        // The indicator is first written for page 1, whatever currentPosition holds.
        String indicatorString = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicatorText.setText(indicatorString);

        // A position restored from onSaveInstanceState takes precedence over the intent's start
        // index.
        if(savedInstanceState != null){
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        pager.setCurrentItem(currentPosition);
    }

    private void initViews() {
        pager = (HackyViewPager)findViewById(R.id.pager);
        indicatorText = (TextView)findViewById(R.id.text_indicator);
        saveButton = (ImageButton)findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        pager.setOnPageChangeListener(this);
    }

    private void readIntent(Intent intent) {
        if(intent != null){
            currentPosition = intent.getIntExtra("image_index",0);
            imageUrls = intent.getStringArrayListExtra("image_urls");
            canSave = intent.getBooleanExtra("can_save",false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
            DialogHelper.showCancelConfirm(this, 0, "保存到手机？", getSaveCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog callback once and reuses it for every save click.
     */
    private DialogHelper.ChoiceCallback getSaveCallback(){
        if(saveCallback == null){
            saveCallback = new SaveDialogCallback(this);
        }
        return saveCallback;
    }


    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int pos) {
        // pos is zero-based, so the second page (pos 1) of 5 is formatted with 2 and 5.
        String indicatorString = getString(R.string.viewpager_indicator, pos + 1, pager.getAdapter().getCount());
        indicatorText.setText(indicatorString);
        currentPosition = pos;
    }

    /**
     * Builds every page fragment up front, in URL order, so fragments.get(i) belongs to
     * urls.get(i). SaveImageTask relies on this pairing to read the visible page's drawable.
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {

        public ArrayList<String> urls;
        ArrayList<ImageDetailFragment> fragments = new ArrayList<>();

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls) {
            super(fm);
            this.urls = urls;
            fragments.clear();
            for (String url: urls) {
                fragments.add(ImageDetailFragment.newInstance(url));
            }
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
