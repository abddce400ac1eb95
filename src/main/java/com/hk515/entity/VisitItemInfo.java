/*
 * Holds one scheduled visit inside a plan: its date and content text, its place in the sequence,
 * the plan and item ids, whether it is past due, and a date type and count. It is a plain
 * Serializable bean with no logic beyond getters and setters.
 */
package com.hk515.entity;

import java.io.Serializable;

public class VisitItemInfo implements Serializable{
    private String Visit_Date;
    private String Visit_Content;
    private String visit_txt_ny;
    private String visit_txt_sf;
    /**
     * A primitive int, so an item whose sequence was never set reports 0.
     */
    private int Sequence;
    private String PlanId;
    private String Id;
    /**
     * Starts false; only setIspastdue changes it, as nothing here compares Visit_Date with the
     * current time.
     */
    private boolean ispastdue = false;
    /**
     * datetype and datecount both start at 0 and are stored exactly as set, with no check on their
     * range.
     */
    private int datetype = 0;
    private int datecount = 0;
    /**
     * Empty string by default, so getPatientName never returns null unless null is set.
     */
    private String PatientName = "";

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getDatecount() {
        return datecount;
    }

    public void setDatecount(int datecount) {
        this.datecount = datecount;
    }

    public int getDatetype() {
        return datetype;
    }

    public void setDatetype(int datetype) {
        this.datetype = datetype;
    }

    public boolean isIspastdue() {
        return ispastdue;
    }

    public void setIspastdue(boolean ispastdue) {
        this.ispastdue = ispastdue;
    }

    public String getVisit_txt_ny() {
        return visit_txt_ny;
    }

    public void setVisit_txt_ny(String visit_txt_ny) {
        this.visit_txt_ny = visit_txt_ny;
    }

    public String getVisit_txt_sf() {
        return visit_txt_sf;
    }

    public void setVisit_txt_sf(String visit_txt_sf) {
        this.visit_txt_sf = visit_txt_sf;
    }

    public String getVisit_Content() {
        return Visit_Content;
    }

    public void setVisit_Content(String visit_Content) {
        Visit_Content = visit_Content;
    }

    public String getVisit_Date() {
        return Visit_Date;
    }

    public void setVisit_Date(String visit_Date) {
        Visit_Date = visit_Date;
    }

    public String getPlanId() {
        return PlanId;
    }

    public void setPlanId(String planId) {
        PlanId = planId;
    }
}
