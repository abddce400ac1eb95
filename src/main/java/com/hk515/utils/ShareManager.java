/*
 * Singleton that shares a ShareInfo through ShareSDK to the Wechat, WechatMoments or SinaWeibo
 * platforms and reports each completed share. share() fills in defaults, stores the context and
 * info in fields, and opens an editable dialog for the SinaWeibo text; the dialog's listener
 * classes read context, dialog, shareInfo, shareContent and remainingCount from this object, and
 * the submit listener calls shareToSinaWeibo. The two Wechat methods build a OneKeyShare through
 * prepareShare and show it directly. Every path installs a PlatformCallback, which re-enables
 * sharing, shows a toast through handler, posts statistics, and notifies jsCallback once.
 */
package com.hk515.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.hk515.docclient.R;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.User;
import com.hk515.utils.js_bridge.JSBridgeCallback;
import com.hk515.utils.onekeyshare.OneKeyShare;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子分享管理类
 *
 */
public class ShareManager {

    /**
     * Created lazily under the class lock in getInstance, so every caller shares the context,
     * dialog and share-state fields below.
     */
    private static ShareManager maneger = null;
    /**
     * Set by share and by the two Wechat methods; shareToSinaWeibo and the dialog listeners use
     * whichever context was stored last.
     */
    Context context;
    Dialog dialog = null;
    
    public static JSBridgeCallback jsCallback = null;
    public final String logoUrl = "http://www.portal.example/images/logo.png";
    private final int TYPE_WECHAT = 1;//微信分享类型
    private final int TYPE_SINA_WEIBO = 2;//新浪微博分享类型
    private final int TYPE_WECHAT_MOMENTS = 3;//朋友圈分享类型
    /**
     * Last platform type chosen (1, 2 or 3 as in the constants above); it is sent to reportShare
     * when a share completes.
     */
    private int shareType = 0;
    public static synchronized ShareManager getInstance() {
        if (maneger == null)
            maneger = new ShareManager();
        return maneger;
    }

    private ShareManager() {
    }

    /**
     * The ShareInfo passed in most recently; PlatformCallback and reportShare read it after the
     * share finishes, so a share started in between changes what they see.
     */
    ShareInfo shareInfo = null;
    
    String shareContent = "";
    /**
     * dialog显示时不能点击其他按钮
     */
    private boolean canShare = true;

    public void share(ShareInfo shareInfo, Context context) {
        // Returns without doing anything when sharing is blocked or either argument is null; after
        // this point the caller's ShareInfo is changed in place.
        if (!canShare || shareInfo == null || context == null) {
            return;
        }
        //防止分享参数空串
    	if(StringUtils.isEmpty(shareInfo.getImgUrl()))
    	{
    		shareInfo.setImgUrl("http://www.portal.example/images/logo.png");//默认分享图片为logo
    	}
    	if(StringUtils.isEmpty(shareInfo.getShareUrl()))
    	{
    		shareInfo.setShareUrl("http://m.portal.example/");//默认分享链接
    	}
        // Puts the title in front of the content on the caller's object: title T and content C
        // become "T C".
        shareInfo.setContent(shareInfo.getTitle()+" "+shareInfo.getContent());
        
        LogUtils.logError(shareInfo.toString());
        this.context = context;
        this.shareInfo = shareInfo;
        showShareDialog();
    }
    
    
    /**
     *  分享到微信
     *  @param shareInfo 分享内容
     *  @param content 分享上下文
     */
    public void shareToWeChat(ShareInfo shareInfo, Context content){
		
    	//判断是否安装微信
    	boolean isWechat = isWeChatInstalled(content);
    	if (isWechat) {
    		
    		if (shareInfo == null || content == null)
        		return;
    		
    		this.context = content;
    		this.shareInfo = shareInfo;
    		shareType = TYPE_WECHAT;
    		
    		//初始化分享
    		ShareSDK.initSDK(content);
    		// prepareShare replaces oneKeyShare with a new instance, so the setters below override
    		// the values it set.
    		prepareShare(shareInfo);
    		
    		//设置微信分享内容
    		String str = shareInfo.getContent();
    		// Sets the text to the plain content again; the title prefix that share() adds is not
    		// applied on this path.
    		oneKeyShare.setText(str);
    	
    		//指定分享平台
    		oneKeyShare.setPlatform(Wechat.NAME);
    		// Recorded before showing so that PlatformCallback can report the target as shared_to.
    		sharedTo = 1;
    		//回调信息，可以在这里获取详细的分享列表信息，并判断操作结果
    		oneKeyShare.setCallback(new PlatformCallback());
    		LogUtils.logError("shareInfoweiXinShare:" + shareInfo.toString());
    		oneKeyShare.show(content);
    	} else {
    		ToastUtils.showToast("未安装微信哦！");
    	}

   }
    
    
    
    /**
     * 分享到朋友圈
     * @param shareInfo
     * @param context
     */
    public void shareToWeChatMoments(ShareInfo shareInfo, Context context) {
		
    	if (shareInfo == null || context == null)
    		return;
    
    	//判断是否安装微信
    	boolean isWechat = isWeChatInstalled(context);
    	if (isWechat) {
    		this.context = context;
    		this.shareInfo = shareInfo;
    		shareType = TYPE_WECHAT_MOMENTS;
    		
    		//初始化分享
    		ShareSDK.initSDK(context);
    		prepareShare(shareInfo);
    		
    		//设置微信分享内容
    		String st = shareInfo.getContent() + "; " + shareInfo.getShareUrl();
    		oneKeyShare.setText(st);
    		oneKeyShare.setTitle(shareInfo.getTitle()+" "+shareInfo.getContent());//设置朋友圈分享中间的标题
    	
    		//指定分享平台
    		oneKeyShare.setPlatform(WechatMoments.NAME);
    		sharedTo = 2;
    		//回调信息，可以在这里获取详细的分享列表信息，并判断操作结果
    		oneKeyShare.setCallback(new PlatformCallback());
    		oneKeyShare.show(context);
    	} else {
    		ToastUtils.showToast("未安装微信哦！");
    	}

   }
    
    
    
    
    /**
     * Rebuilt by every prepareShare call; the Wechat methods configure and show whichever instance
     * it holds.
     */
    private OneKeyShare oneKeyShare;
    
    /**
     * 分享信息准备
     * @param shareInfo 分享内容
     */
    public void prepareShare(ShareInfo shareInfo) {
    	// Fills the same defaults as share() does, because the Wechat methods never go through
    	// share().
    	if(StringUtils.isEmpty(shareInfo.getImgUrl()))
    	{
    		shareInfo.setImgUrl("http://www.portal.example/images/logo.png");//默认分享图片为logo
    	}
    	if(StringUtils.isEmpty(shareInfo.getShareUrl()))
    	{
    		shareInfo.setShareUrl("http://m.portal.example/");//默认分享链接
    	}
    	oneKeyShare = new OneKeyShare();
    	//关闭sso授权
    	oneKeyShare.disableSso();
    	oneKeyShare.initDefaults();

    	// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间使用
    	oneKeyShare.setTitle(shareInfo.getTitle());
    	//titleUrl是标题的网络链接，仅在人人网和QQ空间使用
    	oneKeyShare.setTitleUrl(shareInfo.getShareUrl());
    	//text是分享文本，所有平台都需要这个字段
    	oneKeyShare.setText(shareInfo.getContent());
    	//描述（微信分享时使用，不显示） comment：我对这条分享的评论，仅在人人网使用
    	oneKeyShare.setComment(shareInfo.getShareUrl());
    	//分享网络图片的路径(微信分享时可以设置缩略图的路径)
    	oneKeyShare.setImageUrl(shareInfo.getImgUrl());
    	oneKeyShare.setSilent(false);
	}
    
    
    /**
     * 分享后的信息上报
     * @param sharePlatform
     * @param context
     */
    public void reportShare(int sharePlatform,Context context)
    {
    	// Reads the shareInfo field rather than a parameter, so it reports whatever was shared
    	// last; an empty string is sent as UserId when no user is logged in.
    	HashMap<String, Object> map=new HashMap<String, Object>();
    	map.put("FindType",shareInfo.getType());
    	map.put("SharePlatform",sharePlatform);
    	map.put("FindId",shareInfo.getId());
    	map.put("ShareURL",shareInfo.getShareUrl());
    	User u=UserManager.getInstance().getUser();
    	map.put("UserId",(u!=null)?u.getId():"");
    	RequestHelper.postRequest(null, map, "Common/ShareStatistical", null, null);
    }
    
    
    /**
     * 判断微信是否安装
     * @param context
     * @return
     */
    public boolean isWeChatInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
	
		// Walks every installed package and compares its name; the first exact match returns true,
		// and no match returns false.
		List<PackageInfo> pinfo = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);  
	
		for(int i = 0; i < pinfo.size(); i++) {  
			String pn = pinfo.get(i).packageName;  
			if(pn.equals("com.tencent.mm")) {  
				return true;  
			}  	
		}  
	
		return false;  
	}

    /**
     * Characters left under maxLength, recalculated by updateRemaining; ShareSubmitClickListener
     * refuses to submit while this is negative.
     */
    int remainingCount = 0;

    Handler handler = new ShareHandler(this);
    
    /**
     * Called from the dialog's submit listener after the content has been replaced with the edited
     * text, so it depends on share() having set context and shareInfo.
     */
    final void shareToSinaWeibo() {
    	shareType = TYPE_SINA_WEIBO;
        ShareSDK.initSDK(context);
        SinaWeibo.ShareParams wp = new SinaWeibo.ShareParams();
        //备注新浪微博第一个输入框内容是shareInfo的content,第二个输入框是shareInfo的shareUrl
        wp.setText(shareInfo.getContent());
        wp.setImageUrl(shareInfo.getImgUrl());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(false);  //设置false表示使用SSO授权方式
        // Starts authorization when the platform has no valid session; the share call follows
        // straight after in the same method.
        if (!weibo.isValid()) {
            weibo.authorize();
        }
        sharedTo = 3;
        weibo.setPlatformActionListener(new PlatformCallback());
        // 设置分享事件回调（注：回调放在不能保证在主线程调用，不可以在里面直接处理UI操作）
        weibo.share(wp);
        // Blocks further share() calls until a PlatformCallback outcome sets the flag back to
        // true.
        canShare = false;
    }
    
    
   /**
    * A single listener class used by all three platforms; every outcome sets canShare back to
    * true, and the toasts are posted through handler rather than shown directly.
    */
   private class PlatformCallback implements PlatformActionListener{

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			ToastUtils.postToast(handler, "分享失败");			
			canShare = true;
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			//统计分享次数			
			reportShare(shareType,context);
			canShare = true;
			ToastUtils.postToast(handler, "分享成功");			
			// 分享成功的回调
			if(jsCallback!=null)
			{
				// jsCallback is cleared after this call, so a JS caller is told about one
				// successful share only; if a put fails, the partly filled object is still sent.
				JSONObject obj=new JSONObject();
				try {
				    User u = UserManager.getInstance().getUser();
				    obj.put("user_id", (u != null) ? u.getId() : "");
					obj.put("share_url", shareInfo.getShareUrl());
					obj.put("share_code", shareInfo.getShare_code());
					obj.put("shared_to", sharedTo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsCallback.callBack(obj);
				jsCallback = null;
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			ToastUtils.postToast(handler, "分享取消");	
			canShare = true;
		}
	   
   }
    
    /*分享目标：1 微信，2 朋友圈，3 新浪微博*/
    private int sharedTo = 0;
    
    private void showShareDialog() {
        if (shareInfo != null) 
        {
        	// First value, used only to size the prefilled text and the length filter;
        	// updateRemaining rebuilds it from the edited text later.
        	shareContent = "#医客分享#"+"; "+ shareInfo.getShareUrl();
        	
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(R.layout.dialog_sharesina);

            //取消
            final View cancel = dialog.findViewById(R.id.share_sina_cacel);
            //分享
            final View share = dialog.findViewById(R.id.share_sina_share);
            //内容输入框
            final EditText mEditText = (EditText) dialog.findViewById(R.id.share_edt);
            // The prefilled text is cut to the same budget that applyLengthFilter enforces, so it
            // fits within the limit before the filter is attached.
            fillContent(mEditText);
            //剩余字数
            final TextView mTextView = (TextView) dialog.findViewById(R.id.share_txt_index);
            
            
            final ImageView ivSina = (ImageView) dialog.findViewById(R.id.share_img);
            
            ImageDisplayer.displayImage(StringUtils.isEmpty(shareInfo.getImgUrl()) ? "http://cdn.portal.example/logo.png" : shareInfo.getImgUrl(), ivSina, R.drawable.logo);
            
            cancel.setOnClickListener(new ShareDialogCancelClickListener(this));

            dialog.setOnCancelListener(new ShareDialogDismissListener(this));

            share.setOnClickListener(new ShareSubmitClickListener(this));

            mEditText.addTextChangedListener(new ShareTextWatcher(this, mEditText, mTextView));

            // The filter caps the typed text at maxLength minus the initial shareContent length
            // minus 1: a 40-character tag-and-URL gives 150 − 40 − 1 = 109.
            applyLengthFilter(mEditText);

            // Sets the counter once before the dialog shows, because the watcher was added after
            // fillContent set the text and so fires only on later edits.
            updateRemaining(mEditText, mTextView);

            dialog.show();
        }
    }

    /**
     * 预填分享内容
     *
     * @param v
     */
    private void fillContent(EditText v) {
        // The budget for the body is maxLength minus the tag-and-URL text minus 1, never below 0;
        // with 40 characters, 150 − 40 − 1 = 109, so a 200-character content is cut to its first
        // 109.
        int iSender = Math.max(0, maxLength - shareContent.length() - 1);
        
        String shareStr = shareInfo.getContent();
        if (shareStr.length() > iSender) {
        	String shareStr2 = shareStr.substring(0, iSender);
        	 v.setText(shareStr2);
        	 v.setSelection(shareStr2.length());
        } else {
        	v.setText(shareInfo.getContent());
        	v.setSelection(shareInfo.getContent().length());
        }
    }

    /**
     * Character limit for the whole SinaWeibo text, counting the tag, the body and the URL.
     */
    private int maxLength = 150;

    private void applyLengthFilter(EditText edt) {
         edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength - shareContent.length() - 1)});
    }

    void updateRemaining(EditText edt, TextView tv) {
        if (edt != null && tv != null) {
            // Unlike the first value, this includes the trimmed edited text, so remaining = 150 −
            // (tag + text + "; " + URL) − 1 and can go negative; the submit listener sends this
            // whole string as the content.
            shareContent = "#医客分享#"+edt.getText().toString().trim() + "; " + shareInfo.getShareUrl();

            remainingCount = maxLength - shareContent.length() - 1;

            tv.setText(remainingCount+"");
        }
    }


   
}
