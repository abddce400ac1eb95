/*
 * Static helpers that call a remote medicine-community and documents service and turn its JSON
 * replies into entity objects, a success flag or a raw string. Every method follows the same path:
 * it builds a JSON parameter object with JSONStringer and passes its text to both
 * Encryption.getEncryption and Encryption.getMD5. It then wraps the map's "CBCString" entry and
 * the MD5 value under ParaHashCBC and ParaHashMd5, and posts that through a fresh JsonLoading.
 * Replies are read only when their IsSuccess field is true; list methods then copy each ReturnData
 * element into a new entity. No state is shared between calls, and JSONException is caught, so
 * callers get a list, a flag or null instead of an exception.
 */
package com.hk515.docclient.medicalinfo;

import com.hk515.common.Encryption;
import com.hk515.entity.Documents;
import com.hk515.entity.HosoneInfo;
import com.hk515.entity.MedicineCommunityCategory;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MedicalInfo_Methods {

	/**
	 * Returns the category list for the given account, leaving out entries whose ChannelType is 2
	 * and whose MedicineTypeId is 3 at the same time. With no reply, a false IsSuccess or a parse
	 * error, it returns an empty list.
	 */
	public static List<MedicineCommunityCategory> getInfotype(String Username,String Password) {
		List<MedicineCommunityCategory> list=new ArrayList<MedicineCommunityCategory>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			// Key order here fixes the exact text that is encrypted and hashed, so both derived
			// values below come from the same string. PlatformType is sent as the number 1 in
			// every request of this class.
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(Username).
	 				key("Password").value(Password).
	 				key("PlatformType").value(1L).endObject();
			// Only the "CBCString" entry of the returned map is used; the MD5 value is computed
			// from the same parameter text.
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			
			// The request body carries only the two derived values, not the plain user name or
			// password.
			JSONObject res=jsonHelper.postLoading("MedicineCommunityServices/GetAllMedicineCommunityCategory",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			// When res is null, IsSuccess stays false and the method falls through to return the
			// empty list.
			if(res !=null && !"".equals(res)){
				// getBoolean throws JSONException if IsSuccess is missing or not a boolean, which
				// lands in the catch below and yields the empty list.
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				// A missing ReturnData also throws and is caught. An empty array skips the loop,
				// and the same empty list is returned at the end.
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						MedicineCommunityCategory medinfo=new MedicineCommunityCategory();
						//跳过 ChannelType 为 2 且 MedicineTypeId 为 3 的分类
						if (jsob.getInt("ChannelType")!=2 || jsob.getInt("MedicineTypeId")!=3) {
							// Reached for every element except the pair ChannelType 2 with
							// MedicineTypeId 3. For example, ChannelType 2 with MedicineTypeId 5
							// is kept, and ChannelType 1 with MedicineTypeId 3 is kept.
							medinfo.setMedicineTypeId(jsob.getInt("MedicineTypeId"));
							medinfo.setChannelType(jsob.getInt("ChannelType"));
							medinfo.setTitle(jsob.getString("Title"));
							medinfo.setNoteUrl(jsob.getString("NoteURL"));
							// Items are added one at a time, so a missing field in a later element
							// makes the catch path return the earlier ones.
							list.add(medinfo);
						}
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Fetches one page of content summaries for a content type. PageIndex and IsRecommendedList
	 * are passed to the server unchanged, and each element becomes a HosoneInfo.
	 */
	public static ArrayList<HosoneInfo> getInfoByid(int MedicineContentType,Boolean IsRecommendedList,String Username,String Password,int PageIndex) {

		ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("MedicineContentType").value(MedicineContentType).key("IsRecommendedList").value(IsRecommendedList).
	 				key("Username").value(Username).
	 				key("Password").value(Password).
	 				key("PlatformType").value(1L).
	 				key("PageIndex").value(PageIndex).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			
			JSONObject res=jsonHelper.postLoading("MedicineCommunityServices/GetMedicineContentListByCategoryId",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						HosoneInfo item=new HosoneInfo();
						// A missing or mistyped field in any element throws JSONException. Items
						// added before it remain in listdata and are returned after the catch.
						item.setMedicineContentId(jsob.getInt("MedicineContentId"));
						item.setSmallPicPath(jsob.getString("SmallPicPath"));
						item.setCommentCount(jsob.getInt("CommentCount"));
						// CreateTime is stored through setCeateDate, the same setter that
						// getCommentList fills from the key CeateDate.
						item.setCeateDate(jsob.getString("CreateTime"));
						item.setShortContent(jsob.getString("ShortContent"));
						item.setTitle(jsob.getString("Title"));
						listdata.add(item);
					}
					return listdata;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listdata;
	}
	
	
	/**
	 * Loads one page of comments for a content id. The PlatformType argument is sent under the key
	 * CommunityType, while the PlatformType key itself is fixed at 1.
	 */
	public static ArrayList<HosoneInfo> getCommentList(int PlatformType,int MedicineContentID,int PageIndex) {

		ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("PlatformType").value(1L).
	 				key("MedicineContentID").value(MedicineContentID).
	 				key("CommunityType").value(PlatformType).
	 				key("PageIndex").value(PageIndex).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			
			JSONObject res=jsonHelper.postLoading("MedicineCommunityServices/GetMedicineCommunityCommentList",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						HosoneInfo item=new HosoneInfo();
						// Each comment keeps its author's id, type, name and picture path
						// alongside the text, matching the fields that setComment sends.
						item.setSource(jsob.getInt("Source"));
						item.setUserType(jsob.getInt("UserType"));
						item.setMedicineContentId(jsob.getInt("MedicineContentId"));
						item.setPicPath(jsob.getString("PicPath"));
						item.setUserID(jsob.getInt("UserID"));
						// The date is read from the key CeateDate here, not CreateTime as in
						// getInfoByid.
						item.setCeateDate(jsob.getString("CeateDate"));
						item.setUserName(jsob.getString("UserName"));
						item.setCommunityContent(jsob.getString("CommunityContent"));
						listdata.add(item);
					}
					return listdata;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listdata;
	}
	
	
	
	
	/**
	 * Posts a comment and returns the server's IsSuccess flag. The result is false when the reply
	 * was null, lacked the flag or could not be parsed.
	 */
	public static boolean setComment(int MedicineContentID,String CommentsContext,int CommentsUserID,String username,String password,String PicPath,String UserTypeID,int WHEREFROM) {
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			// UserTypeID is sent as a string while the id fields are numbers. The keys PassWord
			// and CommentstUserTypeID are sent exactly as spelled, so changing them changes the
			// request.
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("MedicineContentID").value(MedicineContentID).
	 				key("CommentsContext").value(CommentsContext).
	 				key("CommentsUserID").value(CommentsUserID).
	 				key("UserName").value(username).
	 				key("PassWord").value(password).
	 				key("CommentsUserMinPicPath").value(PicPath).
	 				key("CommentstUserTypeID").value(UserTypeID).
	 				key("PlatformType").value(1L).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			JSONObject res;
			
		
			// The wrapper is built once before the branch, so both endpoints receive identical
			// bodies.
			JSONStringer paStringer= new JSONStringer().object()
 				.key("ParaHashCBC").value(CBCString).
 				key("ParaHashMd5").value(MD5String).endObject();
			
			// Only the value 1 selects the community comment endpoint; 0, 2 or any other value
			// posts to the image comment endpoint.
			if (WHEREFROM==1) {
				res=jsonHelper.postLoading("MedicineCommunityServices/SendMedicineCommunityComment",paStringer.toString());
				
			}else{
				res=jsonHelper.postLoading("MedicineCommunityServices/SendMedicineImageComment",paStringer.toString());
				
			}
			// No ReturnData is read here; the flag alone decides the result.
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return IsSuccess;
	}
	
	
	
	/**
	 * Fetches one page of image entries. TypeId is always sent as 2, and each item carries only
	 * the id, the small picture path and the title.
	 */
	public static ArrayList<HosoneInfo> getBtpicInfo(String Username,String Password,int PageIndex) {

		ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(Username).
	 				key("Password").value(Password).
	 				key("PlatformType").value(1L).
	 				key("PageIndex").value(PageIndex).
	 				key("TypeId").value(2L).endObject();
			
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			// The endpoint path is used exactly as written, and any change to it changes the
			// request target.
			JSONObject res=jsonHelper.postLoading("MedicineCommunityServices/GetGetMedicineImagesList",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						HosoneInfo item=new HosoneInfo();
						item.setMedicineContentId(jsob.getInt("MedicineContentId"));
						item.setSmallPicPath(jsob.getString("SmallPicPath"));
						item.setTitle(jsob.getString("Title"));
						listdata.add(item);
					}
					return listdata;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listdata;
	}
	
	
	
	/***
	 * 获取广告图片接口
	 * */
	public static ArrayList<HosoneInfo> getAdvertis(String username,String password){
		// Returns advertisement entries from the ProfessionalPrideServices path rather than the
		// MedicineCommunityServices path. On any failure it returns an empty list.
		ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(username).
	 				key("Password").value(password).
	 				key("PlatformType").value(1L).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			JSONObject res=jsonHelper.postLoading("ProfessionalPrideServices/GetProfessionalPrideAdvert",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						HosoneInfo item=new HosoneInfo();
						// The advert's Id is stored in the medicineContentId slot and
						// AdvertisingFigure in picPath, so callers read ad data from those fields.
						item.setMedicineContentId(jsob.getInt("Id"));
						item.setPicPath(jsob.getString("AdvertisingFigure"));
						item.setPridedType(jsob.getInt("PridedType"));
						listdata.add(item);
					}
					return listdata;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listdata;
	}
	
	
	/******
	 * 收藏接口
	 * @param 
	 * OperateType 操作类型
		ChannelType 收藏类型
		ColumnType 收藏子类型
		ContentId 文章ID
		Title 标题
		UserID 用户ID
		CollectionUrl 文章链接 
	 * **/
	
	public static Boolean Collection(String username,String password,int OperateType,int ChannelType,int ColumnType,int ContentId,String Title,String userid,String CollectionUrl){
		// Sends one collection operation selected by OperateType and returns IsSuccess boxed from
		// a primitive, so the result is never null.
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			// UserID is sent as the string userid, not as a number. ContentId, ChannelType and
			// ColumnType are sent as numbers.
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(username).
	 				key("Password").value(password).
	 				key("OperateType").value(OperateType).
	 				key("ChannelType").value(ChannelType).
	 				key("ColumnType").value(ColumnType).
	 				key("ContentId").value(ContentId).
	 				key("Title").value(Title).
	 				key("UserID").value(userid).
	 				key("CollectionUrl").value(CollectionUrl).
	 				key("PlatformType").value(1L).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			JSONObject res=jsonHelper.postLoading("MedicineCommunityServices/OperaterMedicineNewsCollectionRecord",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IsSuccess;
	}
	
	
	/**
	 * 获取文献资料
	 * **/
	public ArrayList<Documents> getDocument(String username,String password,String serathname,int documentstype,int pageindex){
		// An instance method, unlike the rest, so callers need an object of this class. It
		// searches documents by name and type for one page.
		ArrayList<Documents> listdata=new ArrayList<Documents>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(username).
	 				key("Password").value(password).
	 				key("PlatformType").value(1L).
	 				key("PageIndex").value(pageindex).
	 				key("SearchName").value(serathname).
	 				key("DocumentType").value(documentstype).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			// Goes through newpostLoading instead of postLoading; the request wrapping and the
			// reply handling are otherwise the same.
			JSONObject res=jsonHelper.newpostLoading("Documents/SearchMedicalDocument", new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						Documents items=new Documents();
						items.setAuthor(jsob.getString("Author"));
						items.setDescription(jsob.getString("Description"));
						items.setDownloadUrl(jsob.getString("DownloadUrl"));
						items.setKeywords(jsob.getString("Keywords"));
						// PreviewUrl is kept twice: passed through Encryption.getDecode into
						// previewUrl, and stored unchanged into addPreviewUrl.
						items.setPreviewUrl(Encryption.getDecode(jsob.getString("PreviewUrl")));
						items.setAddPreviewUrl(jsob.getString("PreviewUrl"));
						items.setProDepartmentName(jsob.getString("ProDepartmentName"));
						items.setPublishDate(jsob.getString("PublishDate"));
						items.setPublisher(jsob.getString("Publisher"));
						items.setTitlte(jsob.getString("Title"));
						// The reply key IsCollection is stored as an int through setIsConnection.
						items.setIsConnection(jsob.getInt("IsCollection"));
						listdata.add(items);
					}
					return listdata;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listdata;
	}
	
	/**
	 * 下载获取文献内容
	 * **/
	
	public static String getDocumentDetial(String username,String password,String url,String readpassword){
		// Returns the raw string reply of newpostLoading2 for the requested document. It stays
		// null when building the request throws JSONException, because that catch leaves res
		// untouched.
		IJsonLoading jsonHelper=new JsonLoading();
		String res=null;
		try {
			// LiteraturePassword carries readpassword alongside the account credentials, and
			// RequestUrl carries the document url.
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(username).
	 				key("Password").value(password).
	 				key("PlatformType").value(1L).
	 				key("RequestUrl").value(url).
	 				key("LiteraturePassword").value(readpassword).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			res=jsonHelper.newpostLoading2("Documents/DownoladMedicalDocument", new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
		} catch (JSONException e) {
		}
		return res;
	}
	
	
	
	
	/**
	 * 获取收藏列表
	 * **/
	public static ArrayList<HosoneInfo> getConnectList(String username,String password,int pageindex){
		// Lists one page of the user's collection records, returning an empty list on failure.
		ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer paraStringer = new JSONStringer().object()
	 				.key("Username").value(username).
	 				key("Password").value(password).
	 				key("PlatformType").value(1L).
	 				key("PageIndex").value(pageindex).endObject();
			Map<String,String> mCBCString=Encryption.getEncryption(paraStringer.toString());
			String MD5String=Encryption.getMD5(paraStringer.toString());
			String CBCString=mCBCString.get("CBCString");
			JSONObject res=jsonHelper.postLoading("MedicineCommunityServices/GetMedicineNewsCollectionRecord",new JSONStringer().object()
		 				.key("ParaHashCBC").value(CBCString).
		 				key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res !=null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			
			if (IsSuccess) {
				JSONArray jsonarray= res.getJSONArray("ReturnData");
				if (jsonarray.length()>0) {
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jsob=jsonarray.getJSONObject(i);
						HosoneInfo item=new HosoneInfo();
						// ContentId goes into medicineContentId and CollectionUrl into
						// shortContent, so callers read the link from shortContent.
						item.setMedicineContentId(jsob.getInt("ContentId"));
						item.setTitle(jsob.getString("Title"));
						item.setShortContent(jsob.getString("CollectionUrl"));
						// ChannelType and ColumnType are copied back, so an entry can be matched
						// to the values that were passed to Collection.
						item.setChannelType(jsob.getInt("ChannelType"));
						item.setColumnType(jsob.getInt("ColumnType"));
						listdata.add(item);
					}
					return listdata;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listdata;
	}
}
