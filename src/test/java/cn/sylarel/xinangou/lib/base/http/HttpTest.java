/*
 * Checks two parts of the HTTP layer without a network. ParamsManager.composeParams packs an API
 * name, a version and fields into the form fields api, v and data. HttpResultFunc turns a server
 * envelope into either its data or an ApiException.
 */
package cn.sylarel.xinangou.lib.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.sylarel.xinangou.app.order.model.request.ConfirmOrderRequest;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import rx.observers.TestSubscriber;

public class HttpTest {

    /**
     * One Gson reads the data field back and also builds the HttpResult objects in parse.
     */
    private static final Gson GSON = new Gson();

    @Test
    public void composeParamsPutsApiVersionAndFieldsOfMapOrRequest() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("bizOrderId", "20261201005");
        fields.put("pageNo", 2);
        Map<String, Object> params = ParamsManager.composeParams("mtop.deal.common.orderList", fields, "2.0");
        assertEquals("mtop.deal.common.orderList", params.get("api"));
        assertEquals("2.0", params.get("v"));
        // The data field is a JSON string, so it is parsed back to check that numbers stay
        // numbers: pageNo must read as 2.
        JsonObject data = GSON.fromJson((String) params.get("data"), JsonObject.class);
        assertEquals("20261201005", data.get("bizOrderId").getAsString());
        assertEquals(2, data.get("pageNo").getAsInt());
        // Without an explicit version, the call carries 1.0.
        assertEquals("1.0", ParamsManager.composeParams("mtop.deal.confirmReceipt", fields).get("v"));

        ConfirmOrderRequest request = new ConfirmOrderRequest();
        ConfirmOrderRequest.OrderProdBean product = new ConfirmOrderRequest.OrderProdBean();
        product.setSubBizOrderId("s1");
        product.setNewPrice(1250);
        request.setBizOrderId("20261201001");
        request.setList(Collections.singletonList(product));
        // A request object is serialised the same way. The new price 1250 must come out as a
        // number in the list's first element.
        params = ParamsManager.composeParams("mtop.deal.seller.mdfConfirmOrder", request);
        assertEquals("1.0", params.get("v"));
        data = GSON.fromJson((String) params.get("data"), JsonObject.class);
        assertEquals("20261201001", data.get("bizOrderId").getAsString());
        assertEquals(1250, data.getAsJsonArray("list").get(0).getAsJsonObject().get("newPrice").getAsLong());
    }

    @Test
    public void httpResultFuncPassesDataOrFailsWithServersResult() {
        TestSubscriber<List<String>> ok = new TestSubscriber<>();
        new HttpResultFunc<List<String>>().call(parse("{\"result\":{\"success\":true},\"data\":[\"a\"]}")).subscribe(ok);
        ok.assertValue(Collections.singletonList("a"));

        TestSubscriber<List<String>> empty = new TestSubscriber<>();
        new HttpResultFunc<List<String>>().call(parse("{\"result\":{\"success\":true},\"data\":null}")).subscribe(empty);
        // A successful envelope whose data is null still emits one item, and that item is null.
        assertNull(empty.getOnNextEvents().get(0));

        TestSubscriber<List<String>> failed = new TestSubscriber<>();
        new HttpResultFunc<List<String>>().call(parse("{\"result\":{\"success\":false,\"code\":\"ORDER_EVAL_ERROR\",\"message\":\"该订单无法评价\"}}")).subscribe(failed);
        failed.assertNoValues();
        // A failure emits no value. Its error carries the server's code in its result and the
        // server's message as its message.
        Throwable error = failed.getOnErrorEvents().get(0);
        assertTrue(error instanceof ApiException);
        assertEquals("ORDER_EVAL_ERROR", ((ApiException) error).getResult().getCode());
        assertEquals("该订单无法评价", error.getMessage());
    }

    private static HttpResult<List<String>> parse(String json) {
        // The anonymous TypeToken subclass keeps the generic type HttpResult<List<String>> at run
        // time, which Gson needs to build the list inside data.
        return GSON.fromJson(json, new TypeToken<HttpResult<List<String>>>() {
        }.getType());
    }
}
