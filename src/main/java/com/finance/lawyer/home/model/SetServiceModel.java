/*
 * Sends the lawyer's fee settings to the feeSet API path, either for fast consulting or for phone
 * consulting, each turned on or off. Each setter builds the fee list through ServiceCharge, keeps
 * it in serviceFees for fillParams, and tags the request with one of four codes. A ChargeResponse
 * made per request keeps the setter's input. On success or failure it puts that input in the
 * UpdateInfo, with extraCode and retryable worked out from the code, before notifyUpdate.
 */
package com.finance.lawyer.home.model;

import android.support.v4.util.ArrayMap;

import com.finance.lawyer.application.AppNetConfig;
import com.finance.lawyer.home.bean.ServiceCharge;
import com.finance.lawyer.home.widget.DialCharSelectView;
import com.finance.lawyer.request.BaseBean;
import com.finance.lawyer.request.BaseModel;
import com.finance.lawyer.request.XyRequest;
import com.eldavan.lib.base.http.ResponseCallback;

import java.util.List;

/**
 * 提供设置律师收费功能
 */

public class SetServiceModel extends BaseModel<BaseBean> {

    /**
     * Four request codes, one per fee kind and on/off pair; both callback methods switch on them
     * to tell which setter ran.
     */
    private static final int CHARGE_FAST_OPEN = 0;
    private static final int CHARGE_FAST_CLOSE = 1;
    private static final int CHARGE_DIAL_OPEN = 2;
    private static final int CHARGE_DIAL_CLOSE = 3;
    /**
     * Fee list built by the last setter; it is what fillParams sends.
     */
    private List<ServiceCharge> serviceFees;

    /**
     * enable picks CHARGE_FAST_OPEN or CHARGE_FAST_CLOSE, and the given fastCharge string rides
     * along in the callback so listeners get it back.
     */
    public void setFastCharge(String fastCharge, boolean enable) {
        serviceFees = ServiceCharge.makeFastCharge(fastCharge, enable);
        XyRequest.Builder builder = buildRequest();
        builder.setRequestCode(enable ? CHARGE_FAST_OPEN : CHARGE_FAST_CLOSE);
        builder.setCallback(new ChargeResponse(fastCharge));
        startRequest(builder);
    }

    /**
     * Same flow for phone fees: the selected items are kept in the callback and the code is
     * CHARGE_DIAL_OPEN or CHARGE_DIAL_CLOSE.
     */
    public void setDialCharge(List<DialCharSelectView.Item> selectItems, boolean enable) {
        serviceFees = ServiceCharge.makeDialCharge(selectItems, enable);
        XyRequest.Builder builder = buildRequest();
        builder.setRequestCode(enable ? CHARGE_DIAL_OPEN : CHARGE_DIAL_CLOSE);
        builder.setCallback(new ChargeResponse(selectItems));
        startRequest(builder);
    }

    @Override
    protected void resetFields() {
        serviceFees = null;
    }

    @Override
    protected String getApiPath() {
        return AppNetConfig.wirelessApi.feeSet;
    }

    @Override
    protected ArrayMap<String, Object> fillParams(ArrayMap<String, Object> paramsMap) {
        paramsMap.put("serviceFees", serviceFees);
        return paramsMap;
    }

    /**
     * Holds the input of one request; only one of its two fields is set, matching the constructor
     * used.
     */
    private class ChargeResponse extends ResponseCallback<BaseBean> {

        public String fastCharge;
        public List<DialCharSelectView.Item> dialItems;

        public ChargeResponse(String fastCharge) {
            this.fastCharge = fastCharge;
        }

        public ChargeResponse(List<DialCharSelectView.Item> selectItems) {
            this.dialItems = selectItems;
        }

        @Override
        public void onSuccess(int code, BaseBean bean) {
            UpdateInfo sucInfo = new UpdateInfo(code, bean);
            // extraCode is 0 for fast fees and 1 for phone fees, retryable is true only for the
            // turn-on codes, and extra carries the setter's input. E.g. setDialCharge(items,
            // false) arrives here with code 3, giving extraCode 1, retryable false and extra the
            // items. A code outside the four leaves these fields untouched.
            switch (code) {
                case CHARGE_FAST_OPEN:
                    sucInfo.extraCode = 0;
                    sucInfo.retryable = true;
                    sucInfo.extra = fastCharge;
                    break;
                case CHARGE_FAST_CLOSE:
                    sucInfo.extraCode = 0;
                    sucInfo.retryable = false;
                    sucInfo.extra = fastCharge;
                    break;
                case CHARGE_DIAL_OPEN:
                    sucInfo.extraCode = 1;
                    sucInfo.retryable = true;
                    sucInfo.extra = dialItems;
                    break;
                case CHARGE_DIAL_CLOSE:
                    sucInfo.extraCode = 1;
                    sucInfo.retryable = false;
                    sucInfo.extra = dialItems;
                    break;
            }
            notifyUpdate(sucInfo);
        }

        @Override
        public void onFailure(int code, int errCode, String errMessage) {
            UpdateInfo errInfo = new UpdateInfo(code, errCode, errMessage);
            // Failures fill the same three fields with the same code mapping as successes, so
            // listeners can tell which setting failed and get its input back.
            switch (code) {
                case CHARGE_FAST_OPEN:
                    errInfo.extraCode = 0;
                    errInfo.retryable = true;
                    errInfo.extra = fastCharge;
                    break;
                case CHARGE_FAST_CLOSE:
                    errInfo.extraCode = 0;
                    errInfo.retryable = false;
                    errInfo.extra = fastCharge;
                    break;
                case CHARGE_DIAL_OPEN:
                    errInfo.extraCode = 1;
                    errInfo.retryable = true;
                    errInfo.extra = dialItems;
                    break;
                case CHARGE_DIAL_CLOSE:
                    errInfo.extraCode = 1;
                    errInfo.retryable = false;
                    errInfo.extra = dialItems;
                    break;
            }
            notifyUpdate(errInfo);
        }
    }
}
