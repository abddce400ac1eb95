/*
 * Lets the user download one document, passed in the DATA extra as a DocumentModel, after checking
 * points. initData shows its name, size and point cost, then posts a request for the user's own
 * points. onRestart repeats that request so the balance is fresh after returning from another
 * screen. A download tap does one of three things: rejects a document already downloaded, shows a
 * confirm dialog handled by DownloadConfirmListener, or warns of a low balance. downloadFile
 * fetches the PDF to local storage, addDownloadRecord posts the document id, and every reply goes
 * to a listener object that receives this activity.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.set.integral.IntegralInstructionActivity;
import com.hk515.entity.DocumentModel;
import com.hk515.util.DimenUtil;
import com.hk515.utils.DocumentOpener;
import com.hk515.utils.FileUtils;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档下载界面
 */
public class DocumentDownloadActivity extends BaseActivity implements View.OnClickListener {

    private TextView questionText;
    private TextView fileNameText;
    /**
     * Points the document costs, taken from getBusinessScore; it stays 0 when no document was
     * passed.
     */
    private int requiredScore = 0;
    TextView userScoreText;
    private TextView requiredScoreText;
    Button downloadButton;
    /**
     * The user's points, compared with requiredScore on a download tap. This class never assigns
     * it, so it is 0 until it is set from outside.
     */
    int userScore = 0;
    /**
     * 文档实体（跳转传递过来的）
     */
    DocumentModel document;
    /**
     * True between onPause and onResume, so code holding this activity can tell whether it is in
     * the foreground.
     */
    boolean paused = false;
    /**
     * Created with the field initialisers, so it exists before onCreate runs.
     */
    Handler handler = new DownloadHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.literature_guide_download);
        initViews();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the balance whenever the activity comes back from being stopped, for example
        // after the points instruction screen opened from txt_question.
        loadUserScore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void initViews() {
        setTitleText("下载");
        setRightButtonVisibility(View.GONE);
        questionText = (TextView) this.findViewById(R.id.txt_question);
        fileNameText = (TextView) this.findViewById(R.id.txt_file_name);
        downloadButton = (Button) this.findViewById(R.id.btn_download);
        requiredScoreText = (TextView) this.findViewById(R.id.score_need_two);
        userScoreText = (TextView) this.findViewById(R.id.score_has_two);
    }

    public void initData() {
        downloadButton.setOnClickListener(this);
        questionText.setOnClickListener(this);
        document = (DocumentModel) this.getIntent().getSerializableExtra(
                "DATA");
        // Without a DATA extra nothing is shown, requiredScore stays 0 and the user score is never
        // requested, and the download button then does nothing.
        if (document != null) {
            // Example: title "Guide" with size "1.2M" shows as Guide.pdf, four spaces and (1.2M).
            fileNameText.setText(document.getTitle() + ".pdf" + "    ("
                    + document.getFileSize() + ")");
            requiredScore = document.getBusinessScore();
            requiredScoreText.setText("" + requiredScore);
            loadUserScore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_question:
                startActivity(new Intent(this, IntegralInstructionActivity.class));
                break;
            case R.id.btn_download:
                if (document != null) {
                    //判断当前文档是否被下载过，如果下载过，则不再进行扣除积分操作
                    if (document.isDownload()) {
                        ToastUtils.showToast("该文件已下载");
                        // A document already marked as downloaded never reaches the confirm
                        // dialog, so its points are not taken again, and further taps on the
                        // button are turned off.
                        downloadButton.setClickable(false);
                    } else {
                        // An equal balance is enough: requiredScore 5 with userScore 5 opens the
                        // dialog, while 5 against 3 shows the low-balance toast.
                        if (requiredScore <= userScore) {
                            DimenUtil.showChoiceDialog(this, "您确定要下载“" + document.getTitle() + "”吗？",
                                    new String[]{"确定", "取消"}, new DownloadConfirmListener(this), null);
                        } else {
                            ToastUtils.showToast(
                                    "积分余额不足，暂不能下载文档");
                        }
                    }
                }
                break;
        }
    }

    /**
     * @param url 下载地址
     */
    public void downloadFile(String url) {
        String doc = url;
        // DocumentOpener derives the local PDF file from the URL.
        File target = DocumentOpener.getPdfFileByUrl(doc, true);
        //如果文件存在，而且文档大小不大于0，则进行删除对应的文件操作
        if (target.exists() && target.length() <= 0) {
            target.delete();
        }

        if (FileUtils.isStorageAvailable()) {
            HttpUtils httpUtils = new HttpUtils();
            // A fresh HttpUtils is built for each download with at most 3 request threads. The
            // download call has auto-resume on and auto-rename off, and FileDownloadCallBack gets
            // this activity and the target file.
            httpUtils.configRequestThreadPoolSize(3);
            httpUtils.download(doc, target.getPath(), true, false,
                    new FileDownloadCallBack(this, target));
        } else {
            ToastUtils.showToast(
                    "手机存储空间不足， 或是您未插入存储卡！");
        }
    }

    /**
     * 添加下载记录
     */
    public void addDownloadRecord() {
        HttpHelper.showProgressDialog(this);
        // The button is turned off before the request so a second tap can't post the record twice.
        downloadButton.setClickable(false);
        JSONObject jsonObject = new JSONObject();
        try {
            // If putting the id fails, the empty object is still posted.
            jsonObject.put("DocumentId", document.getId());
        } catch (JSONException e) {
        }
        HttpHelper.post(this, jsonObject,
                "MedicalDocument/AddMedicalDocumentDownload",
                new AddDownloadRecordListener(this));
    }

    public void loadUserScore() {
        // Posts an empty body, and UserScoreListener receives this activity to handle the reply.
        HttpHelper.post(this, new JSONObject(), "Score/GetUserScore",
                new UserScoreListener(this));
    }

}
