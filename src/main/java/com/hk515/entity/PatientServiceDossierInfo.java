/*
 * Holds one patient's follow-up dossier: personal details, the hospital visit with its diagnosis
 * and advice, and the Id, OrderId and UserId that link it to other records. The no-arg constructor
 * turns every String to "" and every number to 0, so a fresh object can be read without null
 * checks. The full constructor copies its arguments as given, so a null passed in stays null.
 * Getters and setters read and write single fields with no checks or conversion, and LayerTitle is
 * set only through its setter.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 随访信息model
 */
public class PatientServiceDossierInfo implements Serializable {
    /**
     * Fixed serialization version; serialized copies stay readable only while this value and the
     * field layout agree.
     */
    private static final long serialVersionUID = 1L;
    private String RealName;
    /**
     * Sex is an int code; this class gives no meaning to its values, and the no-arg constructor
     * leaves it at 0.
     */
    private int Sex;
    /**
     * Birthday is free text, neither parsed nor checked for format here.
     */
    private String Birthday;
    private int CityId;
    private String CityName;
    private boolean IsMarried;
    private String HomeAddress;
    private String Diseases;
    private String DiseaseHistory;
    private String phone;
    private String HospitalName;
    private int DepartmentId;
    private String DepartmentName;
    private String DoctorName;
    /**
     * Visit date kept as text under this exact spelling, which its getter and setter also use.
     */
    private String SeeDactorDate;
    private String Disease;
    private String DoctorAdvice;
    private long Id;                //档案Id
    private int OrderId;            //随访订单Id
    private long UserId;	        //病人id
    /**
     * Set at declaration, so both constructors leave it "" and only setLayerTitle changes it.
     */
    private String LayerTitle ="";        //层标题


    /**
     * Gives every field a non-null start value: "" for text, 0 for ids and codes, false for
     * IsMarried.
     */
    public PatientServiceDossierInfo() {
        this.RealName = "";
        this.Sex = 0;
        this.Birthday = "";
        this.CityId = 0;
        this.CityName = "";
        this.IsMarried = false;
        this.HomeAddress = "";
        this.Diseases = "";
        this.DiseaseHistory = "";
        this.phone = "";
        this.HospitalName = "";
        this.DepartmentId = 0;
        this.DepartmentName = "";
        this.DoctorName = "";
        this.SeeDactorDate = "";
        this.Disease = "";
        this.DoctorAdvice = "";
        this.UserId = 0;
        this.Id = 0;
        this.OrderId = 0;
    }

    /**
     * Assigns each argument straight to its field with no validation or trimming.
     */
    public PatientServiceDossierInfo(String realName, int sex, String birthday, int cityId, String cityName,
                                     String remark, boolean isMarried, String homeAddress, String diseases,
                                     String diseaseHistory, String phone, String hospitalName, int departmentId,
                                     String departmentName, String doctorName, String seeDactorDate, String disease,
                                     String doctorAdvice, long userId, long id, int orderId) {
        RealName = realName;
        Sex = sex;
        Birthday = birthday;
        CityId = cityId;
        CityName = cityName;
        IsMarried = isMarried;
        HomeAddress = homeAddress;
        Diseases = diseases;
        DiseaseHistory = diseaseHistory;
        // The "this." is needed because the parameter phone has the same name as the lowercase
        // field; the capitalised fields differ in case from their parameters, so they need no
        // prefix.
        this.phone = phone;
        HospitalName = hospitalName;
        DepartmentId = departmentId;
        DepartmentName = departmentName;
        DoctorName = doctorName;
        SeeDactorDate = seeDactorDate;
        Disease = disease;
        DoctorAdvice = doctorAdvice;
        UserId = userId;
        Id = id;
        OrderId = orderId;
    }

    public String getLayerTitle() {
        return LayerTitle;
    }

    public void setLayerTitle(String layerTitle) {
        LayerTitle = layerTitle;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getCityId() {
        return CityId;
    }

    public void setCityId(int cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    /**
     * Named isIsMarried because the field IsMarried already starts with "Is" and the bean
     * convention adds another "is".
     */
    public boolean isIsMarried() {
        return IsMarried;
    }

    public void setIsMarried(boolean isMarried) {
        IsMarried = isMarried;
    }

    public String getHomeAddress() {
        return HomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        HomeAddress = homeAddress;
    }

    public String getDiseases() {
        return Diseases;
    }

    public void setDiseases(String diseases) {
        Diseases = diseases;
    }

    public String getDiseaseHistory() {
        return DiseaseHistory;
    }

    public void setDiseaseHistory(String diseaseHistory) {
        DiseaseHistory = diseaseHistory;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public int getDepartmentId() {
        return DepartmentId;
    }

    public void setDepartmentId(int departmentId) {
        DepartmentId = departmentId;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getSeeDactorDate() {
        return SeeDactorDate;
    }

    public void setSeeDactorDate(String seeDactorDate) {
        SeeDactorDate = seeDactorDate;
    }

    public String getDisease() {
        return Disease;
    }

    public void setDisease(String disease) {
        Disease = disease;
    }

    public String getDoctorAdvice() {
        return DoctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        DoctorAdvice = doctorAdvice;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    /**
     * Static accessor for the constant; it always returns 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
