/*
 * Wraps two ConfigBusiness requests in RxJava observables, so each request starts on an IO thread
 * and its result reaches the caller's callback on the Android main thread. getIsSupportSearch asks
 * whether search is supported and reports false on any failure. getNetDevicesByKeyword fetches one
 * page of device types for a keyword and reports either the page bean or a failure. No emitter
 * here calls onComplete, so each observer keeps its Disposable in a field and disposes it as soon
 * as the first value or error arrives. Both methods share one ConfigBusiness instance.
 */
package com.tuya.smart.activator.device.list.search.presenter;

import android.annotation.SuppressLint;

import com.tuya.smart.activator.device.list.business.ConfigBusiness;
import com.tuya.smart.activator.device.list.search.bean.PageDevicesBean;
import com.tuya.smart.activator.device.list.search.interactors.DevicesRepository;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索设备或网络配置设备
 */
public class DevicesRepositoryImpl implements DevicesRepository {

    /**
     * A single request object, shared by both methods for as long as this repository lives.
     */
    @SuppressLint("TuyaBusinessDestroy")
    private ConfigBusiness mConfigBusiness = new ConfigBusiness();

    private static final String TAG = DevicesRepositoryImpl.class.getName();

    /**
     * Disposable of the latest keyword request. A newer call overwrites it, and an observer clears
     * it only while it still points at that observer's own subscription.
     */
    private Disposable mKeywordDisposable;

    /**
     * Disposable of the pending support-search request. It is set in onSubscribe and cleared after
     * the first result or error.
     */
    private Disposable mSupportSearchDisposable;

    @Override
    public void getIsSupportSearch(final SupportSearchCallback supportSearchCallback) {
        // The source emits at most one value or one error from the business callback and never
        // signals completion, so the observer ends the subscription itself.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emmitter) throws Exception {
                mConfigBusiness.supportSearch(new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                        // The error carries no message, and the observer turns any error into
                        // isSupport(false), so the reason is not passed on.
                        emmitter.onError(new Throwable());
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                        // If the response carries a null Boolean, RxJava 2 turns the null into an
                        // error, which also ends as isSupport(false).
                        emmitter.onNext(aBoolean);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept in the field so the result handlers can dispose this subscription
                        // after its single value.
                        mSupportSearchDisposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Disposing here ends the subscription, since no onComplete follows.
                        // Nulling the field lets a later call start from a clean state.
                        if (mSupportSearchDisposable != null && !mSupportSearchDisposable.isDisposed()) {
                            mSupportSearchDisposable.dispose();
                            mSupportSearchDisposable = null;
                        }
                        if (supportSearchCallback != null) {
                            supportSearchCallback.isSupport(aBoolean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mSupportSearchDisposable != null && !mSupportSearchDisposable.isDisposed()) {
                            mSupportSearchDisposable.dispose();
                            mSupportSearchDisposable = null;
                        }
                        if (supportSearchCallback != null) {
                            // Any failure reaches the caller as "not supported", never as a
                            // separate error signal.
                            supportSearchCallback.isSupport(false);
                        }
                    }

                    // Left empty because the source above emits only onNext or onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    @SuppressLint("CheckResult")
    public void getNetDevicesByKeyword(final String keyword, final int pageNo, final int pageSize, final GetDevicesListCallback getDevicesListCallback) {
        Observable.create(new ObservableOnSubscribe<PageDevicesBean>() {
            @Override
            public void subscribe(final ObservableEmitter<PageDevicesBean> emmitter) throws Exception {
                mConfigBusiness.getDeviceType(pageNo, pageSize, keyword, new Business.ResultListener<PageDevicesBean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, PageDevicesBean pageDevicesBean, String s) {
                        // Logs the code and message, then turns the failure into an error that
                        // reaches onGetDevicesFailure.
                        L.e(TAG, "Request error   " + businessResponse.getErrorCode() + ":" + businessResponse.getErrorMsg());
                        emmitter.onError(new Throwable(businessResponse.getErrorMsg()));
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, PageDevicesBean pageDevicesBean, String s) {
                        // A response that is not a success, or that has no bean, is reported
                        // through onGetDevicesFailure.
                        if (!businessResponse.getSuccess() || pageDevicesBean == null) {
                            emmitter.onError(new Throwable(businessResponse.getErrorMsg()));
                        } else {
                            emmitter.onNext(pageDevicesBean);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PageDevicesBean>() {
                    // This call's own copy of the disposable, used to tell whether the shared
                    // field still refers to this subscription.
                    private Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        // Each new keyword call overwrites the shared field, so it always names
                        // the latest request.
                        mKeywordDisposable = disposable;
                    }

                    @Override
                    public void onNext(PageDevicesBean pageDevicesBean) {
                        // The subscription is disposed after the first page arrives, because the
                        // source never completes.
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        // Example: call A subscribes, then call B overwrites the field. When A's
                        // result arrives the field holds B, so A leaves it alone. A clears the
                        // field only if no later call has replaced it.
                        if (mKeywordDisposable == mDisposable) {
                            mKeywordDisposable = null;
                        }
                        if (getDevicesListCallback != null) {
                            getDevicesListCallback.onGetDevicesSuccess(pageDevicesBean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        if (mKeywordDisposable == mDisposable) {
                            mKeywordDisposable = null;
                        }
                        if (getDevicesListCallback != null) {
                            // The caller gets no reason here; the Throwable's message is dropped.
                            getDevicesListCallback.onGetDevicesFailure();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
