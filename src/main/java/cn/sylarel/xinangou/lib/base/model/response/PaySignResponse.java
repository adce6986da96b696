package cn.sylarel.xinangou.lib.base.model.response;

/**
 * The signed payment order the server makes for one order and pay way, handed to the payment
 * provider as it is.
 */
public class PaySignResponse {

    private String sign;

    public String getSign() {
        return sign;
    }
}
