/*
 * Supplies the data for a device network check screen. getCheckData returns three placeholder rows
 * that carry only step titles. getCheckResultData uses RxJava to chain a cloud device info query
 * into a Wi-Fi signal request on the device, builds result rows (signal, IP, and MAC when present)
 * and hands them to the callback on the main thread. mDisposable holds the running chain so it can
 * be disposed on a result, an error, a newer check or onDestroy. getRssiExtremity runs a cloud
 * query for signal extremes and reports straight through its callback.
 */
package com.tuya.smart.panel.base.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.panel.R;
import com.tuya.smart.panel.base.view.INetworkCheck;
import com.tuya.smart.panel.usecase.panelmore.bean.DevInfoBean;
import com.tuya.smart.panel.usecase.panelmore.bean.NetworkCheckBean;
import com.tuya.smart.panel.usecase.panelmore.bean.RssiExtremityBean;
import com.tuya.smart.panel.usecase.panelmore.business.PanelMoreBusiness;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.WifiSignalListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NetworkCheckModel extends BaseModel implements INetworkCheck.INetworkCheckModelView {

    private static final String TAG = "NetworkCheckModel";
    /**
     * Kept here for the string lookups done inside the asynchronous callbacks.
     */
    private Context mContext;

    /**
     * Query type passed to the signal extremes request.
     */
    private static final int QUERY_TYPE = 1;
    /**
     * The subscription of the running result check, or null when none is pending.
     */
    private Disposable mDisposable;

    public NetworkCheckModel(Context context) {
        super(context);
        mContext = context;
    }

    public NetworkCheckModel(Context context, SafeHandler mHandler) {
        super(context, mHandler);
        mContext = context;
    }

    @Override
    public List<NetworkCheckBean> getCheckData() {
        return updateCheckData();
    }


    @SuppressLint("CheckResult")
    @Override
    public void getCheckResultData(String devId, INetworkCheck.CheckResultCallback checkResultCallback) {
        // Emits at most one device info and never completes; a failed query becomes an error that
        // carries no message.
        Observable.create(new ObservableOnSubscribe<DevInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<DevInfoBean> emmiter) throws Exception {
                PanelMoreBusiness panelMoreBusiness = new PanelMoreBusiness();
                panelMoreBusiness.queryDevInfo(devId, new Business.ResultListener<DevInfoBean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, DevInfoBean devInfoBean, String errorMsg) {
                        // Emitting is skipped once the chain has been disposed, for example by
                        // onDestroy or by a newer check.
                        if (!emmiter.isDisposed()) {
                            emmiter.onError(new Throwable());
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, DevInfoBean devInfoBean, String errorMsg) {
                        if (!emmiter.isDisposed()) {
                            emmiter.onNext(devInfoBean);
                        }
                    }
                });
            }
        }).flatMap(new Function<DevInfoBean, ObservableSource<List<NetworkCheckBean>>>() {
            // For the fetched device info, wraps a single Wi-Fi signal request in a Single
            // subscribed on the io scheduler; its success value is the list of result rows.
            @Override
            public ObservableSource<List<NetworkCheckBean>> apply(final DevInfoBean devInfoBean) throws Exception {
                return Single.create(new SingleOnSubscribe<List<NetworkCheckBean>>() {
                    @Override
                    public void subscribe(final SingleEmitter<List<NetworkCheckBean>> emmiter) throws Exception {
                        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);

                        iTuyaDevice.requestWifiSignal(new WifiSignalListener() {
                            @Override
                            public void onSignalValueFind(String s) {
                                // The result rows reuse ids "1" to "3", the same ids as the
                                // placeholder rows from updateCheckData.
                                List<NetworkCheckBean> results = new ArrayList<>();
                                {
                                    NetworkCheckBean bean = new NetworkCheckBean();
                                    bean.setId("1");
                                    bean.setResId(0);
                                    bean.setResBackId(0);
                                    bean.setCheckTips(null);
                                    String title = mContext.getString(R.string.wifi_signal_strength);
                                    bean.setCheckName(title);
                                    // The signal string is shown exactly as the device returned
                                    // it, with no unit added.
                                    bean.setResultCheckName(s);
                                    bean.setChecked(true);
                                    results.add(bean);
                                    L.d(TAG, "Dev signal:" + s);
                                }
                                {
                                    NetworkCheckBean bean = new NetworkCheckBean();
                                    bean.setId("2");
                                    bean.setResId(0);
                                    bean.setResBackId(0);
                                    bean.setCheckTips(null);
                                    String title = mContext.getString(R.string.ty_ip_addr);
                                    bean.setCheckName(title);
                                    // The IP row is added even when the address is null or empty.
                                    String value = devInfoBean.getIp();
                                    bean.setResultCheckName(value);
                                    bean.setChecked(true);
                                    results.add(bean);
                                    L.d(TAG, "Dev Ip addr:" + devInfoBean.getIp());
                                }
                                // The MAC row is added only when the value is non-empty, which
                                // gives a list of 2 or 3 rows; the cast expects getMac to hold a
                                // String.
                                if (!TextUtils.isEmpty((String) devInfoBean.getMac())) {
                                    NetworkCheckBean bean = new NetworkCheckBean();
                                    bean.setId("3");
                                    bean.setResId(0);
                                    bean.setResBackId(0);
                                    bean.setCheckTips(null);
                                    String title = mContext.getString(R.string.ty_mac_addr);
                                    bean.setCheckName(title);
                                    String value = (String) devInfoBean.getMac();
                                    bean.setResultCheckName(value);
                                    bean.setChecked(true);
                                    results.add(bean);
                                    L.d(TAG, "Dev Mac addr:" + devInfoBean.getMac());
                                }

                                emmiter.onSuccess(results);
                            }

                            @Override
                            public void onError(String s, String s1) {
                                // Only the second argument, the error message, is kept; the error
                                // code is dropped.
                                emmiter.onError(new Throwable(s1));
                            }
                        });
                    }

                }).toObservable().subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<NetworkCheckBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Held so the chain can be disposed by hand, because the upstream never completes
                // by itself. A check that is still pending is disposed before the new one is held.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                }
                mDisposable = d;
            }

            @Override
            public void onNext(List<NetworkCheckBean> networkCheckBean) {
                // The result is final because the source never completes, so the chain is disposed
                // here before the callback runs.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                if (checkResultCallback != null) {
                    checkResultCallback.onGetCheckResultSuccess(networkCheckBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure in the chain, whether the cloud query or the signal request, ends in
                // this single failure callback with no details.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                if (checkResultCallback != null) {
                    checkResultCallback.onGetCheckResultFailure();
                }
            }

            // Not reached, because the source never calls onComplete.
            @Override
            public void onComplete() {

            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void getRssiExtremity(String devId, final INetworkCheck.GetRssiExtremityCallback getRssiExtremityCallback) {
        // The Observable emits nothing and only moves the request onto the io scheduler. Results
        // go directly from the business listener to the callback, so observeOn does not change the
        // thread the callback runs on.
        final PanelMoreBusiness panelMoreBusiness = new PanelMoreBusiness();
        Observable.create(new ObservableOnSubscribe<RssiExtremityBean>() {
            @Override
            public void subscribe(final ObservableEmitter<RssiExtremityBean> emitter) throws Exception {
                Business.ResultListener resultListener = new Business.ResultListener<RssiExtremityBean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, RssiExtremityBean rssiExtremityBean, String s) {
                        if (getRssiExtremityCallback != null) {
                            getRssiExtremityCallback.getRssiExtremityFailure();
                        }
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, RssiExtremityBean rssiExtremityBean, String s) {
                        if (getRssiExtremityCallback != null) {
                            // Success needs both the response's success flag and a non-null bean;
                            // anything else is reported as failure.
                            if (businessResponse.getSuccess() && rssiExtremityBean != null) {
                                getRssiExtremityCallback.getRssiExtremitySuccess(rssiExtremityBean);
                            } else {
                                getRssiExtremityCallback.getRssiExtremityFailure();
                            }
                        }
                    }
                };
                panelMoreBusiness.getRssiExtremity(QUERY_TYPE, devId, resultListener);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe();

    }

    @Override
    public void onDestroy() {
        // Disposing the pending check stops its emitters from delivering a result after the screen
        // is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Builds a new list on each call with three rows titled by the pre_1 to pre_3 strings; no
     * result text or checked flag is set.
     */
    public List<NetworkCheckBean> updateCheckData() {
        List<NetworkCheckBean> results = new ArrayList<>();
        {
            NetworkCheckBean bean = new NetworkCheckBean();
            bean.setId("1");
            bean.setResId(0);
            bean.setResBackId(0);
            bean.setCheckTips(null);
            String title = mContext.getString(R.string.ty_device_network_detect_pre_1);
            bean.setCheckName(title);
            results.add(bean);
        }
        {
            NetworkCheckBean bean = new NetworkCheckBean();
            bean.setId("2");
            bean.setResId(0);
            bean.setResBackId(0);
            bean.setCheckTips(null);
            String title = mContext.getString(R.string.ty_device_network_detect_pre_2);
            bean.setCheckName(title);
            results.add(bean);
        }
        {
            NetworkCheckBean bean = new NetworkCheckBean();
            bean.setId("3");
            bean.setResId(0);
            bean.setResBackId(0);
            bean.setCheckTips(null);
            String title = mContext.getString(R.string.ty_device_network_detect_pre_3);
            bean.setCheckName(title);
            results.add(bean);
        }

        return results;
    }

    public List<NetworkCheckBean> updateCheckResultData(String data) {
        return null;
    }

}
