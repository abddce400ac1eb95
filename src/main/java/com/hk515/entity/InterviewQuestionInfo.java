/*
 * Holds one micro-interview question with its reply. The asker's name and photo, the text, the
 * time and a thumbnail plus a full picture come first, then two reply flags and the answerer's
 * name, photo, text and time. String fields start empty rather than null, so an unanswered
 * question yields "" for the answer fields.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 微访谈的一个提问及其回复（MicroInterview/Get{Receive,Replied,Send}Question 的一行）
 */
public class InterviewQuestionInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String questionerName = "";
    private String questionerPhotoPath = "";
    private String questionContent = "";
    private String questionTime = "";
    /**
     * Two picture addresses are kept: a small one and a full one, set independently.
     */
    private String questionMinPic = "";
    private String questionPic = "";
    /**
     * hasReply and canReply are independent flags, and nothing here keeps them consistent with the
     * answer fields.
     */
    private boolean hasReply;
    private boolean canReply;
    private String answererName = "";
    private String answererPhotoPath = "";
    private String answerContent = "";
    private String answerTime = "";

    /**
     * Returns the id written by setId. The getter is spelled getID, so code that looks for getId
     * by name will not find it.
     */
    public String getID() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionerName() {
        return questionerName;
    }

    public void setQuestionerName(String questionerName) {
        this.questionerName = questionerName;
    }

    public String getQuestionerPhotoPath() {
        return questionerPhotoPath;
    }

    public void setQuestionerPhotoPath(String questionerPhotoPath) {
        this.questionerPhotoPath = questionerPhotoPath;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public String getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(String questionTime) {
        this.questionTime = questionTime;
    }

    public String getQuestionMinPic() {
        return questionMinPic;
    }

    public void setQuestionMinPic(String questionMinPic) {
        this.questionMinPic = questionMinPic;
    }

    public String getQuestionPic() {
        return questionPic;
    }

    public void setQuestionPic(String questionPic) {
        this.questionPic = questionPic;
    }

    /**
     * Uses a get prefix for this boolean, while canReply uses is.
     */
    public boolean getHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public String getAnswererName() {
        return answererName;
    }

    public void setAnswererName(String answererName) {
        this.answererName = answererName;
    }

    public String getAnswererPhotoPath() {
        return answererPhotoPath;
    }

    public void setAnswererPhotoPath(String answererPhotoPath) {
        this.answererPhotoPath = answererPhotoPath;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }
}
