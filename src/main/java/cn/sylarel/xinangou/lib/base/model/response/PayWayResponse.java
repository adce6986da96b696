/*
 * Holds the pay-way list parsed from the server answer. Each PayWay carries the payType used for
 * the signature request, its display texts and images, and a checked flag.
 */
package cn.sylarel.xinangou.lib.base.model.response;

import java.util.List;

/**
 * The ways the buyer may pay.
 */
public class PayWayResponse {

    private List<PayWay> list;

    public List<PayWay> getList() {
        return list;
    }

    public static class PayWay {
        /**
         * Sent back as the payType of the signature request.
         */
        private String payType;
        private String way;
        private String intro;
        private String icon;
        private String pic;
        /**
         * checked is the only field with a setter, so a list can mark the pay way the buyer picked
         * without any other field changing.
         */
        private boolean checked;

        public String getPayType() {
            return payType;
        }

        public String getWay() {
            return way;
        }

        public String getIntro() {
            return intro;
        }

        public String getIcon() {
            return icon;
        }

        public String getPic() {
            return pic;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
