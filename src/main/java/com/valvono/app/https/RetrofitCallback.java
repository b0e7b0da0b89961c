/*
 * Base RxJava observer for Retrofit calls. Subclasses extend it by overriding onSuccess, onFinish
 * and the two onError hooks. Each emitted item goes to onSuccess. On a terminal event onFinish
 * runs first; an error is then mapped by exception type to a message, which by default is shown as
 * a toast.
 */
package com.valvono.app.https;

import android.net.ParseException;

import com.valvono.app.R;
import com.valvono.app.https.converter.HttpsErrorException;
import com.valvono.app.utils.ResUtil;
import com.valvono.app.utils.SimLogUtils;
import com.valvono.app.utils.ToastMsg;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownServiceException;
import java.util.ServiceConfigurationError;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class RetrofitCallback<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }


    @Override
    public void onError(Throwable e) {
        // onFinish runs before the message is chosen, so cleanup has already happened even if an
        // onError override throws.
        onFinish();
        // Gson parse failures pass their raw message straight through.
        if (e instanceof JsonParseException) {
            onError(e.getMessage());
        }//http error
        else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            onError(httpException.code(), httpException.getMessage());
        } else if (e instanceof JSONException || e instanceof ParseException || e instanceof com.alibaba.fastjson.JSONException) {
            onError("数据解析错误");
            SimLogUtils.e("RetrofitCallback", "----:" + e.getMessage());
            SimLogUtils.e("RetrofitCallback", "----:" + e.getLocalizedMessage());
        } else if (e instanceof ConnectException) {
            String msg = ResUtil.getString(R.string.net_error_tip_msg);
            onError(msg);
        } else if (e instanceof UnknownServiceException) {
            onError("未知服务错误");
        } else if (e instanceof ServiceConfigurationError) {
            onError("服务器配置错误");
        } else {
            // This check comes after every specific type above. An HttpsErrorException shows its
            // own message; any other error gets the generic network string.
            if (e instanceof HttpsErrorException) {
                SimLogUtils.e("RetrofitCallback", "HttpsErrorException----------:" + e.getMessage());
                onError(e.getMessage());
            } else {
                String msg = ResUtil.getString(R.string.net_error_tip_msg);
                onError(msg);
            }
        }
        e.printStackTrace();
    }

    /**
     * A stream that ends normally reaches only onFinish here, since onSuccess has already run for
     * each item.
     */
    @Override
    public void onComplete() {
        onFinish();
    }

    public void onFinish() {

    }

    public void onSuccess(T t) {

    }


    public void onError(String error) {
        ToastMsg.showToast(error);
    }

    /**
     * Override this to react to the HTTP status code.
     */
    public void onError(int code, String message) {
        onError(message);
    }


}
