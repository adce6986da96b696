package cn.sylarel.xinangou.lib.base.model.response;

/**
 * Every server answer: the call's Result and, on success, its data.
 */
public class HttpResult<T> {

    private Result result;
    private T data;

    public Result getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
