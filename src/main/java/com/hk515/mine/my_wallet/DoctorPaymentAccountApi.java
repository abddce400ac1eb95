/*
 * Static request builders and JSON parsers for a doctor's payment accounts, service income and
 * withdrawal password. Each request method pairs an endpoint path with a ResponseCallBack that
 * holds the caller's Handler and response code, and hands both to RequestHelper.postRequest. The
 * callback later posts the parsed result as a Message, and the screen handlers in this package
 * switch on that message. The parse methods turn one JSON object into an entity and are called
 * from those callbacks, for example parseIncomeRecord from IncomeListCallback. Alipay and bank
 * accounts share the same endpoints and are told apart by an account-type value.
 */
package com.hk515.mine.my_wallet;

import android.app.Activity;
import android.os.Handler;

import com.hk515.entity.AccountType;
import com.hk515.entity.HistoricalpaymentrecordsInfo;
import com.hk515.entity.PaymentAccountType;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：医生账号api，注意，支付宝账号与银行账号合并成一个接口
 */
public class DoctorPaymentAccountApi {

    /**
     * 查询医生服务收入明细方法
     *
     * @param chargeMode 收费方式，为0时不传
     * @param index      分页参数
     */
    public static void loadServiceIncomeDetails(Activity fa, Handler handler, int chargeMode,
                                                String uid, int index) {
        // IncomeListCallback posts its own fixed codes (1001, 1002, 1003), which is why this
        // method takes no responseCode.
        IncomeListCallback callback = new IncomeListCallback(handler);
        HashMap<String, Object> params = new HashMap<>();
        // A chargeMode of 0 leaves the ChargeMode key out entirely rather than sending 0.
        if (chargeMode != 0) {
            params.put("ChargeMode", chargeMode);
        }
        params.put("PatientUserId", uid);
        // Paging parameters are derived from index by RequestHelper and merged into the same map.
        RequestHelper.addIndexParams(params, index);
        RequestHelper.postRequest(fa, params, "DoctorIncome/GetDoctorServiceIncomeDetailList", callback);
    }

    /**
     * A null json gives back an empty record rather than null, so callers can add the result to a
     * list without a check.
     */
    static HistoricalpaymentrecordsInfo parseIncomeRecord(JSONObject json) {
        HistoricalpaymentrecordsInfo record = new HistoricalpaymentrecordsInfo();
        if (json != null) {
            record.setName(json.optString("PatientName"));
            // org.json's optDouble returns NaN when Amount is missing or not numeric.
            record.setMoney(json.optDouble("Amount"));
            record.setMindate(json.optString("DateTime"));
            record.setOrdernumber(json.optString("OrderId"));
            record.setConsultmodel(chargeModeText(json.optInt("ChargeMode")));
        }
        return record;
    }

    /**
     * Maps charge mode 2 to the per-consultation label and 3 to the monthly label; any other
     * value, 0 included, yields an empty string.
     */
    private static String chargeModeText(int chargeMode) {
        String result = "";
        switch (chargeMode) {
            case 2:
                result = "按次咨询";
                break;
            case 3:
                result = "包月咨询";
                break;
        }
        return result;
    }

    /**
     * 查询是否设置过提现密码
     */
    public static void queryHasSetDrawCashPassword(Activity fa, Handler handler, int responseCode) {
        ResponseCallBack callBack = new HasSetDrawCashPasswordCallback(handler, responseCode, fa);
        // Passes null parameters because this query sends no fields.
        RequestHelper.postRequest(fa, null, "DoctorUser/HasSetDrawCashPassword", callBack);
    }

    /**
     * 编辑提现密码或者重置提现密码
     */
    public static void updateDrawCashPassword(Activity fa, Handler handler, int responseCode, String oldPassword,
                                              String newPassword, String identityCardNumber) {
        ResponseCallBack callBack = new UpdateDrawCashPasswordCallback(handler, responseCode, fa);
        HashMap<String, Object> params = new HashMap<>();
        params.put("OldPassword", oldPassword);
        params.put("NewPassword", newPassword);
        params.put("IdentityCardNumber", identityCardNumber);
        // Uses the postRequest overload that takes an extra trailing argument, passed as null
        // here, which the other requests in this class do not use.
        RequestHelper.postRequest(fa, params, "DoctorUser/UpdateDrawCashPassword", callBack, null);
    }

    /**
     * 查询医生支付账号方法
     */
    public static void queryDoctorPaymentAccounts(Activity fa, Handler handler, int responseCode, int accountType) {
        // accountType is appended to the path, not sent as a parameter.
        ResponseCallBack callBack = new AccountListCallback(handler, responseCode, fa);
        RequestHelper.postRequest(fa, null, "DoctorPaymentAccount/QueryDoctorPaymentAccounts/" + accountType, callBack);
    }

    /**
     * Builds an AccountType from one JSON entry; a null json yields an empty object.
     * PaymentAccountName is copied into name as well, so the same text is available through both
     * getters.
     */
    public static AccountType parseAccountType(JSONObject json) {
        AccountType type = new AccountType();
        if (json != null) {
            type.setAccountType(json.optInt("AccountType"));
            type.setAccountIdentify(json.optString("AccountIdentify"));
            type.setAccountId(json.optString("AccountId"));
            type.setDoctorPaymentAccountId(json.optString("DoctorPaymentAccountId"));
            type.setPaymentAccountName(json.optString("PaymentAccountName"));
            type.setName(type.getPaymentAccountName());
            type.setBranchBank(json.optString("BranchBank"));
        }
        return type;
    }

    /**
     * 添加一个支付账号
     *
     * @param AccountIdentify        账户标识
     * @param AccountId              提现账号
     * @param OwerName               账户姓名
     * @param PaymentAccountName      账户名称
     * @param BranchBank             开户支行
     */
    public static void addDoctorPaymentAccount(Activity fa, Handler handler, int responseCode,
                                               String DoctorPaymentAccountId, int AccountType,
                                               String AccountIdentify,
                                               String AccountId,
                                               String OwerName,
                                               String PaymentAccountName,
                                               String BranchBank) {
        // Replies are posted under the caller's responseCode through AccountDetailCallback, the
        // same callback updateDoctorPaymentAccount uses.
        ResponseCallBack callBack = new AccountDetailCallback(handler, responseCode, fa);
        HashMap<String, Object> params = new HashMap<>();
        // The account fields go into a nested map that becomes a single JSONObject under the
        // DoctorPaymentAccount key, rather than being sent as flat parameters.
        HashMap<String, Object> account = new HashMap<>();
        account.put("DoctorPaymentAccountId", DoctorPaymentAccountId);
        account.put("AccountType", AccountType);
        account.put("AccountIdentify", AccountIdentify);
        account.put("PaymentAccountName", PaymentAccountName);
        account.put("AccountId", AccountId);
        account.put("OwerName", OwerName);
        account.put("BranchBank", BranchBank);
        params.put("DoctorPaymentAccount", new JSONObject(account));
        RequestHelper.postRequest(fa, params, "DoctorPaymentAccount/AddDoctorPaymentAccount", callBack);
    }

    /**
     * 查询银行列表
     */
    public static void queryBankInfoList(Activity fa, Handler handler, int responseCode, int accountType) {
        // accountType goes in the path. Replies come through RecordListCallback.
        ResponseCallBack callBack = new RecordListCallback(handler, responseCode, fa);
        RequestHelper.postRequest(fa, null, "DoctorPaymentAccount/GetBankInfoList/" + accountType, callBack);
    }

    /**
     * Builds a PaymentAccountType from one JSON entry, storing PaymentAccountName as its name; a
     * null json yields an empty object.
     */
    static PaymentAccountType parsePaymentAccountType(JSONObject json) {
        PaymentAccountType type = new PaymentAccountType();
        if (json != null) {
            type.setPaymentAccountType(json.optInt("PaymentAccountType"));
            type.setDoctorPaymentAccountId(json.optString("DoctorPaymentAccountId"));
            type.setAccountIdentify(json.optString("AccountIdentify"));
            type.setName(json.optString("PaymentAccountName"));
        }
        return type;
    }

    /**
     * 修改一个支付账号
     *
     * @param PaymentAccountName     账户名称
     * @param AccountId             提现账号
     * @param BranchBank             开户支行
     */
    public static void updateDoctorPaymentAccount(Activity fa, Handler handler, int responseCode,
                                                  String DoctorPaymentAccountId,
                                                  int AccountType,
                                                  String AccountIdentify,
                                                  String PaymentAccountName,
                                                  String AccountId,
                                                  String OwerName,
                                                  String BranchBank) {
        // Sends the same nested body as addDoctorPaymentAccount to a different path. Note the
        // positional order: here PaymentAccountName comes before AccountId and OwerName, while in
        // the add method it comes after them.
        ResponseCallBack callBack = new AccountDetailCallback(handler, responseCode, fa);
        HashMap<String, Object> account = new HashMap<>();
        account.put("DoctorPaymentAccountId", DoctorPaymentAccountId);
        account.put("AccountType", AccountType);
        account.put("AccountIdentify", AccountIdentify);
        account.put("PaymentAccountName", PaymentAccountName);
        account.put("AccountId", AccountId);
        account.put("OwerName", OwerName);
        account.put("BranchBank", BranchBank);
        HashMap<String, Object> params = new HashMap<>();
        params.put("DoctorPaymentAccount", new JSONObject(account));
        RequestHelper.postRequest(fa, params, "DoctorPaymentAccount/UpdateDoctorPaymentAccount", callBack);
    }
}
