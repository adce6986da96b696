package cn.sylarel.xinangou.lib.base.http;

import android.text.TextUtils;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import com.orhanobut.logger.Logger;

import rx.Subscriber;

/**
 * A request's subscriber whose default error handling tells the user the server's message, or that
 * the network failed.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(e, "request failed");
        String message = e instanceof ApiException ? e.getMessage() : null;
        ToastUtils.showShortToast(BaseApplication.getContext(), TextUtils.isEmpty(message) ? "网络异常，请稍后重试" : message);
    }
}
