/*
 * Lets a doctor edit their profile and save it with one or two server calls: photo, name,
 * hospital, department, title, sex, birthday, expertise and introduction. Values start from
 * UserManager's current User. Each row opens a picker or editor screen under a request code, and
 * onActivityResult copies the returned value into both a field and its TextView. A camera photo
 * goes through HeadPhotoChooserListener, PhotoRotateTask on a worker thread,
 * PersonalDataEditHandler's 4099 message and then cropping; the cropped image becomes
 * headImageData. Save sends the icon and the profile as separate requests, and
 * PersonalDataEditHandler finishes the screen when the later reply arrives, if the profile save
 * succeeded and that later reply did too.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.register.ChooseDepartmentFirstActivity;
import com.hk515.base.register.ChooseHospitalFirstActivity;
import com.hk515.base.register.ChooseProfessionalActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Department;
import com.hk515.entity.Hospital;
import com.hk515.entity.Professional;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseChooseListActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DateUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.IntentUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.view.SoftInputDatePickerDialog;
import com.hk515.view.lableview.LableViewGroup;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PersonalDataEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headImage;//头像
    private RelativeLayout nameLayout;//名字
    private TextView nameText;
    private RelativeLayout hospitalLayout;//医院
    private TextView hospitalText;
    private RelativeLayout departmentLayout;//科室
    private TextView departmentText;
    private RelativeLayout professionalLayout;//职称
    private TextView professionalText;
    private TextView sexText;//性别
    private CheckBox sexCheckBox;
    private TextView birthdayText;
    private TextView skilledText;//擅长疾病
    private TextView introduceText;//个人简介
    /**
     * Shows the expertise tags as labels; its getLables() result, not goodAtSkillTags, is what the
     * expertise editor receives.
     */
    private LableViewGroup labelGroup;
    private DatePickerDialog birthdayDialog;

    /**
     * Set when a cropped photo is ready, and cleared by PersonalDataEditHandler when the icon
     * reply arrives. It is package-visible so that handler can read it to decide which reply
     * finishes the screen.
     */
    boolean headChanged;
    /**
     * Base64 of the cropped bitmap, sent only while headChanged is set.
     */
    private String headImageData;//头像图片信息
    private String doctorName;
    /**
     * hospital, department and professional start as new objects built from the User in
     * loadUserInfo, and picker results replace them whole. validateInput and the save request read
     * them.
     */
    private Hospital hospital;
    private Department department;
    private Professional professional;
    private String[] sexOptions = {"男", "女"};

    private int selectedSex;//选中的性别
    /**
     * Set once in loadUserInfo before setSex runs; every setSex call compares against it to decide
     * whether Save is enabled.
     */
    private int originalSex;//原来的性别

    private String[] photoOptions = {"拍照", "从相册选取"};
    /**
     * Uri returned by ImageCaptureUtils.cropImage; case 4101 decodes the cropped image from here
     * rather than from the result Intent.
     */
    private Uri cameraUri = null;

    private String goodAtSkill = "";//擅长疾病
    /**
     * Refilled in place in case 4103, so the list object keeps its identity; the save request
     * sends its current contents.
     */
    private ArrayList<String> goodAtSkillTags = new ArrayList<>();// 擅长疾病标签

    private String introduction = "";// 个人简介
    private String birthday = "";

    /**
     * Seeds the date picker's initial year, month and day.
     */
    Calendar birthdayCalendar;
    /**
     * 可编辑部分布局
     */
    private ArrayList<RelativeLayout> editLayouts;
    /**
     * 是否是未认证的医生
     */
    private boolean doctorNotCertificated;

    /**
     * This one instance is registered with BaseActivity through setHandler and is also passed to
     * each DoctorRequests call and used by PhotoRotateTask, so the save replies and the
     * rotate-done signal all arrive on it.
     */
    private Handler handler = new PersonalDataEditHandler(this);
    private DatePickerDialog.OnDateSetListener dateSetListener = new BirthdayDateSetListener(this);
    /**
     * Built once so that addTextWatchers and removeTextWatchers work on the same object; removing
     * a listener needs the identical instance.
     */
    private TextWatcher textWatcher = new PersonalDataTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because findViews looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data_edit);
        setHandler(handler);
        setPageName("yk4110");
        init();
    }

    /**
     * The order of steps matters. Views are found before editLayouts is filled, and the
     * certification flag is read before loadUserInfo and hideEditLayouts use it. Watchers are
     * attached only after loadUserInfo has filled the TextViews, so those first fills don't reach
     * the watcher. Save is disabled last, so the screen opens with nothing to save.
     */
    public void init() {
        TopBarUtils.createTopbarForActivity(this).setTitle("编辑个人资料")
                .setRightText("保存", this)
                .setCancelButton(this);
        findViews();
        editLayouts = new ArrayList<>();
        editLayouts.add(nameLayout);
        editLayouts.add(hospitalLayout);
        editLayouts.add(departmentLayout);
        editLayouts.add(professionalLayout);
        doctorNotCertificated = UserManager.getInstance().getUser().isDoctorNotCertificated();
        loadUserInfo();
        hideEditLayouts();
        addTextWatchers();
        TopBarUtils.createTopbarForActivity(this).setRightEnabled(false);
    }

    /**
     * Copies the current User into fields and views. hospital, department and professional are
     * fresh objects, so later picker results replace them without touching the User.
     */
    private void loadUserInfo() {
        User user = UserManager.getInstance().getUser();
        ImageDisplayer.displayImageWithDefault(user.getThumbnailurl(), headImage,
                R.drawable.icon_photo_doctor_default);
        setDoctorName(StringUtils.emptyIfNull(user.getName()));
        hospital = new Hospital();
        hospital.setId(user.getHospitalId());
        hospital.setName(user.getHospitalName());
        hospital.setProvinceId(user.getProviceid());
        hospital.setAreaId(user.getDistrictid());
        hospital.setCityId(user.getCityid());
        hospitalText.setText(StringUtils.emptyIfNull(user.getHospitalName()));
        department = new Department();
        department.setId(user.getProfessionaldepartmentid());
        department.setFirstDepartmentId(user.getFirstProfessionalDepartmentId());
        department.setName(user.getProfessinaldepartmentname());
        departmentText.setText(StringUtils.emptyIfNull(user.getProfessinaldepartmentname()));
        professional = new Professional();
        professional.setId(user.getProfessionaltitleid());
        professional.setName(user.getProfessionaltitlename());
        professionalText.setText(StringUtils.emptyIfNull(user.getProfessionaltitlename()));
        // originalSex must be set before setSex, which compares against it: with a stored sex of 1
        // and originalSex still 0, setSex would enable Save.
        originalSex = user.getSex();
        setSex(user.getSex());
        birthdayCalendar = DateUtils.parseDate(user.getBirthday());
        setBirthday(StringUtils.emptyIfNull(user.getBirthday()));
        goodAtSkill = StringUtils.emptyIfNull(user.getExpertise());
        introduction = StringUtils.emptyIfNull(user.getUserdescribe());
        introduceText.setText(StringUtils.isEmpty(user.getUserdescribe()) ?
                "资料未完善" : user.getUserdescribe());
        // Certified doctors can't open the pickers for these rows, and onClick also checks the
        // flag.
        if (!doctorNotCertificated) {
            nameLayout.setClickable(false);
            hospitalLayout.setClickable(false);
            departmentLayout.setClickable(false);
            professionalLayout.setClickable(false);
        }
        // After this assignment goodAtSkillTags is never null.
        goodAtSkillTags = user.getExpertiseTag() == null ? new ArrayList<String>()
                : user.getExpertiseTag();
        // Picks one of four displays by whether tags and free text exist. With neither, the
        // placeholder text is shown. With text only, the text is shown; with tags only, the labels
        // are shown; with both, both are shown.
        if ((goodAtSkillTags == null || goodAtSkillTags.isEmpty())
                && StringUtils.isEmpty(user.getExpertise())) {
            skilledText.setVisibility(View.VISIBLE);
            skilledText.setText("资料未完善");
            labelGroup.setVisibility(View.GONE);
        } else if (!StringUtils.isEmpty(user.getExpertise())
                && (goodAtSkillTags == null || goodAtSkillTags.isEmpty())) {
            skilledText.setVisibility(View.VISIBLE);
            labelGroup.setVisibility(View.GONE);
            skilledText.setText(StringUtils.emptyIfNull(user.getExpertise()));
        } else if (StringUtils.isEmpty(user.getExpertise())
                && (goodAtSkillTags != null || !goodAtSkillTags.isEmpty())) {
            skilledText.setVisibility(View.GONE);
            labelGroup.setVisibility(View.VISIBLE);
            labelGroup.setLabels(goodAtSkillTags, false, 14);
        } else {
            skilledText.setVisibility(View.VISIBLE);
            skilledText.setText(StringUtils.emptyIfNull(user.getExpertise()));
            labelGroup.setVisibility(View.VISIBLE);
            labelGroup.setLabels(goodAtSkillTags, false, 14);
        }
    }

    /**
     * Hides the right arrow inside each row and then the row itself. Each row must contain an
     * img_right_point view, or findViewById returns null here.
     */
    private void hideEditLayouts() {
        if (!doctorNotCertificated) {
            for (RelativeLayout layout : editLayouts) {
                layout.findViewById(R.id.img_right_point).setVisibility(View.INVISIBLE);
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The casts assume the layout's view types. chb_sex is registered for clicks, so setSex
     * calling setChecked does not reach onClick. top_right is not in the id list; it reaches
     * onClick through the listener passed to setRightText in init.
     */
    private void findViews() {
        headImage = (ImageView) findViewById(R.id.img_doctor_head);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_doctor_name);
        nameText = (TextView) findViewById(R.id.tv_doctor_name);
        hospitalLayout = (RelativeLayout) findViewById(R.id.layout_hospital);
        hospitalText = (TextView) findViewById(R.id.tv_hospital);
        departmentLayout = (RelativeLayout) findViewById(R.id.layout_department);
        departmentText = (TextView) findViewById(R.id.tv_department);
        professionalLayout = (RelativeLayout) findViewById(R.id.layout_doctor_professional);
        professionalText = (TextView) findViewById(R.id.tv_doctor_professional);
        sexText = (TextView) findViewById(R.id.tv_sex);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        skilledText = (TextView) findViewById(R.id.tv_skilled);
        introduceText = (TextView) findViewById(R.id.tv_personal_introduce);
        labelGroup = (LableViewGroup) findViewById(R.id.lable_group);
        sexCheckBox = (CheckBox) findViewById(R.id.chb_sex);
        AppUtils.setActivityClickListenersByIds(this, this, new int[] {
                R.id.layout_doctor_name, R.id.layout_hospital, R.id.layout_department,
                R.id.layout_doctor_professional, R.id.layout_doctor_sex,
                R.id.layout_doctor_birthday, R.id.layout_skilled,
                R.id.layout_personal_introductions, R.id.top_cancel, R.id.chb_sex, R.id.layout_head});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head://头像
                // The head photo and Save both require AppUtils.checkExperience to pass; the other
                // rows don't.
                if (AppUtils.checkExperience(this)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "头像",
                            getPageName(), "个人资料编辑"));
                    DialogHelper.showOptionsDialog(this, "更换头像", photoOptions,
                            new HeadPhotoChooserListener(this));
                }
                break;
            case R.id.layout_doctor_name://姓名
                if (doctorNotCertificated) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "名字",
                            getPageName(), "个人资料编辑"));
                    IntentUtils.startActivity(this, NameActivity.class, "EXTRA_KEY_NAME",
                            doctorName,
                            4097);
                }
                break;
            case R.id.layout_hospital://医院
                if (doctorNotCertificated) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "医院",
                            getPageName(), "个人资料编辑"));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_DATA", hospital);
                    IntentUtils.startActivity(this, ChooseHospitalFirstActivity.class, bundle,
                            4105);
                }
                break;
            case R.id.layout_department://科室
                if (doctorNotCertificated) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "科室",
                            getPageName(), "个人资料编辑"));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EXTRA_DATA", department);
                    IntentUtils.startActivity(this, ChooseDepartmentFirstActivity.class, bundle,
                            4112);
                }
                break;
            case R.id.layout_doctor_professional://职称
                if (doctorNotCertificated) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B6", "职称",
                            getPageName(), "个人资料编辑"));
                    Bundle bundle = new Bundle();
                    // Only the title id is sent, under the list screen's highlight key, while
                    // hospital and department send the whole object. The result still comes back
                    // as a Professional in EXTRA_DATA.
                    bundle.putString(BaseChooseListActivity.highLightIdKey, professional.getId());
                    IntentUtils.startActivity(this, ChooseProfessionalActivity.class, bundle,
                            4113);
                }
                break;
            case R.id.layout_doctor_birthday://生日
                ClickTrackManager.addTrack(ClickTrack.newInstance("B8", "生日",
                        getPageName(), "个人资料编辑"));
                showBirthdayPicker();
                break;
            case R.id.layout_skilled://擅长疾病
                ClickTrackManager.addTrack(ClickTrack.newInstance("B9", "擅长疾病",
                        getPageName(), "个人资料编辑"));
                Bundle b = new Bundle();
                b.putString("EXTRA_KEY_GOOD_AT_SKILL", goodAtSkill);
                // Sends the labels as labelGroup currently shows them, plus the free text, so the
                // editor starts from what is on screen.
                b.putStringArrayList("EXTRA_KEY_GOOD_AT_SKILL_LABLE", labelGroup.getLables());
                IntentUtils.startActivity(this, GoodAtSkillActivity.class, b,
                        4103);
                break;
            case R.id.layout_personal_introductions://个人简介
                ClickTrackManager.addTrack(ClickTrack.newInstance("B10", "简介",
                        getPageName(), "个人资料编辑"));
                IntentUtils.startActivity(this, PersonalIntroductionActivity.class,
                        "EXTRA_KEY_PERSONAL_INTRODUCTION", introduction, 4104);
                break;
            case R.id.chb_sex:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B7", "性别",
                        getPageName(), "个人资料编辑"));
                // The click has already flipped the box, so checked now means 0 and unchecked
                // means 1, matching setSex's mapping.
                if (sexCheckBox.isChecked()) {
                    setSex(0);
                } else {
                    setSex(1);
                }
                break;
            case R.id.top_right:
                if (AppUtils.checkExperience(this)) {
                    ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角保存",
                            getPageName(), "个人资料编辑"));
                    // The icon upload is sent on its own before validation, so it goes out even
                    // when validateInput then fails. Both requests use the same handler, with
                    // codes 4102 and 0.
                    if (headChanged) {
                        RequestHelper.showPopLoading(this, "正在修改，请稍候");
                        DoctorRequests.updateDoctorIcon(this, handler, 4102, headImageData);
                    }
                    if (validateInput()) {
                        RequestHelper.showPopLoading(this, "正在修改，请稍候");
                        // Save stays disabled while the request runs; PersonalDataEditHandler
                        // re-enables it on a failed reply.
                        TopBarUtils.createTopbarForActivity(this).setRightEnabled(false);
                        DoctorRequests.updateDoctorUser(this, handler, 0,
                                doctorName, selectedSex, birthday,
                                goodAtSkill, introduction, hospital, department,
                                professional, goodAtSkillTags);
                    }
                }
                break;
            case R.id.top_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, hospital, department and title in that order and toasts only the first one
     * missing. For example, with an empty name and hospital the user sees only the name prompt,
     * and false is returned. Sex, birthday, expertise and introduction are not checked.
     */
    private boolean validateInput() {
        String info = null;
        if (StringUtils.isEmpty(doctorName)) {
            info = "您还没填写您的姓名哦";
        } else if (StringUtils.isEmpty(hospital.getName())) {
            info = "请选择您的所属医院";
        } else if (StringUtils.isEmpty(department.getName())) {
            info = "请选择您的科室";
        } else if (StringUtils.isEmpty(professional.getName())) {
            info = "您还没输入职称哦";
        }
        if (info != null) {
            ToastUtils.showToast(info);
        }
        return info == null;
    }

    private void showBirthdayPicker() {
        // A new dialog is built on each open, starting from birthdayCalendar. The month is
        // Calendar's zero-based value, which DatePickerDialog also expects.
        birthdayDialog = new SoftInputDatePickerDialog(this, R.style.MyDatePickerDialogStyle,
                dateSetListener, birthdayCalendar.get(Calendar.YEAR), birthdayCalendar.get(Calendar.MONTH),
                birthdayCalendar.get(Calendar.DATE));
        birthdayDialog.setTitle("请选择出生日期");
        // Dates range from 1916-01-01 to now. If parsing the lower bound throws, the dialog opens
        // with only the upper bound.
        birthdayDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        try {
            long minTimeInMillis = new SimpleDateFormat("yyyy-MM-dd").parse("1916-01-01").getTime();
            birthdayDialog.getDatePicker().setMinDate(minTimeInMillis);
        } catch (ParseException e) {
        }
        birthdayDialog.show();
    }

    /**
     * 设置性别
     */
    private void setSex(int sex) {
        selectedSex = sex;
        // Any value other than 1 is treated as 0 and checks the box.
        if (sex == 1) {
            sexCheckBox.setChecked(false);
        } else {
            sexCheckBox.setChecked(true);
        }
        // Save is enabled only while sex differs from originalSex and disabled otherwise; for
        // example, 0 against a stored 1 enables it.
        TopBarUtils.createTopbarForActivity(this).setRightEnabled(originalSex != sex);
    }

    /**
     * 设置医生姓名
     */
    private void setDoctorName(String name) {
        doctorName = name;
        nameText.setText(name);
    }

    final void setBirthday(String birthday) {
        // Keeps the value sent in the save request and the shown text in step.
        this.birthday = birthday;
        birthdayText.setText(birthday);
    }

    /**
     * Written by HeadPhotoChooserListener when the camera is chosen, then read in case 151 and in
     * PersonalDataEditHandler's 4099 step to crop the same file.
     */
    File photoFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than RESULT_OK is ignored, so a cancelled picker leaves the field
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4097:
                    doctorName = data.getStringExtra("EXTRA_KEY_NAME");
                    setDoctorName(doctorName);
                    break;
                case 4104:
                    introduction = data.getStringExtra("EXTRA_KEY_PERSONAL_INTRODUCTION");
                    // An empty introduction is kept empty for saving but shown as the placeholder
                    // text.
                    introduceText.setText(StringUtils.isEmpty(introduction) ? "资料未完善"
                            : introduction);
                    break;
                case 4103:
                    Bundle extras = data.getExtras();
                    ArrayList<String> editedTags = extras
                            .getStringArrayList("EXTRA_KEY_GOOD_AT_SKILL_LABLE");
                    // This snapshot is taken before the list is cleared. goodAtSkillTags is
                    // refilled in place, so without the copy it would always equal the edited
                    // list.
                    ArrayList<String> previousTags = new ArrayList<>(goodAtSkillTags);
                    if (editedTags != null) {
                        if (goodAtSkillTags != null) {
                            goodAtSkillTags.clear();
                        }
                        goodAtSkillTags.addAll(editedTags);
                        if (goodAtSkillTags.size() > 0) {
                            labelGroup.setVisibility(View.VISIBLE);
                            labelGroup.setLabels(goodAtSkillTags, false, 14);
                        } else {
                            // An empty list is still passed to setLabels before the group is
                            // hidden.
                            labelGroup.setLabels(goodAtSkillTags, false, 14);
                            labelGroup.setVisibility(View.GONE);
                        }
                    }

                    String editedSkill = extras.getString("EXTRA_KEY_GOOD_AT_SKILL");
                    // Worked cases: previous [A, B], returned [A, B] with the same text leads to
                    // nothing more. Returned [] with empty text shows the placeholder. Returned
                    // [A] with empty text hides the text row and leaves only labels. Anything else
                    // shows the returned text. Every branch except the first enables Save.
                    if (editedTags != null && previousTags.equals(editedTags)
                            && editedSkill.equals(goodAtSkill)) {
                        // Nothing changed: the row and Save keep their state.
                    } else if ((editedTags == null || editedTags.isEmpty())
                            && StringUtils.isEmpty(editedSkill)) {
                        goodAtSkill = editedSkill;
                        skilledText.setVisibility(View.VISIBLE);
                        skilledText.setText("资料未完善");

                        TopBarUtils.createTopbarForActivity(this).setRightEnabled(true);
                    } else if (editedTags != null && editedTags.size() > 0
                            && StringUtils.isEmpty(editedSkill)) {
                        goodAtSkill = editedSkill;
                        skilledText.setVisibility(View.GONE);
                        TopBarUtils.createTopbarForActivity(this).setRightEnabled(true);
                    } else {
                        goodAtSkill = editedSkill;
                        skilledText.setVisibility(View.VISIBLE);
                        skilledText.setText(editedSkill);
                        TopBarUtils.createTopbarForActivity(this).setRightEnabled(true);
                    }
                    break;
                case 151:
                    // Uses the file chosen in HeadPhotoChooserListener. Rotation runs on a worker
                    // thread and ends with message 4099 to the handler, which starts the crop.
                    if (photoFile != null && resultCode == Activity.RESULT_OK) {
                        String path = photoFile.getPath();
                        if (!StringUtils.isEmpty(path)) {
                            RequestHelper.showPopLoading(this, "正在处理，请稍后");
                            new Thread(new PhotoRotateTask(path)).start();
                        }
                    }
                    break;
                case 4100:
                    if (data != null) {
                        // A gallery pick goes straight to cropping, with no EXIF rotation step.
                        startPhotoCrop(data.getData());
                    }
                    break;
                case 4105:
                    if (data != null) {
                        // The picker's returned object replaces the old one whole, ids included;
                        // the department and title cases below work the same way.
                        hospital = (Hospital) data.getSerializableExtra("EXTRA_DATA");
                        hospitalText.setText(hospital.getName());
                    }
                    break;
                case 4112:
                    if (data != null) {
                        department = (Department) data.getSerializableExtra("EXTRA_DATA");
                        departmentText.setText(department.getName());
                    }
                    break;
                case 4113:
                    if (data != null) {
                        professional = (Professional) data.getSerializableExtra("EXTRA_DATA");
                        professionalText.setText(professional.getName());
                    }
                    break;
                case 4101:
                    try {
                        if (data != null) {
                            // The bitmap is read from cameraUri, set in startPhotoCrop, not from
                            // the result Intent; data only has to be non-null.
                            Bitmap bitmap = ImageUtils.decodeUri(this, cameraUri);
                            headImage.setImageBitmap(bitmap);
                            headImageData = ImageUtils.bitmapToBase64(bitmap);
                            LogUtils.logError(headImageData.length() + "");
                            // Marks the Base64 image for upload on the next Save. An exception
                            // thrown before this line leaves headChanged as it was.
                            headChanged = true;
                            TopBarUtils.createTopbarForActivity(this).setRightEnabled(true);
                        } else {
                            ToastUtils.showToast("不好意思，您的操作失败，请稍后重试。");
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast("不好意思，您的操作失败，请稍后重试。");
                        LogUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void addTextWatchers() {
        // Attaches the one shared watcher to each displayed value, including values later set from
        // picker results.
        nameText.addTextChangedListener(textWatcher);
        hospitalText.addTextChangedListener(textWatcher);
        departmentText.addTextChangedListener(textWatcher);
        professionalText.addTextChangedListener(textWatcher);
        sexText.addTextChangedListener(textWatcher);
        birthdayText.addTextChangedListener(textWatcher);
        skilledText.addTextChangedListener(textWatcher);
        introduceText.addTextChangedListener(textWatcher);
    }

    final void removeTextWatchers() {
        // Detaches the same watcher from the same eight views as addTextWatchers, so the two lists
        // must stay in step.
        nameText.removeTextChangedListener(textWatcher);
        hospitalText.removeTextChangedListener(textWatcher);
        departmentText.removeTextChangedListener(textWatcher);
        professionalText.removeTextChangedListener(textWatcher);
        sexText.removeTextChangedListener(textWatcher);
        birthdayText.removeTextChangedListener(textWatcher);
        skilledText.removeTextChangedListener(textWatcher);
        introduceText.removeTextChangedListener(textWatcher);
    }

    @Override
    public void finish() {
        // Every finish plays the slide-down exit animation, including finishes from
        // PersonalDataEditHandler and the cancel button.
        super.finish();
        overridePendingTransition(R.anim.activity_null, R.anim.activity_out_top_to_bottom);
    }

    void startPhotoCrop(Uri uri) {
        // Shared by the gallery result and the rotated camera photo. The crop comes back under
        // 4101 and is read from the Uri stored here; the method is package-visible so the handler
        // can call it.
        cameraUri = ImageCaptureUtils.cropImage(this, uri, 4101);
    }

    /**
     * 按照照片的旋转角度把照片转正后再进入裁剪
     */
    class PhotoRotateTask implements Runnable {
        private String path;

        public PhotoRotateTask(String path) {
            this.path = path;
        }

        /**
         * Runs on a plain Thread, so it reaches the UI only through handler and runOnUiThread.
         * Photos whose EXIF rotation is 90, 180 or 270 are decoded, rotated by that angle and
         * saved through saveBitmapToPath with the original path; any other value goes straight to
         * the 4099 message. For example, a value of 270 rotates the full-size image by 270 degrees
         * before cropping.
         */
        @Override
        public void run() {
            String photoFilename;
            BitmapFactory.Options options;
            int jpegOrientation = ImageUtils.getExifRotation(this.path);
            if (jpegOrientation == 90 || jpegOrientation == 180 || jpegOrientation == 270) {
                Matrix matrix = new Matrix();
                matrix.postRotate(jpegOrientation);
                options = new BitmapFactory.Options();
                // The first decode reads only the size into outWidth and outHeight, which set the
                // createBitmap extent below; the second decode with the same options loads the
                // full image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.path, options);
                options.inJustDecodeBounds = false;
                photoFilename = ImageUtils.saveBitmapToPath(
                        Bitmap.createBitmap(BitmapFactory.decodeFile(this.path, options),
                                0, 0, options.outWidth, options.outHeight, matrix, true),
                        this.path, 30);
                // If saving fails, the UI thread runs PhotoProcessFailedRunnable and no 4099 is
                // sent, so no crop starts.
                if (StringUtils.isEmpty(photoFilename)) {
                    runOnUiThread(new PhotoProcessFailedRunnable(this));
                    return;
                }
            }
            // Sent after 300 ms through handler, which closes the loading popup and starts the
            // crop on the main thread.
            handler.sendEmptyMessageDelayed(4099, 300);
        }
    }

}
