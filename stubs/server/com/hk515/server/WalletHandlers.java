/*
 * Answers a doctor's wallet calls from in-memory tables in request.data, each handler first
 * reading the signed-in doctor through request.user(). No balance is stored: balance adds Amount
 * over the doctor's income rows and subtracts the sum over the withdrawal rows, so myIncome and
 * addDrawCash work it out again on every call. A withdrawal needs, in this order, a stored
 * credential row with a matching password, an account the doctor owns, and a whole amount from
 * MIN_DRAW_CASH up to the balance; any failed check throws before a row is inserted. Both adding
 * and editing an account go through fill, which checks the posted account by its type and takes
 * the name and identifier from the bankInfos table. Adding refuses a second account of the same
 * type, and editing overwrites the stored row in place. The credential row is created by the first
 * password change, which also needs an ID card number; later changes need the old password.
 */
package com.hk515.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the API stand-in (see StubServer): the doctor's wallet. Table incomes: DoctorIncomeId,
 * DoctorUserId, PatientUserId, PatientName, Amount, DateTime, OrderId, ChargeMode (2 per
 * consultation, 3 monthly). Table drawCashes: DrawCashId, DoctorUserId, Amount,
 * DoctorPaymentAccountId, DateTime. The balance is the incomes less the withdrawals. Table
 * drawCashSettings: DoctorUserId, DrawCashPassword, IdentityCardNumber. Table paymentAccounts:
 * DoctorPaymentAccountId, DoctorUserId, AccountType (1 bank, 2 Alipay), AccountIdentify, AccountId,
 * OwerName, PaymentAccountName, BranchBank. Table bankInfos: PaymentAccountType, AccountIdentify,
 * PaymentAccountName.
 */
public final class WalletHandlers {
    static final String INCOMES = "incomes";
    static final String DRAW_CASHES = "drawCashes";
    static final String SETTINGS = "drawCashSettings";
    static final String ACCOUNTS = "paymentAccounts";
    static final String BANKS = "bankInfos";
    static final int MIN_DRAW_CASH = 10;

    private WalletHandlers() {
    }

    static String userId(Request request) {
        return request.user().get("UserId").getAsString();
    }

    static double sum(List<JsonObject> rows) {
        double sum = 0;
        for (JsonObject row : rows) {
            sum += row.get("Amount").getAsDouble();
        }
        return sum;
    }

    static double balance(StubData data, String userId) {
        return sum(data.where(INCOMES, "DoctorUserId", userId)) - sum(data.where(DRAW_CASHES, "DoctorUserId", userId));
    }

    static JsonObject account(Request request, String accountId) {
        JsonObject account = request.data.find(ACCOUNTS, "DoctorPaymentAccountId", accountId);
        return account != null && account.get("DoctorUserId").getAsString().equals(userId(request)) ? account : null;
    }

    /**
     * Checks the posted DoctorPaymentAccount and copies its fields into row: an Alipay account is a
     * mobile number or an e-mail, a bank card 16 to 19 digits with its bank and branch.
     */
    static JsonObject fill(Request request, JsonObject row) {
        JsonObject posted = request.body.has("DoctorPaymentAccount") && request.body.get("DoctorPaymentAccount").isJsonObject()
                ? request.body.getAsJsonObject("DoctorPaymentAccount") : new JsonObject();
        int type = posted.has("AccountType") ? posted.get("AccountType").getAsInt() : 0;
        String accountId = text(posted, "AccountId");
        String name = text(posted, "PaymentAccountName");
        String identify = text(posted, "AccountIdentify");
        if (type == 2) {
            if (!accountId.matches("1\\d{10}") && !accountId.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw Request.fail("请输入正确的支付宝账号");
            }
            JsonObject alipay = request.data.find(BANKS, "PaymentAccountType", "2");
            name = alipay.get("PaymentAccountName").getAsString();
            identify = alipay.get("AccountIdentify").getAsString();
        } else if (type == 1) {
            if (!accountId.matches("\\d{16,19}")) {
                throw Request.fail("银行卡号输入错误，请重新输入");
            }
            JsonObject bank = request.data.find(BANKS, "PaymentAccountName", name);
            if (bank == null || bank.get("PaymentAccountType").getAsInt() != 1) {
                throw Request.fail("请选择银行");
            }
            if (text(posted, "BranchBank").isEmpty()) {
                throw Request.fail("支行不能为空");
            }
            identify = bank.get("AccountIdentify").getAsString();
        } else {
            throw Request.fail("账户类型不正确");
        }
        row.addProperty("AccountType", type);
        row.addProperty("AccountIdentify", identify);
        row.addProperty("AccountId", accountId);
        row.addProperty("OwerName", text(posted, "OwerName"));
        row.addProperty("PaymentAccountName", name);
        row.addProperty("BranchBank", type == 1 ? text(posted, "BranchBank") : "");
        return row;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString().trim() : "";
    }

    /** The DoctorIncome controller. */
    public static final class DoctorIncome {
        private DoctorIncome() {
        }

        /** Balance, and the orders and income of each paid service. */
        public static Object myIncome(Request request) {
            String userId = userId(request);
            JsonObject income = new JsonObject();
            income.addProperty("AccountBalance", String.format("%.2f", balance(request.data, userId)));
            income.add("ChargeByTimeServiceIncome", service(request.data, userId, 2));
            income.add("ChargeByMonthServiceIncome", service(request.data, userId, 3));
            return income;
        }

        private static JsonObject service(StubData data, String userId, int chargeMode) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : data.where(INCOMES, "DoctorUserId", userId)) {
                if (row.get("ChargeMode").getAsInt() == chargeMode) {
                    rows.add(row);
                }
            }
            JsonObject service = new JsonObject();
            service.addProperty("OrderQuantity", rows.size());
            service.addProperty("Amount", String.format("%.2f", sum(rows)));
            return service;
        }

        /** Body ChargeMode (none: all), PatientUserId (none: all patients), StartIndex, EndIndex; newest first. */
        public static Object getDoctorServiceIncomeDetailList(Request request) {
            String chargeMode = request.str("ChargeMode");
            String patientId = request.str("PatientUserId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : request.data.where(INCOMES, "DoctorUserId", userId(request))) {
                if ((chargeMode.isEmpty() || chargeMode.equals(row.get("ChargeMode").getAsString()))
                        && (patientId.isEmpty() || patientId.equals(row.get("PatientUserId").getAsString()))) {
                    rows.add(row);
                }
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject one, JsonObject other) {
                    return other.get("DateTime").getAsString().compareTo(one.get("DateTime").getAsString());
                }
            });
            return MineHandlers.window(request, rows);
        }
    }

    /** The DoctorDrawCash controller. */
    public static final class DoctorDrawCash {
        private DoctorDrawCash() {
        }

        /** Body DrawCashPassword, Amount, DoctorPaymentAccountId. */
        public static Object addDrawCash(Request request) {
            String userId = userId(request);
            JsonObject setting = request.data.find(SETTINGS, "DoctorUserId", userId);
            if (setting == null) {
                throw Request.fail("您还未设置提现凭证");
            }
            if (!setting.get("DrawCashPassword").getAsString().equals(request.str("DrawCashPassword"))) {
                throw Request.fail("提现密码错误");
            }
            if (account(request, request.str("DoctorPaymentAccountId")) == null) {
                throw Request.fail("请选择账户");
            }
            int amount = request.integer("Amount", 0);
            if (amount < MIN_DRAW_CASH || amount > balance(request.data, userId)) {
                throw Request.fail("提现金额必须大于10且小于等于账户余额");
            }
            JsonObject row = new JsonObject();
            row.addProperty("DrawCashId", String.valueOf(request.data.nextId(DRAW_CASHES, "DrawCashId")));
            row.addProperty("DoctorUserId", userId);
            row.addProperty("Amount", amount);
            row.addProperty("DoctorPaymentAccountId", request.str("DoctorPaymentAccountId"));
            request.data.insert(DRAW_CASHES, row);
            return true;
        }
    }

    /** The DoctorPaymentAccount controller. */
    public static final class DoctorPaymentAccount {
        private DoctorPaymentAccount() {
        }

        /** Path: the account type, 0 for all. */
        public static Object queryDoctorPaymentAccounts(Request request) {
            JsonArray accounts = new JsonArray();
            for (JsonObject row : request.data.where(ACCOUNTS, "DoctorUserId", userId(request))) {
                if (request.arg(0).equals("0") || request.arg(0).equals(row.get("AccountType").getAsString())) {
                    accounts.add(row);
                }
            }
            return accounts;
        }

        /** Path: the account type (1 banks, 2 Alipay). */
        public static Object getBankInfoList(Request request) {
            request.user();
            JsonArray banks = new JsonArray();
            for (JsonObject row : request.data.where(BANKS, "PaymentAccountType", request.arg(0))) {
                banks.add(row);
            }
            return banks;
        }

        /** Body DoctorPaymentAccount: one account of each type. */
        public static Object addDoctorPaymentAccount(Request request) {
            String userId = userId(request);
            JsonObject row = fill(request, new JsonObject());
            for (JsonObject other : request.data.where(ACCOUNTS, "DoctorUserId", userId)) {
                if (other.get("AccountType").getAsInt() == row.get("AccountType").getAsInt()) {
                    throw Request.fail("您已添加过该类账户，请编辑原账户");
                }
            }
            row.addProperty("DoctorPaymentAccountId", String.valueOf(request.data.nextId(ACCOUNTS, "DoctorPaymentAccountId")));
            row.addProperty("DoctorUserId", userId);
            return request.data.insert(ACCOUNTS, row);
        }

        /** Body DoctorPaymentAccount with the DoctorPaymentAccountId of one of the doctor's accounts. */
        public static Object updateDoctorPaymentAccount(Request request) {
            JsonObject posted = request.body.has("DoctorPaymentAccount") && request.body.get("DoctorPaymentAccount").isJsonObject()
                    ? request.body.getAsJsonObject("DoctorPaymentAccount") : new JsonObject();
            JsonObject row = account(request, text(posted, "DoctorPaymentAccountId"));
            if (row == null) {
                throw Request.fail("该账户不存在");
            }
            return fill(request, row);
        }
    }

    /** The DoctorUser controller's withdrawal credentials. */
    public static final class DoctorUser {
        private DoctorUser() {
        }

        public static Object hasSetDrawCashPassword(Request request) {
            JsonObject setting = request.data.find(SETTINGS, "DoctorUserId", userId(request));
            JsonObject answer = new JsonObject();
            answer.addProperty("HasSet", setting != null);
            answer.addProperty("IdentityCardNumber", setting == null ? "" : setting.get("IdentityCardNumber").getAsString());
            return answer;
        }

        /**
         * Body OldPassword, NewPassword (6 to 16 characters), IdentityCardNumber. The first time
         * the ID card number is set with the password; afterwards the old password is needed.
         */
        public static Object updateDrawCashPassword(Request request) {
            JsonObject user = request.user();
            JsonObject setting = request.data.find(SETTINGS, "DoctorUserId", user.get("UserId").getAsString());
            String password = request.str("NewPassword");
            if (setting != null && !setting.get("DrawCashPassword").getAsString().equals(request.str("OldPassword"))) {
                throw Request.fail("旧提现密码不正确");
            }
            if (password.length() < 6 || password.length() > 16) {
                throw Request.fail("请输入6-16个字符的密码");
            }
            if (password.equals(user.get("Password").getAsString())) {
                throw Request.fail("提现密码不能与登录密码一致");
            }
            if (setting == null) {
                if (!request.str("IdentityCardNumber").matches("\\d{15}|\\d{17}[\\dXx]")) {
                    throw Request.fail("请输入正确的身份证格式");
                }
                setting = new JsonObject();
                setting.add("DoctorUserId", user.get("UserId"));
                setting.addProperty("IdentityCardNumber", request.str("IdentityCardNumber"));
                request.data.insert(SETTINGS, setting);
            }
            setting.addProperty("DrawCashPassword", password);
            return true;
        }
    }
}
