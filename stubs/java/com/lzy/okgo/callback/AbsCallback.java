// Stand-in for OkGo 3 (com.lzy.okgo), not served here: base callback; subclasses convert the body and take onSuccess.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onError(Response<T> response) {
    }
}
