// Stand-in for OkRx2 (com.lzy.okrx2), not served here: an RxJava 2 Observable of the body the request's converter makes.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                final Converter<T> converter = request.getConverter();
                // Disposing the Observable does not cancel this call, unlike OkRx2, which cancels
                // the call on dispose.
                request.execute(new Callback<T>() {
                    @Override
                    public T convertResponse(okhttp3.Response response) throws Throwable {
                        if (converter == null) throw new IllegalStateException("no converter set");
                        return converter.convertResponse(response);
                    }

                    @Override
                    public void onSuccess(Response<T> response) {
                        if (response.body() == null) {
                            emitter.onError(new NullPointerException("empty body"));
                            return;
                        }
                        emitter.onNext(response.body());
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Response<T> response) {
                        emitter.tryOnError(response.getException());
                    }
                });
            }
        });
    }
}
