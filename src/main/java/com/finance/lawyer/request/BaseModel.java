/*
 * Base for request models that build one HTTP request per call and publish the outcome to
 * java.util.Observer listeners. A subclass supplies the API path and parameters; execute builds an
 * XyRequest.Builder from them, starts it, tags the running request with this model and then calls
 * resetFields. The response class is read reflectively from the subclass's generic argument.
 * Success or failure comes back through the callback and reaches observers as an UpdateInfo.
 * detach removes an observer, cancels requests tagged with this model and drops the request and
 * callback.
 */
package com.finance.lawyer.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.eldavan.lib.base.http.HttpRequest;
import com.eldavan.lib.base.http.ResponseCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseModel<T> extends Observable {

    protected HttpRequest request;
    /**
     * Default callback that forwards results to onSuccess and onError; buildRequest uses it when
     * getCallback returns null.
     */
    protected ResponseCallback<T> callback = new ResponseCallback<T>() {
        @Override
        public void onSuccess(int requestCode, T response) {
            super.onSuccess(requestCode, response);
            BaseModel.this.onSuccess(requestCode, response);
        }

        @Override
        public void onFailure(int requestCode, int code, String message) {
            super.onFailure(requestCode, code, message);
            BaseModel.this.onError(requestCode, code, message);
        }

    };
    protected Class<T> dataClass;

    @SuppressWarnings("unchecked")
    protected BaseModel() {
        Type type = getClass().getGenericSuperclass();
        // getClass() is the concrete subclass, so its direct superclass must be parameterized with
        // a concrete class: ForgetPayModel extends BaseModel<BaseBean> gives BaseBean.class, while
        // a raw extension fails the ParameterizedType cast.
        dataClass = (Class<T>)((ParameterizedType)type).getActualTypeArguments()[0];
        getCallback();
    }

    public void detach(Observer observer) {
        if (observer != null) {
            deleteObserver(observer);
        }
        // Cancels by this object as the tag, matching the setTag(this) in startRequest.
        XyRequest.cancelByTag(this);
        request = null;
        // After this, buildRequest hands a null default callback to the builder unless getCallback
        // is overridden.
        callback = null;
    }

    protected void refresh() {
        execute();
    }

    protected void execute() {
        startRequest(buildRequest());
    }

    protected XyRequest.Builder buildRequest() {
        XyRequest.Builder request = new XyRequest.Builder(getBaseUrl());
        request.setApiName(getApiPath());
        ResponseCallback customCallback = getCallback();
        request.setCallback(customCallback != null ? customCallback : callback);
        // Each build fills a fresh map, so subclass fields must be set before execute.
        request.setParams(fillParams(new ArrayMap<String, Object>()));
        request.setResponseClass(dataClass);
        // The builder's tag comes from getSign(), empty by default; startRequest then retags the
        // running request with this model.
        request.setTag(getSign());
        return request;
    }

    protected void startRequest(XyRequest.Builder builder) {
        request = builder.build().execute();
        if (request != null) {
            request.setTag(this);
        }
        // Runs right after the request starts, so subclass fields hold their values only for the
        // build; e.g. ForgetPayModel blanks phone and verifyCode here, so a later refresh() sends
        // empty strings.
        resetFields();
    }

    protected String getBaseUrl() {
        return "https://api.example/gateway";
    }

    protected String getSign() {
        return "";
    }

    protected abstract ArrayMap<String, Object> fillParams(ArrayMap<String, Object> params);

    protected abstract void resetFields();

    protected abstract String getApiPath();

    /**
     * setChanged is required; without it Observable.notifyObservers does nothing.
     */
    protected void notifyUpdate(BaseModel<T>.UpdateInfo info) {
        setChanged();
        notifyObservers(info);
    }

    protected ResponseCallback getCallback() {
        return null;
    }

    /**
     * Skips both null and "" values, so the key is left out rather than sent empty.
     */
    protected void putIfNotEmpty(ArrayMap<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    protected void onSuccess(int requestCode, T response) {
        notifyUpdate(new UpdateInfo(requestCode, response));
    }

    protected void onError(int requestCode, int code, String message) {
        notifyUpdate(new UpdateInfo(requestCode, code, message));
    }

    /**
     * A non-static inner class, so it shares the model's T; success records which constructor
     * built it, and the remaining fields start at Java defaults.
     */
    public class UpdateInfo {
        public boolean success;
        public T data;
        public Object extra;
        public int requestCode;
        public int errorCode;
        public String errorMessage;
        public boolean hasMore;
        public boolean loadMore;
        public boolean retryable;
        public int extraCode;

        public UpdateInfo(int requestCode, T data) {
            this.requestCode = requestCode;
            this.data = data;
            this.success = true;
        }

        public UpdateInfo(int requestCode, int errorCode, String errorMessage) {
            this.requestCode = requestCode;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.success = false;
        }
    }
}
