/*
 * STAND-IN for the order server, which can't be had here.
 *
 * It answers the app's gateway calls (POST /gateway, form fields api, v and data) the way the real
 * server does: it loads one buyer, one seller (the shop), the pay ways and the orders between them
 * from a JSON data file at start, keeps them in memory and works every call on that state, so a
 * call that changes an order (close, confirm, deliver, rate, refund, ...) is seen by the next one.
 * Nothing is written back to the file; a fresh start begins from the file again.
 *
 * Run from the project folder: java -cp <gson jar> stubs/server/stubserver/OrderServer.java
 * [config.properties [orders.json]]. It listens on 127.0.0.1 at the port of API_HOST.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;

public class OrderServer {

    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Gson IN = new Gson();

    private static final int BUYER = 1;
    private static final int SELLER = 2;
    private static final String[] STATUS_TEXT =
            {"", "待确认", "待付款", "待发货", "退款中", "已发货", "待评价", "已完成", "已关闭"};
    private static final List<String> REFUND_TYPES = Arrays.asList("仅退款", "退货退款");
    private static final String LOGISTICS_URL = "sylarel://logistics?bizOrderId={bizOrderId}";
    private static final String EVALUATION_URL = "sylarel://evaluation?bizOrderId={bizOrderId}";

    private static final String REFUNDING = "REFUNDING";
    private static final String AGREED = "AGREED";
    private static final String REFUSED = "REFUSED";
    private static final String CANCELLED = "CANCELLED";
    private static final Map<String, String> REFUND_TEXT =
            Map.of(REFUNDING, "退款中", AGREED, "退款成功", REFUSED, "卖家拒绝退款", CANCELLED, "已撤销");

    // ------------------------------------------------------------------ the data file's model

    static class Data {
        String secret;
        List<String> ratingLabels;
        User seller, buyer;
        List<PayWay> payWays;
        List<Order> orders;
    }

    static class User {
        String id, name, pic, imId;
    }

    static class PayWay {
        String payType, way, intro, icon, pic;
    }

    static class Order {
        String bizOrderId;
        int status;
        String createTime, consignee, consigneePhone, address, message, remark, storage;
        double transFee;
        List<Product> products;
        String closeReason;
        boolean closedByRefund;
        Refund refund;
        Delivery delivery;
        /** The buyer's rating of the order (stars 1..5), set by buyerAddOrderComment. */
        Integer sellerService, deliveryService;
        /** The seller's rating of the buyer. */
        boolean sellerRated;
        Integer buyerStar;
        String buyerComment;
    }

    static class Product {
        String subBizOrderId, prodId, prodName, prodPic, skuInfo;
        double price, disPrice;
        int quantity;
        /** The unit price the seller set; price - disPrice until then. */
        Double newPrice;
        /** The buyer's stars and text for this product. */
        Integer star;
        String comment;
    }

    static class Refund {
        /** REFUNDING, AGREED, REFUSED or CANCELLED. */
        String status;
        String refundType, reason, createTime;
        double refundPrice;
        /** The order's status before the refund, restored when it is refused or cancelled. */
        int previousStatus;
    }

    static class Delivery {
        int deliveryType;
        String companyId, companyName, logisticsNum;
    }

    /** A call that fails: answered with success=false, this code and this message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ------------------------------------------------------------------ start / stop

    private final HttpServer http;
    private final Data data;
    private final String url;

    private OrderServer(HttpServer http, Data data, String url) {
        this.http = http;
        this.data = data;
        this.url = url;
    }

    public static OrderServer start(Path configProperties, Path dataFile) throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(configProperties, StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        String host = props.getProperty("API_HOST");
        if (host == null || host.trim().isEmpty()) {
            throw new IOException("API_HOST missing in " + configProperties);
        }
        int port = URI.create(host.trim()).getPort();
        Data data = load(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 0);
        final OrderServer server = new OrderServer(http, data, host.trim());
        http.createContext("/gateway", exchange -> server.handle(exchange));
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path config = Paths.get(args.length > 0 ? args[0] : "src/main/assets/config.properties");
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/orders.json");
        System.out.println("order server on " + start(config, dataFile).url);
    }

    private static Data load(Path dataFile) throws IOException {
        Data data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = IN.fromJson(reader, Data.class);
        }
        if (data == null || data.orders == null || data.buyer == null || data.seller == null) {
            throw new IOException("incomplete data file " + dataFile);
        }
        data.payWays = data.payWays == null ? new ArrayList<PayWay>() : data.payWays;
        data.ratingLabels = data.ratingLabels == null ? new ArrayList<String>() : data.ratingLabels;
        for (Order order : data.orders) {
            order.products = order.products == null ? new ArrayList<Product>() : order.products;
            for (Product p : order.products) {
                if (p.newPrice == null) {
                    p.newPrice = money(dec(p.price).subtract(dec(p.disPrice)));
                }
            }
        }
        return data;
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                throw new Fail("METHOD_NOT_ALLOWED", "请求方式错误");
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> form = parseForm(body);
            Object payload = dispatch(form.get("api"), parseData(form.get("data")));
            answer = answer(true, "", "", payload);
        } catch (Fail fail) {
            answer = answer(false, fail.code, fail.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = answer(false, "SYSTEM_ERROR", "系统繁忙，请稍后再试", null);
        }
        byte[] body = OUT.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static JsonObject parseData(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element;
        try {
            element = JsonParser.parseString(text);
        } catch (JsonParseException e) {
            element = null;
        }
        if (element == null || !element.isJsonObject()) {
            throw new Fail("PARAM_INVALID", "参数错误");
        }
        return element.getAsJsonObject();
    }

    private static Map<String, Object> answer(boolean success, String code, String message, Object data) {
        return map("result", map("success", success, "code", code, "message", message), "data", data);
    }

    // ------------------------------------------------------------------ dispatch

    private Object dispatch(String api, JsonObject d) {
        switch (api == null ? "" : api) {
            case "mtop.deal.common.orderStatusCount": return orderStatusCount(d);
            case "mtop.deal.common.orderList": return orderList(d);
            case "mtop.deal.common.getMyOrderInfo": return orderDetail(order(d, "bizOrderId"), role(d));
            case "mtop.deal.seller.updateOrderRemark": return updateOrderRemark(d);
            case "mtop.deal.common.closeOrder": return closeOrder(d);
            case "mtop.deal.confirmReceipt": return confirmReceipt(d);
            case "mtop.deal.seller.refundAndClose": return refundAndClose(d);
            case "mtop.im.getChatUserIMInfo": return chatUser(d);
            case "mtop.deal.seller.getConfirmOrder": return getConfirmOrder(d);
            case "mtop.deal.seller.mdfConfirmOrder": return mdfConfirmOrder(d);
            case "mtop.deal.seller.getOrderDelivery": return getOrderDelivery(d);
            case "mtop.deal.seller.orderDelivery": return orderDelivery(d);
            case "mtop.deal.buyer.buyerInitOrderComment": return buyerInitComment(d);
            case "mtop.deal.buyer.buyerAddOrderComment": return buyerAddComment(d);
            case "mtop.deal.seller.sellerInitOrderComment": return sellerInitComment(d);
            case "mtop.deal.seller.sellerAddOrderComment": return sellerAddComment(d);
            case "mtop.deal.buyer.refundInit": return refundInit(d);
            case "mtop.deal.buyer.addRefund": return addRefund(d);
            case "mtop.deal.common.refundInfo": return refundInfo(d);
            case "mtop.deal.common.refundOperation": return refundOperation(d);
            case "mtop.pay.getPayWayList": return map("list", data.payWays);
            case "mtop.pay.getPaySign": return paySign(d);
            default: throw new Fail("API_NOT_FOUND", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ orders: lists and details

    private Object orderStatusCount(JsonObject d) {
        role(d);
        List<Object> counts = new ArrayList<>();
        for (int status = 1; status <= 6; status++) {
            int count = 0;
            for (Order order : data.orders) {
                count += order.status == status ? 1 : 0;
            }
            counts.add(map("status", String.valueOf(status), "count", count));
        }
        return counts;
    }

    private Object orderList(JsonObject d) {
        int role = role(d);
        int status = integer(d, "status", 0);
        String search = text(d, "search").trim().toLowerCase(Locale.ROOT);
        int pageNo = Math.max(1, integer(d, "pageNo", 1));
        int pageSize = integer(d, "pageSize", 10);
        if (pageSize <= 0) {
            pageSize = 10;
        }
        List<Order> found = new ArrayList<>();
        for (Order order : data.orders) {
            if ((status <= 0 || order.status == status) && (search.isEmpty() || matches(order, role, search))) {
                found.add(order);
            }
        }
        found.sort(Comparator.comparing((Order o) -> nz(o.createTime))
                .thenComparing(o -> o.bizOrderId).reversed());
        List<Object> list = new ArrayList<>();
        for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
            list.add(orderInfo(found.get(i), role));
        }
        int totalPage = (found.size() + pageSize - 1) / pageSize;
        return map("list", list, "page", map("currentPage", pageNo, "totalPage", totalPage));
    }

    private boolean matches(Order order, int role, String search) {
        List<String> texts = new ArrayList<>(Arrays.asList(order.bizOrderId, entity(role).name, order.consignee));
        for (Product p : order.products) {
            texts.add(p.prodName);
            texts.add(p.skuInfo);
        }
        for (String t : texts) {
            if (t != null && t.toLowerCase(Locale.ROOT).contains(search)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> orderInfo(Order o, int role) {
        return map("bizOrderId", o.bizOrderId, "status", o.status, "statusV", STATUS_TEXT[o.status],
                "entityId", entity(role).id, "entityName", entity(role).name, "storage", o.storage,
                "prodCount", prodCount(o), "finalPrice", finalPrice(o), "transFee", money(dec(o.transFee)),
                "subBizOrders", products(o), "buttons", buttons(o, role));
    }

    /** As a list row's, less the buttons whose work a detail screen has not: detail and confirm receipt. */
    private Map<String, Object> orderDetail(Order o, int role) {
        List<Object> buttons = buttons(o, role);
        buttons.removeIf(b -> Arrays.asList("detail", "detail2", "confirmReceipt2").contains(((Map<?, ?>) b).get("code")));
        BigDecimal origin = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        for (Product p : o.products) {
            origin = origin.add(dec(p.price).multiply(BigDecimal.valueOf(p.quantity)));
            discount = discount.add(dec(p.disPrice).multiply(BigDecimal.valueOf(p.quantity)));
        }
        return map("bizOrderId", o.bizOrderId, "status", o.status, "statusV", STATUS_TEXT[o.status],
                "entityId", entity(role).id, "entityName", entity(role).name, "buyerId", data.buyer.id,
                "consignee", o.consignee, "consigneePhone", o.consigneePhone, "address", o.address,
                "message", o.message, "remark", o.remark, "createTime", o.createTime,
                "prodCount", prodCount(o), "originPrice", money(origin), "discount", money(discount),
                "transFee", money(dec(o.transFee)), "finalPrice", finalPrice(o),
                "subBizOrders", products(o), "buttons", buttons);
    }

    /** The other party of every order: the shop for the buyer, the buyer for the seller. */
    private User entity(int role) {
        return role == BUYER ? data.seller : data.buyer;
    }

    private List<Object> products(Order o) {
        List<Object> list = new ArrayList<>();
        for (Product p : o.products) {
            list.add(map("subBizOrderId", p.subBizOrderId, "prodId", p.prodId, "prodName", p.prodName,
                    "prodPic", p.prodPic, "skuInfo", p.skuInfo, "price", money(dec(p.price)),
                    "quantity", p.quantity));
        }
        return list;
    }

    // ------------------------------------------------------------------ buttons

    private List<Object> buttons(Order o, int role) {
        List<Object> b = new ArrayList<>();
        if (role == BUYER) {
            if (o.status == 1 || o.status == 2) {
                add(b, "closeOrder2", "取消订单", 1, null);
            }
            add(b, "detail2", "订单详情", 1, null);
            switch (o.status) {
                case 2: add(b, "payOrder2", "我要付款", 2, null); break;
                case 3: add(b, "refund2", "申请退款", 1, null); break;
                case 4: add(b, "refunding2", "退款中", 2, null); break;
                case 5:
                    add(b, "showLogistics2", "查看物流", 1, LOGISTICS_URL);
                    add(b, "refund2", "申请退款", 1, null);
                    add(b, "confirmReceipt2", "确认收货", 2, null);
                    break;
                case 6: add(b, "evaluate2", "评价", 2, null); break;
                case 7: add(b, "evaluated2", "查看评价", 1, EVALUATION_URL); break;
                case 8:
                    if (o.closedByRefund) {
                        add(b, "refundFinish2", "退款完成", 1, null);
                    }
                    break;
                default: break;
            }
            return b;
        }
        if (o.status == 1 || o.status == 2) {
            add(b, "closeOrder", "关闭订单", 1, null);
        } else if (o.status == 3) {
            add(b, "refundAndClose", "退款并关闭", 1, null);
        }
        add(b, "detail", "订单详情", 1, null);
        switch (o.status) {
            case 1: add(b, "confirmOrder", "确认订单", 2, null); break;
            case 2: add(b, "updatePrice", "修改价格", 2, null); break;
            case 3: add(b, "deliver", "发货", 2, null); break;
            case 4: add(b, "refund", "退款详情", 2, null); break;
            case 5:
            case 6: add(b, "showLogistics", "查看物流", 1, LOGISTICS_URL); break;
            case 7: add(b, "evaluated", "查看评价", 1, EVALUATION_URL); break;
            default: break;
        }
        if ((o.status == 6 || o.status == 7) && !o.sellerRated) {
            add(b, "evaluate", "评价买家", 2, null);
        }
        return b;
    }

    /** A ButtonBean: style 1 plain, 2 coloured; url only for link buttons. */
    private static void add(List<Object> buttons, String code, String name, int style, String url) {
        buttons.add(map("code", code, "name", name, "style", style, "url", url));
    }

    // ------------------------------------------------------------------ order changes

    private Object updateOrderRemark(JsonObject d) {
        Order o = order(d, "bizOrderId");
        o.remark = text(d, "remark");
        return null;
    }

    private Object closeOrder(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 1, 2);
        o.closeReason = text(d, "reason");
        o.status = 8;
        return null;
    }

    private Object confirmReceipt(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 5);
        o.status = 6;
        return null;
    }

    /** The seller refunds a paid order in full and closes it; kept as an agreed refund. */
    private Object refundAndClose(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 3);
        Refund r = newRefund(o, REFUND_TYPES.get(0), text(d, "reason"));
        r.status = AGREED;
        o.refund = r;
        o.closeReason = r.reason;
        o.closedByRefund = true;
        o.status = 8;
        return null;
    }

    private Object chatUser(JsonObject d) {
        String id = text(d, "id").trim();
        String type = text(d, "type").trim();
        User user;
        if (findOrder(id) != null) {
            // type 4: the chat partner is the shop, 5: the buyer
            user = "4".equals(type) ? data.seller : "5".equals(type) ? data.buyer : null;
        } else {
            user = id.equals(data.seller.id) ? data.seller : id.equals(data.buyer.id) ? data.buyer : null;
        }
        if (user == null) {
            throw new Fail("USER_NOT_FOUND", "用户不存在");
        }
        return map("imId", user.imId, "nickName", user.name);
    }

    private Object getConfirmOrder(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 1, 2);
        List<Object> products = new ArrayList<>();
        for (Product p : o.products) {
            products.add(map("subBizOrderId", p.subBizOrderId, "prodName", p.prodName, "prodPic", p.prodPic,
                    "skuInfo", p.skuInfo, "price", money(dec(p.price)), "disPrice", money(dec(p.disPrice)),
                    "quantity", p.quantity, "newPrice", money(dec(p.newPrice)),
                    "totalPrice2", money(dec(p.newPrice).multiply(BigDecimal.valueOf(p.quantity)))));
        }
        return map("bizOrderId", o.bizOrderId, "deliverFee", money(dec(o.transFee)), "products", products);
    }

    /** The seller confirms the order with new unit prices and a delivery fee, all in fen. */
    private Object mdfConfirmOrder(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 1, 2);
        BigDecimal deliverFee = decimal(d, "deliverFee");
        if (deliverFee.signum() < 0) {
            throw new Fail("PRICE_INVALID", "运费不能小于0");
        }
        List<JsonObject> lines = objects(d, "list");
        for (JsonObject line : lines) { // every line is checked before any is changed
            if (findProduct(o, text(line, "subBizOrderId"), true) == null || decimal(line, "newPrice").signum() <= 0) {
                throw new Fail("PRICE_INVALID", "价格必须大于0");
            }
        }
        for (JsonObject line : lines) {
            Product p = findProduct(o, text(line, "subBizOrderId"), true);
            p.newPrice = money(decimal(line, "newPrice").movePointLeft(2));
        }
        o.transFee = money(deliverFee.movePointLeft(2));
        o.status = 2;
        return null;
    }

    private Object getOrderDelivery(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 3);
        String pic = o.products.isEmpty() ? "" : o.products.get(0).prodPic;
        return map("bizOrderId", o.bizOrderId, "orderPic", pic, "productCount", prodCount(o),
                "consignee", o.consignee, "consigneePhone", o.consigneePhone, "address", o.address);
    }

    private Object orderDelivery(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 3);
        Delivery delivery = new Delivery();
        delivery.deliveryType = integer(d, "deliveryType", 0);
        delivery.companyId = text(d, "companyId");
        delivery.companyName = text(d, "companyName").trim();
        delivery.logisticsNum = text(d, "logisticsNum").trim();
        boolean logistics = delivery.deliveryType == 2;
        if ((!logistics && delivery.deliveryType != 1)
                || (logistics && (delivery.companyName.isEmpty() || delivery.logisticsNum.isEmpty()))) {
            throw new Fail("DELIVERY_INVALID", "请填写物流信息");
        }
        o.delivery = delivery;
        o.status = 5;
        return null;
    }

    // ------------------------------------------------------------------ ratings

    private Object buyerInitComment(JsonObject d) {
        Order o = order(d, "orderId");
        expectEvaluable(o.status == 6);
        List<Object> prods = new ArrayList<>();
        for (Product p : o.products) {
            prods.add(map("prodId", p.prodId, "prodName", p.prodName, "prodPic", p.prodPic));
        }
        return map("list", data.ratingLabels, "prods", prods);
    }

    private Object buyerAddComment(JsonObject d) {
        Order o = order(d, "orderId");
        expectEvaluable(o.status == 6);
        int service = stars(text(d, "sellerService"));
        int speed = stars(text(d, "deliveryService"));
        List<JsonObject> prods = objects(d, "prods");
        for (JsonObject prod : prods) { // every product is checked before any is changed
            if (findProduct(o, text(prod, "prodId"), false) == null) {
                throw new Fail("EVAL_INVALID", "评价的商品不在该订单中");
            }
            stars(text(prod, "prodStar"));
        }
        o.sellerService = service;
        o.deliveryService = speed;
        for (JsonObject prod : prods) {
            Product p = findProduct(o, text(prod, "prodId"), false);
            p.star = stars(text(prod, "prodStar"));
            p.comment = text(prod, "description");
        }
        o.status = 7;
        return null;
    }

    private Object sellerInitComment(JsonObject d) {
        Order o = order(d, "orderId");
        expectEvaluable((o.status == 6 || o.status == 7) && !o.sellerRated);
        return map("buyerPic", data.buyer.pic, "list", data.ratingLabels);
    }

    private Object sellerAddComment(JsonObject d) {
        Order o = order(d, "orderId");
        expectEvaluable((o.status == 6 || o.status == 7) && !o.sellerRated);
        o.buyerStar = stars(text(d, "buyerStar"));
        o.buyerComment = text(d, "description");
        o.sellerRated = true;
        return null;
    }

    private static void expectEvaluable(boolean ok) {
        if (!ok) {
            throw new Fail("ORDER_EVAL_ERROR", "该订单无法评价");
        }
    }

    /** Stars arrive as "4", "4.0" or "3.5": the int part counts and must be 1..5. */
    private static int stars(String value) {
        int stars = 0;
        try {
            stars = new BigDecimal(value.trim()).intValue();
        } catch (NumberFormatException e) {
            // stays 0: refused below
        }
        if (stars < 1 || stars > 5) {
            throw new Fail("EVAL_INVALID", "评分必须在1到5星之间");
        }
        return stars;
    }

    // ------------------------------------------------------------------ refunds

    private Object refundInit(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 3, 5);
        return map("products", products(o), "maxRefund", finalPrice(o), "refundTypes", REFUND_TYPES);
    }

    private Object addRefund(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 3, 5);
        String type = text(d, "append").trim();
        String reason = text(d, "reason").trim();
        if (!REFUND_TYPES.contains(type)) {
            throw new Fail("REFUND_INVALID", "请选择退款类型");
        }
        if (reason.isEmpty()) {
            throw new Fail("REFUND_INVALID", "请填写退款原因");
        }
        o.refund = newRefund(o, type, reason);
        o.status = 4;
        return null;
    }

    private Refund newRefund(Order o, String type, String reason) {
        Refund r = new Refund();
        r.status = REFUNDING;
        r.refundType = type;
        r.reason = reason;
        r.refundPrice = finalPrice(o);
        r.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        r.previousStatus = o.status;
        return r;
    }

    private Object refundInfo(JsonObject d) {
        int role = role(d);
        Order o = order(d, "bizOrderId");
        Refund r = o.refund;
        if (r == null) {
            throw changed();
        }
        List<Object> buttons = new ArrayList<>();
        if (REFUNDING.equals(r.status)) {
            if (role == SELLER) {
                add(buttons, "agreeRefund", "同意退款", 2, null);
                add(buttons, "refuseRefund", "拒绝退款", 1, null);
            } else {
                add(buttons, "cancelRefund2", "撤销申请", 1, null);
            }
        }
        return map("bizOrderId", o.bizOrderId, "status", r.status, "statusV", REFUND_TEXT.getOrDefault(r.status, ""),
                "refundType", r.refundType, "reason", r.reason, "refundPrice", money(dec(r.refundPrice)),
                "createTime", r.createTime, "products", products(o), "buttons", buttons);
    }

    private Object refundOperation(JsonObject d) {
        Order o = order(d, "bizOrderId");
        Refund r = o.refund;
        if (r == null || !REFUNDING.equals(r.status)) {
            throw changed();
        }
        String op = text(d, "operationType").trim();
        if (!Arrays.asList("A", "R", "C").contains(op)) {
            throw new Fail("REFUND_INVALID", "退款操作不正确");
        }
        // A: the seller agrees, R: the seller refuses, C: the buyer cancels
        boolean agreed = op.equals("A");
        r.status = agreed ? AGREED : op.equals("R") ? REFUSED : CANCELLED;
        o.closedByRefund = agreed;
        o.status = agreed ? 8 : r.previousStatus;
        return null;
    }

    // ------------------------------------------------------------------ payment

    private Object paySign(JsonObject d) {
        Order o = order(d, "bizOrderId");
        expectStatus(o, 2);
        String payType = text(d, "payType").trim();
        boolean known = false;
        for (PayWay way : data.payWays) {
            known = known || payType.equals(way.payType);
        }
        if (!known) {
            throw new Fail("PAY_INVALID", "请选择支付方式");
        }
        String fields = "bizOrderId=" + o.bizOrderId
                + "&amount=" + dec(finalPrice(o)).setScale(2, RoundingMode.HALF_UP).toPlainString()
                + "&payType=" + payType + "&timestamp=" + System.currentTimeMillis();
        return map("sign", fields + "&sign=" + sha256Hex(fields + nz(data.secret)));
    }

    private static String sha256Hex(String text) {
        try {
            return HexFormat.of().formatHex(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ lookups and checks

    private Order findOrder(String bizOrderId) {
        for (Order order : data.orders) {
            if (order.bizOrderId.equals(bizOrderId)) {
                return order;
            }
        }
        return null;
    }

    private Order order(JsonObject d, String key) {
        Order order = findOrder(text(d, key).trim());
        if (order == null) {
            throw new Fail("ORDER_NOT_FOUND", "订单不存在");
        }
        return order;
    }

    private static Product findProduct(Order o, String id, boolean bySubOrder) {
        for (Product p : o.products) {
            if (id.equals(bySubOrder ? p.subBizOrderId : p.prodId)) {
                return p;
            }
        }
        return null;
    }

    private static void expectStatus(Order o, int... allowed) {
        for (int status : allowed) {
            if (o.status == status) {
                return;
            }
        }
        throw changed();
    }

    private static Fail changed() {
        return new Fail("order_status_had_changed", "订单状态已发生变化");
    }

    private static int role(JsonObject d) {
        int role = integer(d, "roleType", 0);
        if (role != BUYER && role != SELLER) {
            throw new Fail("PARAM_INVALID", "角色参数错误");
        }
        return role;
    }

    // ------------------------------------------------------------------ money

    private static int prodCount(Order o) {
        int count = 0;
        for (Product p : o.products) {
            count += p.quantity;
        }
        return count;
    }

    /** Σ newPrice × quantity + transFee. */
    private static double finalPrice(Order o) {
        BigDecimal sum = dec(o.transFee);
        for (Product p : o.products) {
            sum = sum.add(dec(p.newPrice).multiply(BigDecimal.valueOf(p.quantity)));
        }
        return money(sum);
    }

    private static BigDecimal dec(Double value) {
        return value == null ? BigDecimal.ZERO : BigDecimal.valueOf(value);
    }

    private static double money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ------------------------------------------------------------------ lenient reading of data

    /** A field as text, whether it came as a string or a number; "" when absent. */
    private static String text(JsonObject d, String key) {
        JsonElement e = d.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject d, String key, int fallback) {
        String value = text(d, key).trim();
        return value.isEmpty() ? fallback : decimal(value).intValue();
    }

    private static BigDecimal decimal(JsonObject d, String key) {
        String value = text(d, key).trim();
        return value.isEmpty() ? BigDecimal.ZERO : decimal(value);
    }

    private static BigDecimal decimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new Fail("PARAM_INVALID", "参数错误");
        }
    }

    private static List<JsonObject> objects(JsonObject d, String key) {
        JsonElement e = d.get(key);
        if (e == null || e.isJsonNull()) {
            return new ArrayList<>();
        }
        if (!e.isJsonArray()) {
            throw new Fail("PARAM_INVALID", "参数错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                throw new Fail("PARAM_INVALID", "参数错误");
            }
            list.add(item.getAsJsonObject());
        }
        return list;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** An ordered JSON object from key, value, key, value, ... */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
