/*
 * Carries one evaluation as plain fields with no logic between them. String fields start empty and
 * numbers at zero, so an entry that lacks data returns blank text and a star count of 0 rather
 * than null.
 */
package com.hk515.entity;

/**
 * A patient's evaluation of a studio: who, when, how many stars and what was said. Sex 1 is
 * female.
 */
public class ServiceEvaluation {

    /**
     * Only a setter exists for the photo URL in this class.
     */
    private String photoUrl = "";
    private String evaluateName = "";
    private String evaluateTime = "";
    /**
     * The star count; any int is accepted, with no range check against a maximum or below zero.
     */
    private int startCout;
    private String evaluateContent = "";
    private int sex;

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getEvaluateName() {
        return evaluateName;
    }

    public void setEvaluateName(String evaluateName) {
        this.evaluateName = evaluateName;
    }

    public String getEvaluateTime() {
        return evaluateTime;
    }

    public void setEvaluateTime(String evaluateTime) {
        this.evaluateTime = evaluateTime;
    }

    public int getStartCout() {
        return startCout;
    }

    public void setStartCout(int startCout) {
        this.startCout = startCout;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }

    public void setEvaluateContent(String evaluateContent) {
        this.evaluateContent = evaluateContent;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
