package cn.sylarel.xinangou.app.order.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money arithmetic in decimal, so that sums of prices carry no binary rounding error; results are
 * rounded to the fen (two decimals).
 */
public class PriceUtils {

    public static double formatPrice(double price) {
        return BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double add(double a, double b) {
        return formatPrice(BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue());
    }

    public static double multiply(double a, double b) {
        return formatPrice(BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue());
    }
}
