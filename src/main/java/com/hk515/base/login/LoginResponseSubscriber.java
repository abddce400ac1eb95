/*
 * Does the work behind each subscription to a login result: it stores the user session, may
 * remember the login on the page, then emits the response or an error.
 */
package com.hk515.base.login;

import com.hk515.app.AppConfig;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.RxThrowable;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class LoginResponseSubscriber implements Observable.OnSubscribe {
    final ApiResponse response;
    final LoginRequestMapper mapper;

    LoginResponseSubscriber(LoginRequestMapper mapper, ApiResponse response) {
        this.mapper = mapper;
        this.response = response;
    }

    /**
     * OnSubscribe is used as a raw type, so the argument arrives as Object and is cast back to the
     * subscriber.
     */
    @Override
    public void call(Object o) {
        emitLoginResult((Subscriber<? super ApiResponse>) o);
    }

    /**
     * 处理登录接口返回的数据
     * @param subscriber 订阅者
     */
    public void emitLoginResult(Subscriber<? super ApiResponse> subscriber) {
        // Success depends only on ReturnData being a JSON object; a missing or non-object value
        // ends in onError with code 0 and the default message.
        JSONObject returnData = response.json.optJSONObject("ReturnData");
        if (returnData != null) {
            UserManager.getInstance().onLoginSuccess(returnData, mapper.loginActivity.loginName);
            // These side effects run before onNext, so observers see the user already stored, and
            // they run again for every subscription.
            if (!mapper.experience) {
                if (AppConfig.loginMode == 2) {
                    mapper.loginActivity.saveLoginRecord(mapper.loginActivity.loginName);//登录类型为2时只保存登录名
                } else {
                    // In other modes the record is the login name, "&", then the password field
                    // text, e.g. "doc1" and "abc123" give "doc1&abc123".
                    mapper.loginActivity.saveLoginRecord(mapper.loginActivity.loginName + "&" + mapper.loginActivity.edit_password.getText().toString());
                }
            }
            subscriber.onNext(response);
            subscriber.onCompleted();
        } else {
            subscriber.onError(new RxThrowable(0, AppConfig.DEFAULT_ERROR_MESSAGE));
        }
    }

}
