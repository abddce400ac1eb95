/*
 * Carries one article of a studio home page: id, name, hit and review counts, creation time as
 * text, a type number, the four values a share needs, and the isTurnUrl and turnUrl pair. String
 * fields start as empty strings, so getters return "" rather than null until set. The int and
 * boolean fields start at 0 and false.
 */
package com.hk515.entity;

/**
 * An article of a studio home page, with what its share needs. When isTurnUrl is set, tapping it
 * opens turnUrl instead of the article page.
 */
public class Article {

    private String id = "";
    private String name = "";
    private int hitCount;
    private int reviewCount;
    private String createDateTime = "";
    private int articleType;
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareSummery = "";
    private String sharePicUrl = "";
    /**
     * isTurnUrl defaults to false, so an article opens its own page unless the flag is set.
     */
    private boolean isTurnUrl;
    private String turnUrl = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareSummery() {
        return shareSummery;
    }

    public void setShareSummery(String shareSummery) {
        this.shareSummery = shareSummery;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public boolean isTurnUrl() {
        return isTurnUrl;
    }

    /**
     * setTurnUrl is overloaded: the boolean form sets the isTurnUrl flag and the String form sets
     * turnUrl, so the argument's type decides which field changes.
     */
    public void setTurnUrl(boolean isTurnUrl) {
        this.isTurnUrl = isTurnUrl;
    }

    public String getTurnUrl() {
        return turnUrl;
    }

    public void setTurnUrl(String turnUrl) {
        this.turnUrl = turnUrl;
    }
}
