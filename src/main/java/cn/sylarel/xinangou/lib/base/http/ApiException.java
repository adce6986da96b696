package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.response.Result;

/**
 * A call the server refused, with the server's Result (its code and message).
 */
public class ApiException extends RuntimeException {

    private final Result mResult;

    public ApiException(Result result) {
        super(result == null ? null : result.getMessage());
        mResult = result;
    }

    public Result getResult() {
        return mResult;
    }
}
