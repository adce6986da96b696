package cn.sylarel.xinangou.app.order.model.response;

import java.util.List;

/**
 * The form for the buyer's rating of an order.
 */
public class OrderEvaluateInit {

    /**
     * The labels of ratings 1 to 5.
     */
    private List<String> list;
    private List<ProdBean> prods;

    public List<String> getList() {
        return list;
    }

    public List<ProdBean> getProds() {
        return prods;
    }

    /**
     * A product to rate, with the stars and text the buyer gives it.
     */
    public static class ProdBean {

        private String prodId;
        private String prodName;
        private String prodPic;
        private String prodStar;
        private String prodDesc;
        /**
         * The labels of ratings 1 to 5.
         */
        private List<String> list;

        public String getProdId() {
            return prodId;
        }

        public String getProdName() {
            return prodName;
        }

        public String getProdPic() {
            return prodPic;
        }

        public String getProdStar() {
            return prodStar;
        }

        public void setProdStar(String prodStar) {
            this.prodStar = prodStar;
        }

        public String getProdDesc() {
            return prodDesc;
        }

        public void setProdDesc(String prodDesc) {
            this.prodDesc = prodDesc;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
