/*
 * Holds one item of a content feed: status, click count, title and text, picture URLs in two
 * sizes, H5 content, a share link and share text, and flags for favourite, link expiry, comments,
 * likes and redirect. The class is Serializable, so it can be written out and passed as a whole.
 * It has no logic of its own. Share fields and TurnUrlTxt default to "", while the other String
 * fields and OriginImgUrlList stay null until set, so readers must allow for null there.
 */
package com.hk515.entity;

import java.io.Serializable;
import java.util.List;

public class DiscoverInfo implements Serializable{
	
	/**
	 * Fixed at 1L so serialized forms keep matching while the class's serialized fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 状态
	 */
	private int Status;
	/**
	 * 点击数
	 */
	private int ClickCount;
	/**
	 * 分享链接
	 */
	private String LinkUrl;
	/**
	 * 内容 h5
	 */
	private String H5Content;
	/**
	 * id
	 */
    private String Id;
    /**
     * pad
     */
    private String maxPic;
    /**
     * phone
     */
    private String minPic;
    /**
     * 标题
     */
    private String title;
    /**
     * 内容
     */
    private String content;
    /**
     * 创建时间
     */
    private String createDate;
    /**
     * 资讯等0,活动1
     */
    private int pridedType;
	/**
	 * 是否收藏
	 */
	private boolean isCollection;
	/**
	 * 是否地址过期（与后台约定-1,过期）
	 */
	private boolean isTimeOut;

	/**
	 * 即时分享——链接
	 * shareURL
	 */
	private String shareUrl= "";
	/**
	 * 即时分享——标题
	 * shareTitle
	 */
	private String shareTitle = "";
	/**
	 * 即时分享——分享内容
	 * shareContent
	 */
	private String shareContent = "";
	/**
	 * 即时分享——分享图的url
	 * sharePicUrl
	 */
	private String sharePicUrl = "";

	/**
	 * 详情原图地址数组
	 */
	private List<String> OriginImgUrlList=null;

	/**
	 * 评论是否开放评论
	 */
	private boolean IsClosedComment=false;
	/**
	 * 帖子是否选中赞
	 */
	private boolean IsSelectClick=false;

	//	是否显示跳转
	private boolean IsTurnUrl=false;
	//	显示文字(eg:查看商品,免费领取)
	private String TurnUrlTxt="";

	/**
	 * 是否跳转
	 */
	private boolean isRedirect = false;
	
	
	/**
	 * Returns the stored list itself, so changes made through the result are seen by this object.
	 */
	public List<String> getOriginImgUrlList() {
		return OriginImgUrlList;
	}
	/**
	 * Keeps the given reference rather than copying it, so later changes to the caller's list show
	 * up here.
	 */
	public void setOriginImgUrlList(List<String> originImgUrlList) {
		OriginImgUrlList = originImgUrlList;
	}
	/**
	 * The getter is named isIsClosedComment because the field itself starts with "Is".
	 */
	public boolean isIsClosedComment() {
		return IsClosedComment;
	}
	public void setIsClosedComment(boolean isClosedComment) {
		IsClosedComment = isClosedComment;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getH5Content() {
		return H5Content;
	}
	public void setH5Content(String h5Content) {
		H5Content = h5Content;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public int getClickCount() {
		return ClickCount;
	}
	public void setClickCount(int clickCount) {
		ClickCount = clickCount;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getMinPic() {
		return minPic;
	}
	public void setMinPic(String minPic) {
		this.minPic = minPic;
	}
	public String getMaxPic() {
		return maxPic;
	}
	public void setMaxPic(String maxPic) {
		this.maxPic = maxPic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public int getPridedType() {
		return pridedType;
	}
	public void setPridedType(int pridedType) {
		this.pridedType = pridedType;
	}

	public boolean isCollection() {
		return isCollection;
	}
	/**
	 * Paired with isCollection; the setter drops the "is" prefix of the field name.
	 */
	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}
	
	public boolean isTimeOut() {
		return isTimeOut;
	}
	/**
	 * Paired with isTimeOut; the field comment gives the server value -1 as the expired case.
	 */
	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isSelectClick() {
		return IsSelectClick;
	}

	public void setIsSelectClick(boolean isSelectClick) {
		IsSelectClick = isSelectClick;
	}

	public boolean isTurnUrl() {
		return IsTurnUrl;
	}

	public void setIsTurnUrl(boolean isTurnUrl) {
		IsTurnUrl = isTurnUrl;
	}

	public String getTurnUrlTxt() {
		return TurnUrlTxt;
	}

	public void setTurnUrlTxt(String turnUrlTxt) {
		TurnUrlTxt = turnUrlTxt;
	}

	public boolean isRedirect() {
		return isRedirect;
	}

	/**
	 * Paired with isRedirect. The default is false, so no redirect happens until this is set.
	 */
	public void setRedirect(boolean isRedirect) {
		this.isRedirect = isRedirect;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}

	public void setSharePicUrl(String sharePicUrl) {
		this.sharePicUrl = sharePicUrl;
	}
	
}
