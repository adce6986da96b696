package cn.sylarel.xinangou.app.order.model.response;

/**
 * Whom a chat about an order goes to.
 */
public class ChatUser {

    /**
     * The chat account of the other party.
     */
    private String imId;

    public String getImId() {
        return imId;
    }
}
