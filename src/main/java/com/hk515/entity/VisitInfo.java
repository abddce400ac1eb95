/*
 * Holds one patient's follow-up visit plan: the patient, the template it came from, the reminder
 * text and settings, and the ordered list of visit items. It is a plain Serializable bean, so it
 * can be passed whole between screens. Several fields start with defaults (remind type 5, both
 * remind flags on, empty strings), so a freshly built plan already has usable reminder settings.
 */
package com.hk515.entity;

import java.io.Serializable;
import java.util.List;

public class VisitInfo implements Serializable {
    private String PatientUserId;
    private String visit_patientname;
    private String TemplateId;
    private String RemindMessageEdit;
    private String RemindMessageView;
    /**
     * Starts at 5, so a plan that never sets a remind type still carries 5.
     */
    private int RemindType = 5;
    /**
     * Both reminder flags start true, so patient and doctor are reminded unless a caller turns a
     * flag off.
     */
    private boolean IsRemindPatient = true;
    private boolean IsRemindMe = true;
    /**
     * Starts as an empty string rather than null, so callers can read or compare it without a null
     * check.
     */
    private String nextRemindTime = "";
    /**
     * Left null until setVisitlist is called; getVisitlist returns whatever list was set, with no
     * copy.
     */
    private List<VisitItemInfo> visitlist;
    private String visitname;

    /**
     * Empty string by default, like nextRemindTime, so it is never null unless a caller sets null.
     */
    private String model_source = "";

    public String getModel_source() {
        return model_source;
    }

    public void setModel_source(String model_source) {
        this.model_source = model_source;
    }

    public String getRemindMessageEdit() {
        return RemindMessageEdit;
    }

    public void setRemindMessageEdit(String remindMessageEdit) {
        RemindMessageEdit = remindMessageEdit;
    }

    public String getRemindMessageView() {
        return RemindMessageView;
    }

    public void setRemindMessageView(String remindMessageView) {
        RemindMessageView = remindMessageView;
    }

    public String getPatientUserId() {
        return PatientUserId;
    }

    public void setPatientUserId(String patientUserId) {
        PatientUserId = patientUserId;
    }

    public int getRemindType() {
        return RemindType;
    }

    public void setRemindType(int remindType) {
        RemindType = remindType;
    }

    public boolean isIsRemindPatient() {
        return IsRemindPatient;
    }

    public void setIsRemindPatient(boolean isRemindPatient) {
        IsRemindPatient = isRemindPatient;
    }

    public boolean isIsRemindMe() {
        return IsRemindMe;
    }

    public void setIsRemindMe(boolean isRemindMe) {
        IsRemindMe = isRemindMe;
    }

    public String getVisit_patientname() {
        return visit_patientname;
    }

    public void setVisit_patientname(String visit_patientname) {
        this.visit_patientname = visit_patientname;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public List<VisitItemInfo> getVisitlist() {
        return visitlist;
    }

    public void setVisitlist(List<VisitItemInfo> visitlist) {
        this.visitlist = visitlist;
    }

    public String getVisitname() {
        return visitname;
    }

    public void setVisitname(String visitname) {
        this.visitname = visitname;
    }

    /**
     * Builds a new, empty VisitItemInfo on every call; it is not taken from visitlist, and changes
     * to it do not reach this plan.
     */
    public VisitItemInfo getVisit() {
        return new VisitItemInfo();
    }

    public String getNextRemindTime() {
        return nextRemindTime;
    }

    public void setNextRemindTime(String nextRemindTime) {
        this.nextRemindTime = nextRemindTime;
    }
}
