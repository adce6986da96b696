package stubpay;

/**
 * STAND-IN for the payment provider's SDK, which can't be had here. It takes a signed payment order
 * and answers as the provider would when the buyer leaves the payment unfinished: UNPAID. Nothing
 * in the app can make it answer PAID; only a test's own call to setAnswerPaid can.
 */
public class PaymentProvider {

    public static final String PAID = "PAID";
    public static final String UNPAID = "UNPAID";
    /**
     * A request with no signed order is refused.
     */
    public static final String FAILED = "FAILED";

    private static volatile boolean sAnswerPaid;

    public static String pay(String signedOrder) {
        if (signedOrder == null || signedOrder.isEmpty()) {
            return FAILED;
        }
        return sAnswerPaid ? PAID : UNPAID;
    }

    /**
     * For tests only.
     */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }
}
