/*
 * Sends a report that a device category was chosen. The request runs through ConfigBusiness on an
 * IO thread, and its outcome is observed on the main thread. That outcome only produces a debug or
 * error log, and nothing reaches the caller. Each subscription keeps its own disposable and clears
 * the shared field only while the field still points at it, because every later call replaces it.
 */
package com.tuya.smart.activator.device.list.search.presenter;

import android.annotation.SuppressLint;

import com.tuya.smart.activator.device.list.business.ConfigBusiness;
import com.tuya.smart.activator.device.list.search.interactors.EventReportProtocol;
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

public class EventReportProtocolImpl implements EventReportProtocol {

    public static String TAG = EventReportProtocolImpl.class.getSimpleName();

    /**
     * Disposable of the most recent report. Each call replaces it, and the observer that owns it
     * clears it once its result arrives.
     */
    private Disposable mDisposable;

    @SuppressLint("TuyaBusinessDestroy")
    private final ConfigBusiness mConfigBusniess = new ConfigBusiness();

    @Override
    public void deviceChooseClick(final String category) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emmitter) throws Exception {
                // category is passed unchanged. The returned Boolean is used for nothing but the
                // log.
                mConfigBusniess.addDeviceChooseReport(category, new Business.ResultListener<Boolean>() {
                    @Override
                    public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                        emmitter.onError(new Throwable(businessResponse.getErrorMsg()));
                    }

                    @Override
                    public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                        // A response delivered through onSuccess that still reports failure is
                        // treated as an error, so success is logged only for a successful
                        // response.
                        if (businessResponse.getSuccess()) {
                            emmitter.onNext(aBoolean);
                        } else {
                            emmitter.onError(new Throwable());
                        }
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    // This subscription's own disposable, compared with the shared field once a
                    // result arrives.
                    private Disposable mSelf;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mSelf = disposable;
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Disposes after the single result because the source never completes.
                        if (mSelf != null && !mSelf.isDisposed()) {
                            mSelf.dispose();
                        }
                        // Clears the shared field only if no newer report has replaced it since
                        // this one subscribed.
                        if (mDisposable == mSelf) {
                            mDisposable = null;
                        }
                        L.d(TAG, "Report device choose event success!");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mSelf != null && !mSelf.isDisposed()) {
                            mSelf.dispose();
                        }
                        if (mDisposable == mSelf) {
                            mDisposable = null;
                        }
                        L.e(TAG, "Report device choose event failure!");
                    }

                    // Left empty because the source emits only a value or an error.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
