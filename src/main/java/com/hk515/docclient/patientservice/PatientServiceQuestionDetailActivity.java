/*
 * Shows one patient's question-and-reply conversation, loads it from the server, and lets the
 * doctor send text or a photo, delete one message, clear the history, and copy or forward a
 * message. Each server call runs on a worker thread. The thread builds a JSON body with the login
 * credentials, wraps it through Encryption into ParaHashCBC and ParaHashMd5, and posts it through
 * JsonLoading. A Handler or Runnable then applies the result on the main thread by rebuilding or
 * updating list and its QuestionAdapter. A long press on a row records that row's id, type and
 * text in fields, and the context menu later acts on those fields. initControll must run before
 * initClick, because the listeners use the views it looks up.
 */
package com.hk515.docclient.patientservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.utils.ImageUtils;
import com.hk515.common.Encryption;
import com.hk515.common.MyListViewOfChat;
import com.hk515.common.SelectPicPopupWindow;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.UserAct;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.docclient.workstation.SixinotherAct;
import com.hk515.entity.NewQuestionOrReply;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.hk515.upgrade.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 描述：患者服务问答
 */
public class PatientServiceQuestionDetailActivity extends BaseActivity implements MyListViewOfChat.IXListViewListener {

    /**
     * Posts loadMoreRunnable from the pull-down refresh thread. onRefresh is its only user, and
     * the list only fires that callback after setXListViewListener runs when a load has rows.
     */
    private Handler mHandler;

    private Button btnTopMore;
    private Button btn_back;
    private Button btn_find;
    private Button btn_send;

    private EditText et_input;

    private MyListViewOfChat lv;

    /**
     * Posts showListRunnable from the first-load thread, so initControll creates it before getList
     * starts that thread.
     */
    private Handler handler;

    /**
     * Rows on screen, with older history inserted at index 0 and newer rows last. The adapter
     * holds this same reference, so clear and addAll here change what it shows and must be
     * followed by notifyDataSetChanged or a new adapter. It stays null until the first load
     * finishes.
     */
    private List<NewQuestionOrReply> list;
    /**
     * Whole conversation returned by a successful SendReplyMsg call; handler_send replaces list
     * with it. It stays null until a send succeeds and its reply is parsed.
     */
    private List<NewQuestionOrReply> sendList;
    /**
     * Conversation returned by a successful DeleteQuestionItem call, which handler_deleteMsg
     * copies into list.
     */
    private List<NewQuestionOrReply> deleteList;

    /**
     * One page fetched by onRefresh on a worker thread and read by loadMoreRunnable after the
     * post.
     */
    private List<NewQuestionOrReply> tempList;

    /**
     * Camera capture target, which the crop step later reads as its source.
     */
    private final String IMAGE_FILE_LOCATION = "file:///sdcard/imagePhoto.jpg";//temp file

    /**
     * imageUri receives the camera shot; photoUri is the gallery or crop result that is decoded
     * and sent. photoUri's timestamped name is fixed once in onCreate and reused for every pick in
     * this activity.
     */
    private Uri imageUri, photoUri;//The Uri to store the big bitmap
    /**
     * Decoded image waiting to be sent; handler_send sets it back to null after a successful send.
     */
    private Bitmap photo;

    private QuestionAdapter adapter;

    /**
     * "0" until a logged-in user supplies the real id; sent as CurrentUserId with each reply.
     */
    private String UserID = "0";
    private String PatientUserName;
    /**
     * The patient this conversation is with, sent with every request; -1 if the launching intent
     * lacks the extra.
     */
    private int PatientUserID = 0;

    /**
     * Pull-down refresh fetches older history starting at page 2, because getList already loaded
     * page 1. Every handler that reloads the list from the server resets this to 2, and
     * loadMoreRunnable advances it after each fetch that returns rows. For example, the first
     * refresh requests page 2 and leaves the value at 3.
     */
    private int pageIndex = 2;

    /**
     * Text of the next send; sendQuestion empties it for image sends.
     */
    private String QuestionCentent = "";
    /**
     * Base64 PNG data for image sends, and empty for text sends.
     */
    private String SourceStream;
    /**
     * Set by the row long-press listener; -1 means no row has been chosen, and the delete menu
     * item refuses to run.
     */
    private int QuestionID = -1;
    private boolean IsQuestion = false;
    /**
     * Type of the long-pressed row: 0 is text and 1 is an image, as the adapter's branch shows; -1
     * until a row is chosen.
     */
    private int qType = -1;
    /**
     * Payload for copy and forward: the text of a text row or the full-size image path of an image
     * row.
     */
    private String SendString = "";

    /**
     * Credentials put into every request body; both stay "0" when isLogin is false.
     */
    private String Username = "0";
    private String Password = "0";

    private SelectPicPopupWindow menuWindow;

    /**
     * Screen size from onCreate, passed as the crop output size. These are static, so all
     * instances share them.
     */
    public static int displayWidth;
    public static int displayHeight;

    /**
     * Unread count from the launching intent. getQuizList sets it to 0 after the first successful
     * load, so its update broadcast fires at most once per visit.
     */
    private int PatientService_notCount = -1;
    private int patientService_position = -1;

    boolean IsForce = false;
    private String UpdateString = "有新版本发布是否现在更新?";

    /**
     * Item ids for the row context menu, matched again in onContextItemSelected.
     */
    private static final int CONTEXT_MENU_DEL = 0;
    private static final int CONTEXT_MENU_COPY = 1;
    private static final int CONTEXT_MENU_SEND = 2;
    private static final int CONTEXT_MENU_CANCEL = 3;

    /**
     * Holds the patientService_isClear flag, written when the screen closes with an empty
     * conversation.
     */
    private SharedPreferences mPerferences;

    /**
     * Loading view shown until showListRunnable hides it after the first load.
     */
    private View ll_progress;

    /**
     * The two Uris and the display size are set before initControll, because the capture and crop
     * paths read them later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question_detail);
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        // Built with getPhotoFileName, which gives a name of the form IMG_yyyyMMdd_HHmmss.jpg with
        // the current time filled in.
        photoUri = Uri.parse("file:///sdcard/" + getPhotoFileName());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        initControll();
        initClick();
    }

    /**
     * Handles only the first back event of a press; a held key repeats with getRepeatCount above 0
     * and is passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isKey = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // Records that the history is now empty so the screen that opened this one can react.
            // While the first load is still running, list is null and no flag is written.
            if (list != null && !"".equals(list) && list.size() <= 0)
            {
                mPerferences.edit().putBoolean("patientService_isClear", true).commit();
            }

            finish();
        }
        else
        {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }

    /**
     * Acts on the row chosen by the last long press, through QuestionID, IsQuestion, qType and
     * SendString. Every choice returns true to mark the event as handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case CONTEXT_MENU_DEL:
            {
                // No row has been long-pressed yet, so no message id is available to delete.
                if (QuestionID == -1)
                {
                    MessShow("请重新操作");
                }
                else
                {
                    showLoading("提示", "正在删除请稍候！");
                    // The delete runs off the main thread; handler_deleteMsg dismisses the dialog
                    // shown above and applies the result.
                    Thread thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            deleteMsg(QuestionID, IsQuestion);
                        }
                    });
                    thread.start();
                }
            }
            break;
            case CONTEXT_MENU_COPY: {
                ClipboardManager clip;
                clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the text of the long-pressed text row; the menu offers this item only
                // when qType is 0.
                clip.setText(SendString);
            }
            break;
            case CONTEXT_MENU_SEND: {
                // Maps the row type to the forward screen's stringtype: text (0) gives 1, image
                // (1) gives 2, anything else gives -1. For example, forwarding an image row sends
                // stringtype 2 with its full-size image path as copyString.
                int mtype;
                if (qType == 0) {
                    mtype = 1;
                } else if (qType == 1) {
                    mtype = 2;
                } else {
                    mtype = -1;
                }
                Intent myintent = new Intent(PatientServiceQuestionDetailActivity.this, SixinotherAct.class);
                myintent.putExtra("copyString", SendString);
                myintent.putExtra("stringtype", mtype);
                startActivity(myintent);
            }
            break;
            case CONTEXT_MENU_CANCEL:
                break;
        }

        return true;
    }

    /**
     * Runs after the row's long-click listener has already set qType, which is why the copy item
     * can be limited to text rows.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("提示");

        menu.add(0, CONTEXT_MENU_DEL, 1, "删除消息");
        if (qType == 0) {
            menu.add(0, CONTEXT_MENU_COPY, 2, "复制消息");
        }
        menu.add(0, CONTEXT_MENU_SEND, 3, "转发");
        menu.add(0, CONTEXT_MENU_CANCEL, 4, "取消");
    }

    /**
     * Handles the attachment popup. It dismisses the popup first, then passes the camera button
     * imageUri and the album button photoUri to the inherited pick helpers.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            menuWindow.dismiss();

            switch (v.getId())
            {
                case R.id.btn_take_photo:
                    // 拍照
                    doPickPhotoAction2(imageUri);
                    break;

                case R.id.btn_pick_photo:
                    // 从相册中选取
                    doPickPhotoAction(photoUri);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Request 1 is the camera result; when it is OK, it crops imageUri to the screen size into
     * photoUri and asks for request 2. Request 2 decodes photoUri and sends it as an image
     * message. This second case checks only that data is present, not resultCode.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 1:
                if (resultCode == RESULT_OK) {
                    cropImageUri(imageUri, displayWidth, displayHeight, 2, photoUri);
                }
                break;
            case 2:
                if (data != null && !data.equals("")) {
                    try {
                        // If decoding throws, photo keeps its previous value, and the send below
                        // starts only when that value is non-null.
                        photo = ImageUtils.decodeUri(this, photoUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (photo != null && !photo.equals("")) {
                        showLoading("提示", "正在发送请稍候！");
                        Thread thread = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Mode 1 sends photo as Base64 PNG with empty text.
                                sendQuestion(1);
                            }
                        });
                        thread.start();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        // Fetches the older page pageIndex on a worker thread and hands it to loadMoreRunnable on
        // the main thread. pageIndex is only read here; only loadMoreRunnable advances it.
        new Thread() {
            @Override
            public void run()
            {
                super.run();
                // 获取聊天记录
                tempList = getQuizList(pageIndex);
                mHandler.post(loadMoreRunnable);
            }
        }.start();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 描述：控件初始化
     */
    private void initControll() {
        // Private preferences file that holds the patientService_isClear flag.
        mPerferences = getSharedPreferences("doctor_patientService", MODE_PRIVATE);

        Intent intent = getIntent();
        // Missing extras give PatientUserID -1 and an unread count of 0; a count of 0 means no
        // update broadcast is sent.
        PatientUserID = intent.getIntExtra("PatientUserID", -1);
        PatientUserName = intent.getStringExtra("PatientUserName");
        PatientService_notCount = intent.getIntExtra("PatientService_notCount", 0);
        patientService_position = intent.getIntExtra("patientService_position", 0);

        // The title shows the patient's name, and the top-right button is relabelled as the
        // clear-history action.
        setText(R.id.topMenuTitle, PatientUserName);
        setText(R.id.btnTopMore, "清空记录");

        // isLogin and info come from BaseActivity. Without a login, the credential fields keep
        // their "0" defaults.
        if (isLogin) {
            UserID = info.getId();
            Username = info.getLoginName();
            Password = info.getPassword();
        }

        ll_progress = findViewById(R.id.ll_progress);
        lv = (MyListViewOfChat) findViewById(R.id.lv);

        btn_find = (Button) findViewById(R.id.btn_find);
        btn_send = (Button) findViewById(R.id.btn_send);

        btnTopMore = (Button) findViewById(R.id.btnTopMore);
        btn_back = (Button) findViewById(R.id.btn_back);
        et_input = (EditText) findViewById(R.id.et_input);

        handler = new Handler();
        // Starts the first load on a worker thread. mHandler is created afterwards, since only a
        // later pull-down refresh uses it.
        getList();
        mHandler = new Handler();
    }

    /**
     * 描述：控件点击
     */
    private void initClick()
    {
        // Same exit rule as the back key: the empty-history flag is saved before finish.
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (list != null && !"".equals(list) && list.size() <= 0) {
                    mPerferences.edit().putBoolean("patientService_isClear", true).commit();
                }
                finish();
            }
        });

        // Clears the whole conversation with this patient on the server; handler_clear empties the
        // list on success.
        btnTopMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showLoading("提示", "正在清空请稍候！");
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        clearMsg(PatientUserID);
                    }
                });
                thread.start();
            }
        });

        // 发送附件菜单
        btn_find.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hides the keyboard so the attachment popup is not covered by it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(PatientServiceQuestionDetailActivity.this, itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.question_sent), Gravity.BOTTOM
                        | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }
        });

        // 发送文字
        btn_send.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Text sends always carry an empty SourceStream, so a leftover image is never
                // attached.
                SourceStream = "";

                QuestionCentent = et_input.getText().toString().trim();
                // Input is trimmed, so whitespace-only text is rejected with a message. The box is
                // cleared before the request starts, so the text is not restored if the send
                // fails.
                if (QuestionCentent != null && !"".equals(QuestionCentent))
                {
                    et_input.setText("");
                    showLoading("提示", "正在发送请稍候！");
                    Thread thread = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sendQuestion(2);
                        }
                    });
                    thread.start();
                }
                else
                {
                    MessShow("回复内容不能为空！");
                }
            }
        });
    }

    /**
     * Loads page 1 on a worker thread, then posts showListRunnable through handler to build the
     * adapter on the main thread.
     */
    private void getList(){
        new Thread(){
            public void run() {
                super.run();
                list = getQuizList(1);
                handler.post(showListRunnable);
            };
        }.start();
    }

    /**
     * 使用当前系统时间作为上传图片的名称
     *
     * @return 图片文件名
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName()
    {
        // The quoted 'IMG' is literal text and the rest are date fields. The name has one-second
        // resolution and gets ".jpg" appended.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 下拉、上拉刷新调用
     */
    private void onLoad()
    {
        // Ends both the refresh and the load-more indicators of the list.
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    /**
     * Asks the server to clear the whole conversation with otherUserId. It always reports back
     * through handler_clear, even when parsing throws, so the progress dialog is always dismissed.
     */
    private void clearMsg(int otherUserId){

        boolean IsSuccess = false;

        String ReturnMessage = "您的网络不太给力，请稍候再试！";

        IJsonLoading jsonHelper = new JsonLoading();
        try{
            JSONStringer jsonObj = new JSONStringer().object()
                    .key("Username").value(Username)
                    .key("Password").value(Password)
                    .key("FamilyUserId").value(otherUserId)
                    .key("PlatformType").value(1)
                    .endObject();
            // Request envelope used by every call here: the plain JSON text goes through
            // Encryption.getEncryption, whose CBCString entry is sent, and an MD5 of the same text
            // is sent alongside it.
            Map<String, String> cbcMap = Encryption.getEncryption(jsonObj.toString());
            String MD5String = Encryption.getMD5(jsonObj.toString());
            String CBCString = cbcMap.get("CBCString");

            // Assembling parameters.
            JSONStringer parameters = new JSONStringer().object()
                    .key("ParaHashCBC").value(CBCString)
                    .key("ParaHashMd5").value(MD5String)
                    .endObject();
            // The path is relative; JsonLoading supplies the rest of the address and returns the
            // parsed reply, or null.
            JSONObject res = jsonHelper.postLoading("DoctorQuestionService/EmptyQuestionsChat", parameters.toString());
            if (res != null && !"".equals(res))
            {
                // The default network-error text is replaced only by a non-empty server message.
                // If ReturnMessage is missing, getString throws after IsSuccess is read, so a true
                // result is still reported, with the default text.
                IsSuccess = res.getBoolean("IsSuccess");
                String rm = res.getString("ReturnMessage");
                if (rm != null && !"".equals(rm))
                {
                    ReturnMessage = rm;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        Message msg = handler_clear.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSuccess", IsSuccess);
        bundle.putString("ReturnMessage", ReturnMessage);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * Created during field initialisation on the main thread, so its messages run there. On
     * success it empties list in place and resets paging. notifyDataSetChanged is called only if
     * the list had rows, because the adapter is built only when a load returned rows.
     */
    private Handler handler_clear = new Handler(){
        @Override
        public void handleMessage(Message msg){
            pdDialog.dismiss();
            Bundle bundle = msg.getData();
            boolean IsSuccess = bundle.getBoolean("IsSuccess");
            String ReturnMessage = bundle.getString("ReturnMessage");
            if (IsSuccess)
            {
                pageIndex = 2;

                if (list != null && !"".equals(list) && list.size() >= 0)
                {
                    int sizetemp = list.size();
                    list.clear();
                    if (sizetemp > 0)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            else
            {
                MessShow(ReturnMessage);
            }
        }
    };

    /**
     * Deletes one record, with q_id and isQuestion taken from the long-pressed row. The reply's
     * ReturnData is the remaining conversation, which is parsed into deleteList. The result always
     * goes to handler_deleteMsg.
     */
    private void deleteMsg(int q_id,boolean isQuestion){

        boolean IsSuccess = false;

        String ReturnMessage = "您的网络不太给力，请稍候再试！";

        IJsonLoading jsonHelper = new JsonLoading();
        try{
            JSONStringer jsonObj = new JSONStringer().object()
                    .key("Username").value(Username)
                    .key("Password").value(Password)
                    .key("OtherUserID").value(PatientUserID)
                    .key("RecordId").value(q_id)
                    .key("IsQuestion").value(isQuestion)
                    .key("PlatformType").value(1)
                    .endObject();

            Map<String, String> cbcMap = Encryption.getEncryption(jsonObj.toString());
            String MD5String = Encryption.getMD5(jsonObj.toString());
            String CBCString = cbcMap.get("CBCString");

            // Assembling parameters.
            JSONStringer parameters = new JSONStringer().object()
                    .key("ParaHashCBC").value(CBCString)
                    .key("ParaHashMd5").value(MD5String)
                    .endObject();
            JSONObject res = jsonHelper.postLoading("DoctorQuestionService/DeleteQuestionItem", parameters.toString());
            if (res != null && !"".equals(res))
            {
                IsSuccess = res.getBoolean("IsSuccess");
                String rm = res.getString("ReturnMessage");
                if (rm != null && !"".equals(rm))
                {
                    ReturnMessage = rm;
                }
            }
            if (IsSuccess)
            {
                JSONArray array = res.getJSONArray("ReturnData");
                deleteList = new ArrayList<NewQuestionOrReply>();
                NewQuestionOrReply item;

                int arrayLength = array.length();
                if (arrayLength > 0)
                {
                    JSONObject obj;
                    // Same field mapping as in getQuizList, one NewQuestionOrReply per array
                    // element.
                    for (int i = 0; i < array.length(); i++)
                    {
                        obj = array.getJSONObject(i);
                        item = new NewQuestionOrReply();
                        item.setContent(obj.getString("Content"));
                        item.setCreateDate(obj.getString("CreateTime"));
                        item.setFace(obj.getString("Face"));
                        item.setID(obj.getInt("QuestionId"));
                        item.setMaxPath(obj.getString("MaxPic"));
                        item.setMinPath(obj.getString("MinPic"));
                        item.setQtype(obj.getInt("Qtype"));
                        item.setUserID(obj.getInt("UserID"));
                        item.setUserTypeID(obj.getInt("UserTypeID"));
                        item.setSex(obj.getInt("Sex"));
                        item.setIsQuestion(obj.getBoolean("IsQuestion"));
                        deleteList.add(item);
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        Message msg = handler_deleteMsg.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSuccess", IsSuccess);
        bundle.putString("ReturnMessage", ReturnMessage);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * On success it replaces list with the server's remaining conversation and resets pageIndex to
     * 2. It then rebuilds the adapter and scrolls to the newest row.
     */
    private Handler handler_deleteMsg = new Handler(){
        @Override
        public void handleMessage(Message msg){
            pdDialog.dismiss();
            Bundle bundle = msg.getData();
            boolean IsSuccess = bundle.getBoolean("IsSuccess");
            String ReturnMessage = bundle.getString("ReturnMessage");
            if (IsSuccess)
            {
                pageIndex = 2;
                if (list != null && !"".equals(list) && list.size() >= 0)
                {
                    int sizetemp = list.size();
                    list.clear();
                    if (sizetemp > 0)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    if (deleteList.size() > 0) {
                        list.addAll(deleteList);
                    }

                    if (list.size() == 0) {
                        // 没有数据
                        MessShow("没有数据！");
                        lv.mFooterView.hide();
                    } else {
                        // The footer appears only at 20 rows or more; for example, 19 remaining
                        // rows hide it and 25 show it.
                        if (list.size() < 20) {
                            lv.mFooterView.hide();
                        } else {
                            lv.mFooterView.show();
                        }
                        // A new adapter is built instead of calling notify, because no adapter
                        // exists when the first load was empty. The refresh listener is attached
                        // again at the same time.
                        adapter = new QuestionAdapter(PatientServiceQuestionDetailActivity.this, list);
                        lv.setAdapter(adapter);
                        lv.setXListViewListener(PatientServiceQuestionDetailActivity.this);
                        // Selecting position getCount scrolls the list to its last, newest row.
                        lv.setSelection(adapter.getCount());
                    }

                }
                else
                {
                    MessShow("没有数据！");
                }
            }
            else
            {
                MessShow(ReturnMessage);
            }
        }
    };

    /**
     * flags 1 sends photo as an image; any other value sends QuestionCentent as text. Image bytes
     * come from a PNG encode, where the quality 100 has no effect because PNG is lossless, then
     * Base64.DEFAULT, which breaks lines. The result always goes to handler_send.
     */
    private void sendQuestion(int flags)
    {
        if (flags == 1)
        {
            if (photo != null)
            {
                QuestionCentent = "";
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byta = baos.toByteArray();
                SourceStream = Base64.encodeToString(byta, Base64.DEFAULT);
            }
        }
        else
        {
            SourceStream = "";
        }

        // The message is obtained before the network call, and it is sent on every path below.
        Message msg = handler_send.obtainMessage();

        boolean IsSuccess = false;

        String ReturnMessage = "您的网络不太给力，请稍候再试！";

        IJsonLoading jsonHelper = new JsonLoading();
        try
        {
            // CurrentUserType is fixed at 2 and ExtendName at ".jpg" for both text and image
            // sends.
            JSONStringer jsonObj = new JSONStringer().object()
                    .key("Username").value(Username)
                    .key("Password").value(Password)
                    .key("OtherUserId").value(PatientUserID)
                    .key("CurrentUserId").value(UserID)
                    .key("CurrentUserType").value(2)
                    .key("Content").value(QuestionCentent)
                    .key("ExtendName").value(".jpg")
                    .key("SourceStream").value(SourceStream)
                    .key("PlatformType").value(1)
                    .endObject();

            Map<String, String> cbcMap = Encryption.getEncryption(jsonObj.toString());
            String MD5String = Encryption.getMD5(jsonObj.toString());
            String CBCString = cbcMap.get("CBCString");

            // Assembling parameters.
            JSONStringer parameters = new JSONStringer().object()
                    .key("ParaHashCBC").value(CBCString)
                    .key("ParaHashMd5").value(MD5String)
                    .endObject();
            // On success the reply's ReturnData holds the updated conversation, which is parsed
            // into sendList with the same mapping as getQuizList.
            JSONObject res = jsonHelper.postLoading("DoctorQuestionService/SendReplyMsg", parameters.toString());
            if (res != null && !"".equals(res))
            {
                IsSuccess = res.getBoolean("IsSuccess");
                String rm = res.getString("ReturnMessage");
                if (rm != null && !"".equals(rm))
                {
                    ReturnMessage = rm;
                }
                if (IsSuccess)
                {
                    JSONArray array = res.getJSONArray("ReturnData");
                    sendList = new ArrayList<NewQuestionOrReply>();
                    NewQuestionOrReply item;

                    int arrayLength = array.length();
                    if (arrayLength > 0)
                    {
                        JSONObject obj;
                        for (int i = 0; i < array.length(); i++)
                        {
                            obj = array.getJSONObject(i);
                            item = new NewQuestionOrReply();
                            item.setContent(obj.getString("Content"));
                            item.setCreateDate(obj.getString("CreateTime"));
                            item.setFace(obj.getString("Face"));
                            item.setID(obj.getInt("QuestionId"));
                            item.setMaxPath(obj.getString("MaxPic"));
                            item.setMinPath(obj.getString("MinPic"));
                            item.setQtype(obj.getInt("Qtype"));
                            item.setUserID(obj.getInt("UserID"));
                            item.setUserTypeID(obj.getInt("UserTypeID"));
                            item.setSex(obj.getInt("Sex"));
                            item.setIsQuestion(obj.getBoolean("IsQuestion"));
                            sendList.add(item);
                        }
                    }

                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("IsSuccess", IsSuccess);
        bundle.putString("ReturnMessage", ReturnMessage);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * On success it clears the input, the image fields and photo, resets pageIndex to 2, and
     * replaces list with sendList. On failure it only shows the message, and photo is kept.
     */
    private Handler handler_send = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            pdDialog.dismiss();

            Bundle bundle = msg.getData();
            boolean IsSuccess = bundle.getBoolean("IsSuccess");
            String ReturnMessage = bundle.getString("ReturnMessage");
            if (IsSuccess)
            {
                et_input.setText("");

                SourceStream = "";
                QuestionCentent = "";
                photo = null;

                pageIndex = 2;
                if (list != null && !"".equals(list))
                {
                    if (list.size() > 0)
                    {
                        list.clear();
                    }

                    // sendList is still null if the reply had no parsable ReturnData on the first
                    // send.
                    if (sendList != null && !"".equals(sendList))
                    {
                        if (sendList.size() > 0) {
                            list.addAll(sendList);
                        }
                    }

                    // Same footer rule and adapter rebuild as after a delete: 20 or more rows show
                    // the footer.
                    if (list.size() == 0) {
                        // 没有数据
                        MessShow("没有数据！");
                        lv.mFooterView.hide();
                    } else {
                        if (list.size() < 20) {
                            lv.mFooterView.hide();
                        } else {
                            lv.mFooterView.show();
                        }
                        adapter = new QuestionAdapter(PatientServiceQuestionDetailActivity.this, list);
                        lv.setAdapter(adapter);
                        lv.setXListViewListener(PatientServiceQuestionDetailActivity.this);
                        lv.setSelection(adapter.getCount());
                    }
                }

            }
            else
            {
                MessShow(ReturnMessage);
            }
        }
    };

    /**
     * Fetches one page, with page 1 the newest, and returns a new list. The list is empty when
     * there is no reply, IsSuccess is false or parsing throws. Rows keep the server's order and
     * are not merged into list here.
     */
    private List<NewQuestionOrReply> getQuizList(int pageI)
    {
        List<NewQuestionOrReply> lis = new ArrayList<NewQuestionOrReply>();

        boolean IsSuccess = false;

        IJsonLoading jsonHelper = new JsonLoading();
        try
        {
            JSONStringer jsonObj = new JSONStringer().object()
                    .key("Username").value(Username)
                    .key("Password").value(Password)
                    .key("FamilyUserId").value(PatientUserID)
                    .key("DoctorUserId").value(0)
                    .key("PageIndex").value(pageI)
                    .key("PlatformType").value(1)
                    .endObject();

            Map<String, String> cbcMap = Encryption.getEncryption(jsonObj.toString());
            String MD5String = Encryption.getMD5(jsonObj.toString());
            String CBCString = cbcMap.get("CBCString");

            // Assembling parameters.
            JSONStringer parameters = new JSONStringer().object()
                    .key("ParaHashCBC").value(CBCString)
                    .key("ParaHashMd5").value(MD5String)
                    .endObject();
            JSONObject res = jsonHelper.postLoading("DoctorQuestionService/GetQuestionDetail", parameters.toString());
            if (res != null && !"".equals(res))
            {
                IsSuccess = res.getBoolean("IsSuccess");
                // This reads IsForce and the server's ReturnMessage as side effects, and
                // showListRunnable uses them afterwards. If no response arrives, IsForce keeps its
                // last value, at first false, so a failed load asks for no update.
                IsForce = res.getBoolean("IsForce");
                UpdateString = res.getString("ReturnMessage");
            }
            if (IsSuccess)
            {
                // The first successful load sets the unread count to 0 and broadcasts
                // hk_doctor_patientService_update with the row position from the intent. Later
                // pages see 0 and send nothing.
                if (PatientService_notCount > 0)
                {
                    PatientService_notCount = 0;

                    Intent intent = new Intent();
                    intent.setAction("hk_doctor_patientService_update");
                    intent.putExtra("patientService_position", patientService_position);
                    sendBroadcast(intent);
                }

                // Maps each element: Content, CreateTime as the date, QuestionId as ID, MaxPic and
                // MinPic as the full-size and thumbnail paths, Qtype, UserID, UserTypeID, Sex and
                // IsQuestion. Any missing key throws and ends the loop, and the rows parsed so far
                // are still returned.
                JSONArray array = res.getJSONArray("ReturnData");
                NewQuestionOrReply item;

                int arrayLength = array.length();
                if (arrayLength > 0)
                {
                    JSONObject obj;
                    for (int i = 0; i < array.length(); i++)
                    {
                        obj = array.getJSONObject(i);
                        item = new NewQuestionOrReply();
                        item.setContent(obj.getString("Content"));
                        item.setCreateDate(obj.getString("CreateTime"));
                        item.setFace(obj.getString("Face"));
                        item.setID(obj.getInt("QuestionId"));
                        item.setMaxPath(obj.getString("MaxPic"));
                        item.setMinPath(obj.getString("MinPic"));
                        item.setQtype(obj.getInt("Qtype"));
                        item.setUserID(obj.getInt("UserID"));
                        item.setUserTypeID(obj.getInt("UserTypeID"));
                        item.setSex(obj.getInt("Sex"));
                        item.setIsQuestion(obj.getBoolean("IsQuestion"));
                        lis.add(item);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return lis;
    }

    /**
     * Shares the activity's list reference, so changes to list show after a notify. getView
     * inflates a new row on every call instead of reusing convertView, because rows switch between
     * two layouts.
     */
    private class QuestionAdapter extends BaseAdapter
    {

        private Context context;
        private List<NewQuestionOrReply> list;

        public QuestionAdapter(Context mContext, List<NewQuestionOrReply> mList)
        {
            super();
            context = mContext;
            list = mList;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final NewQuestionOrReply item = list.get(position);
            ViewHolder viewHolder;
            // Rows with UserTypeID 3 use the left layout and a gender avatar; all other rows use
            // the right layout and a face image loaded by URL.
            if (item.getUserTypeID() == 3)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.question_sent_left, null);
                viewHolder = new ViewHolder();
                viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.img_doc = (ImageView) convertView.findViewById(R.id.img_doc);
                viewHolder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
                viewHolder.rl_question = convertView.findViewById(R.id.rl_question);
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.question_sent_right, null);
                viewHolder = new ViewHolder();
                viewHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.img_doc = (ImageView) convertView.findViewById(R.id.img_doc);
                viewHolder.img_content = (ImageView) convertView.findViewById(R.id.img_content);
                viewHolder.rl_question = convertView.findViewById(R.id.rl_question);
            }

            // Registers each row's bubble for the activity's context menu, so onCreateContextMenu
            // runs on a long press.
            registerForContextMenu(convertView.findViewById(R.id.rl_question));

            convertView.setTag(viewHolder);

            viewHolder.img_content.setFocusable(false);
            viewHolder.img_doc.setFocusable(false);

            viewHolder.txt_time.setText(item.getCreateDate());

            if (item.getUserTypeID() == 3)
            {
                // Sex 1 shows the female drawable, and any other value shows the male one.
                if (item.getSex() == 1)
                {
                    viewHolder.img_doc.setBackgroundResource(R.drawable.female);
                }
                else
                {
                    viewHolder.img_doc.setBackgroundResource(R.drawable.male);
                }
            }
            else
            {
                String ImagPath = item.getFace();
                if (ImagPath != null && !ImagPath.equals(""))
                {
                    // GetPucUrl from BaseActivity turns the stored path into a loadable URL;
                    // ImageLoader then fetches it into the avatar with the doctor-header display
                    // options.
                    String PicPath = GetPucUrl(ImagPath);
                    viewHolder.img_doc.setVisibility(View.VISIBLE);
                    viewHolder.img_doc.setTag(PicPath);
                    ImageLoader.getInstance().displayImage(PicPath, viewHolder.img_doc, getOptionsDoctorHeader());
                }
                else
                {
                    viewHolder.img_doc.setImageResource(R.drawable.defaultt);
                }
            }

            // Text rows fill txt_content. Image rows show the MinPath thumbnail, and tapping it
            // opens the MaxPath image.
            if (item.getQtype() == 0)
            {
                // 0==文本 1==图片
                viewHolder.txt_content.setText(item.getContent());
            }
            else if (item.getQtype() == 1)
            {
                String PicPath = item.getMinPath();
                if (PicPath != null && !PicPath.equals(""))
                {
                    viewHolder.img_content.setVisibility(View.VISIBLE);
                    PicPath = GetPucUrl(PicPath);
                    viewHolder.img_content.setTag(PicPath);
                    ImageLoader.getInstance().displayImage(PicPath, viewHolder.img_content, getOptionsDoccentertw());
                }
                else
                {
                    viewHolder.img_content.setImageResource(R.drawable.addpic);
                }
            }

            // Tapping an avatar on a UserTypeID 3 row opens UserAct for that UserID; on any other
            // row it opens SetcenterAct.
            viewHolder.img_doc.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (item.getUserTypeID() == 3)
                    {
                        Intent intent = new Intent(context, UserAct.class);
                        intent.putExtra("UserID", item.getUserID());
                        startActivity(intent);
                    }
                    else
                    {
                        Intent intenttt = new Intent(context, SetcenterAct.class);
                        startActivity(intenttt);
                    }
                }
            });

            // Opens the full-size image only when the row has a MaxPath; text rows have none, so
            // tapping does nothing.
            viewHolder.img_content.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String PicPath = item.getMaxPath();
                    if (PicPath != null && !"".equals(PicPath))
                    {
                        PicPath = GetPucUrl(PicPath);

                        Intent intent = new Intent(context, PatientServiceMaxImageActivity.class);
                        intent.putExtra("ImgPath", PicPath);
                        startActivity(intent);
                    }
                }
            });

            // Stores the row's id, type and payload for the context menu. Returning false lets the
            // long press go on to open the context menu registered above.
            viewHolder.rl_question.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    QuestionID = item.getID();
                    qType = item.getQtype();
                    IsQuestion = item.isIsQuestion();
                    if (qType == 0)
                    {
                        SendString = item.getContent();
                    }
                    else if (qType == 1)
                    {
                        SendString = item.getMaxPath();
                    }
                    return false;
                }
            });

            return convertView;
        }
    }

    private class ViewHolder
    {
        ImageView img_doc, img_content;
        TextView txt_content, txt_time;
        View rl_question;
    }

    /**
     * Runs on the main thread after the first load. It hides the progress view, builds the adapter
     * only if rows came back, and then applies the server's IsForce flag.
     */
    private Runnable showListRunnable = new Runnable() {
        @Override
        public void run() {
            pageIndex = 2;

            ll_progress.setVisibility(View.GONE);
            if (list.size() == 0) {
                // 没有数据
                lv.mFooterView.hide();
            } else {
                if (list.size() < 20) {
                    lv.mFooterView.hide();
                } else {
                    lv.mFooterView.show();
                }
                adapter = new QuestionAdapter(PatientServiceQuestionDetailActivity.this,
                        list);
                lv.setAdapter(adapter);
                lv.setXListViewListener(
                        PatientServiceQuestionDetailActivity.this);
                lv.setSelection(adapter.getCount());
            }

            // A forced update shows the update dialog with the server's message, and it disables
            // sending text, attaching images and typing. Otherwise all three are enabled.
            if (IsForce) {
                UpdateManager mUpdateManager = new UpdateManager(
                        PatientServiceQuestionDetailActivity.this);
                mUpdateManager.showquesionDialog(UpdateString);

                btn_send.setEnabled(false);
                btn_find.setEnabled(false);
                et_input.setEnabled(false);
            } else {
                btn_send.setEnabled(true);
                btn_find.setEnabled(true);
                et_input.setEnabled(true);
            }
        }
    };

    private Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            // The page advances only after a refresh that returned rows, so a failed or empty fetch
            // is asked for again at the next refresh.
            if (tempList.size() != 0) {
                pageIndex++;
                // The older page goes above the current rows; for example, 20 shown rows plus a
                // 20-row page give 40 rows, and pageIndex moves from 2 to 3.
                list.addAll(0, tempList);
                adapter.notifyDataSetChanged();
            }

            // The refresh indicator is stopped on every outcome, including an empty page; an empty
            // or short page hides the footer.
            onLoad();
            if (tempList.size() == 0) {
                lv.mFooterView.hide();
            } else if (tempList.size() < 20) {
                lv.mFooterView.hide();
            } else {
                lv.mFooterView.show();
            }
        }
    };
}
