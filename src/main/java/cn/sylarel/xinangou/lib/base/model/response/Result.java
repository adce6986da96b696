package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The outcome of one server call: success, or an error code with a message for the user.
 */
public class Result {

    private boolean success;
    private String code;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
