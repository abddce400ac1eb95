package com.hk515.entity;

import java.util.ArrayList;

/**
 * The signed-in doctor, filled by UserManager.parseUser from the login answer (UserLoginEntity
 * and DoctorUserEntity). name is the doctor's name and chatId the doctor's IM id.
 */
public class User {

    private String id = "";
    private int userType;
    private String loginName = "";
    private String password = "";
    private String email = "";
    private boolean isEmailValidate;
    private String mobilePhone = "";
    private boolean isPhoneValidate;
    private boolean isDelete;
    private boolean isExperience;
    private boolean isPerfectInformation;
    private String chatId = "";
    private String doctorNumber = "";
    private String doctorCode = "";
    private int doctorstatus;
    private String name = "";
    private String doctorSpellName = "";
    private int age;
    private int sex;
    private String hospitalId = "";
    private String hospitalName = "";
    private String hospitalcode = "";
    private String professionaldepartmentid = "";
    private String professinaldepartmentname = "";
    private String firstProfessionalDepartmentId = "";
    private String firstProfessionalDepartmentName = "";
    private String hospitaldepartmentid = "";
    private String hospitaldepartmentname = "";
    private String hospitaldepartmentcode = "";
    private String professionaltitleid = "";
    private String professionaltitlename = "";
    private String avatarurl = "";
    private String thumbnailurl = "";
    private String userdescribe = "";
    private String birthday = "";
    private String qrcode = "";
    private String expertise = "";
    private ArrayList<String> expertiseTag;
    private int licensetype;
    private String occupationalphysiciannumber = "";
    private String workcardimagemaxurl = "";
    private String militaryidimagemaxurl = "";
    private String workcardimagmineurl = "";
    private String militaryidimageminurl = "";
    private int praisecount;
    private int appraisecount;
    private String supplienumber = "";
    private String proviceid = "";
    private String cityid = "";
    private String districtid = "";
    private String invitecode = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsEmailValidate(boolean isEmailValidate) {
        this.isEmailValidate = isEmailValidate;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setIsPhoneValidate(boolean isPhoneValidate) {
        this.isPhoneValidate = isPhoneValidate;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isExperience() {
        return isExperience;
    }

    public void setIsExperience(boolean isExperience) {
        this.isExperience = isExperience;
    }

    public boolean isPerfectInformation() {
        return isPerfectInformation;
    }

    public void setIsPerfectInformation(boolean isPerfectInformation) {
        this.isPerfectInformation = isPerfectInformation;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDoctorNumber() {
        return doctorNumber;
    }

    public void setDoctorNumber(String doctorNumber) {
        this.doctorNumber = doctorNumber;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public int getDoctorstatus() {
        return doctorstatus;
    }

    public void setDoctorstatus(int doctorstatus) {
        this.doctorstatus = doctorstatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDoctorSpellName(String doctorSpellName) {
        this.doctorSpellName = doctorSpellName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setHospitalcode(String hospitalcode) {
        this.hospitalcode = hospitalcode;
    }

    public String getProfessionaldepartmentid() {
        return professionaldepartmentid;
    }

    public void setProfessionaldepartmentid(String professionaldepartmentid) {
        this.professionaldepartmentid = professionaldepartmentid;
    }

    public String getProfessinaldepartmentname() {
        return professinaldepartmentname;
    }

    public void setProfessinaldepartmentname(String professinaldepartmentname) {
        this.professinaldepartmentname = professinaldepartmentname;
    }

    public String getFirstProfessionalDepartmentId() {
        return firstProfessionalDepartmentId;
    }

    public void setFirstProfessionalDepartmentId(String firstProfessionalDepartmentId) {
        this.firstProfessionalDepartmentId = firstProfessionalDepartmentId;
    }

    public void setFirstProfessionalDepartmentName(String firstProfessionalDepartmentName) {
        this.firstProfessionalDepartmentName = firstProfessionalDepartmentName;
    }

    public void setHospitaldepartmentid(String hospitaldepartmentid) {
        this.hospitaldepartmentid = hospitaldepartmentid;
    }

    public void setHospitaldepartmentname(String hospitaldepartmentname) {
        this.hospitaldepartmentname = hospitaldepartmentname;
    }

    public void setHospitaldepartmentcode(String hospitaldepartmentcode) {
        this.hospitaldepartmentcode = hospitaldepartmentcode;
    }

    public String getProfessionaltitleid() {
        return professionaltitleid;
    }

    public void setProfessionaltitleid(String professionaltitleid) {
        this.professionaltitleid = professionaltitleid;
    }

    public String getProfessionaltitlename() {
        return professionaltitlename;
    }

    public void setProfessionaltitlename(String professionaltitlename) {
        this.professionaltitlename = professionaltitlename;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }

    public void setThumbnailurl(String thumbnailurl) {
        this.thumbnailurl = thumbnailurl;
    }

    public String getUserdescribe() {
        return userdescribe;
    }

    public void setUserdescribe(String userdescribe) {
        this.userdescribe = userdescribe;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public ArrayList<String> getExpertiseTag() {
        return expertiseTag;
    }

    public void setExpertiseTag(ArrayList<String> expertiseTag) {
        this.expertiseTag = expertiseTag;
    }

    public void setLicensetype(int licensetype) {
        this.licensetype = licensetype;
    }

    public void setOccupationalphysiciannumber(String occupationalphysiciannumber) {
        this.occupationalphysiciannumber = occupationalphysiciannumber;
    }

    public void setWorkcardimagemaxurl(String workcardimagemaxurl) {
        this.workcardimagemaxurl = workcardimagemaxurl;
    }

    public void setMilitaryidimagemaxurl(String militaryidimagemaxurl) {
        this.militaryidimagemaxurl = militaryidimagemaxurl;
    }

    public void setWorkcardimagmineurl(String workcardimagmineurl) {
        this.workcardimagmineurl = workcardimagmineurl;
    }

    public void setMilitaryidimageminurl(String militaryidimageminurl) {
        this.militaryidimageminurl = militaryidimageminurl;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public void setAppraisecount(int appraisecount) {
        this.appraisecount = appraisecount;
    }

    public void setSupplienumber(String supplienumber) {
        this.supplienumber = supplienumber;
    }

    public String getProviceid() {
        return proviceid;
    }

    public void setProviceid(String proviceid) {
        this.proviceid = proviceid;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getDistrictid() {
        return districtid;
    }

    public void setDistrictid(String districtid) {
        this.districtid = districtid;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    /**
     * DoctorStatus 3: certified.
     */
    public boolean isDoctorCertificated() {
        return doctorstatus == 3;
    }

    /**
     * DoctorStatus 2: certification submitted, under review.
     */
    public boolean isDoctorCertificating() {
        return doctorstatus == 2;
    }

    /**
     * DoctorStatus 1 (never certified) or 7 (asked to certify again).
     */
    public boolean isDoctorNotCertificated() {
        return doctorstatus == 1 || doctorstatus == 7;
    }
    /* ------------------------------------------------------------------------------------------
     * Generation B's names for the same doctor (its screens share this login). Province and city
     * names and the services the doctor has opened are kept beside the stored fields.
     * ---------------------------------------------------------------------------------------- */
    private String provinceName = "";
    private String cityName = "";
    private int serviceType;
    private boolean everOpenService;

    public String getRealName() {
        return name;
    }

    /** The small photo. */
    public String getMinPicPath() {
        return thumbnailurl;
    }

    public String getPhone() {
        return mobilePhone;
    }

    /** Generation B's certification state: 2 certified, 3 under review, 1 not certified. */
    public int getVerifyState() {
        return isDoctorCertificated() ? 2 : isDoctorCertificating() ? 3 : 1;
    }

    public String getCertificateNumber() {
        return occupationalphysiciannumber;
    }

    public String getDepartmentName() {
        return professinaldepartmentname;
    }

    /** The doctor's introduction. */
    public String getDetail() {
        return userdescribe;
    }

    public void setDetail(String detail) {
        userdescribe = detail;
    }

    /** What the doctor is good at. */
    public String getSkill() {
        return expertise;
    }

    public void setSkill(String skill) {
        expertise = skill;
    }

    /** The professional title. */
    public String getProfession() {
        return professionaltitlename;
    }

    public void setProfession(String profession) {
        professionaltitlename = profession;
    }

    public String getProfessionId() {
        return professionaltitleid;
    }

    public void setProfessionId(long professionId) {
        professionaltitleid = String.valueOf(professionId);
    }

    /** The province. */
    public String getAreaId() {
        return proviceid;
    }

    public void setAreaId(long areaId) {
        proviceid = String.valueOf(areaId);
    }

    public String getAreaName() {
        return provinceName;
    }

    public void setAreaName(String areaName) {
        provinceName = areaName;
    }

    public String getCityId() {
        return cityid;
    }

    public void setCityId(long cityId) {
        cityid = String.valueOf(cityId);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The services opened: 1 remote doctor, 2 patient service, 3 both, 0 none. */
    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    /** Whether the doctor has ever opened a service. */
    public boolean getEverOpenService() {
        return everOpenService;
    }

    public void setEverOpenService(boolean everOpenService) {
        this.everOpenService = everOpenService;
    }
}
