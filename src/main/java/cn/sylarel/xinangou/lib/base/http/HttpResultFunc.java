package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps a server answer: its data when the Result is a success (null data included), else an
 * ApiException carrying that Result.
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, Observable<T>> {

    @Override
    public Observable<T> call(HttpResult<T> httpResult) {
        Result result = httpResult.getResult();
        if (result != null && result.isSuccess()) {
            return Observable.just(httpResult.getData());
        }
        return Observable.error(new ApiException(result));
    }
}
