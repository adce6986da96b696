package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * The form for the seller's rating of the buyer.
 */
public class SellerEvaluateInit {

    private String buyerPic;
    /**
     * The labels of ratings 1 to 5.
     */
    private List<String> list;

    public String getBuyerPic() {
        return buyerPic;
    }

    public List<String> getList() {
        return list;
    }
}
