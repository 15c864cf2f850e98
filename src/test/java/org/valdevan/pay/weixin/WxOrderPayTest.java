/*
 * Builds a signed WeChat XML notice and checks that a verified notice with trade_state 0 reaches
 * sumitOrder with the fee converted to yuan, while a wrong signature or any other state answers
 * "fail".
 */
package org.valdevan.pay.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.DigestUtils;
import org.valdevan.pay.weixin.controller.AbsractWxOrderPayController;

public class WxOrderPayTest {

	private String order;
	private Double price;

	private final AbsractWxOrderPayController controller = new AbsractWxOrderPayController() {
		@Override
		public boolean sumitOrder(String out_trade_no, Double total_fee) {
			order = out_trade_no;
			price = total_fee;
			return true;
		}
	};

	/**
	 * The signed text holds the non-empty fields in name order followed by &key=; the empty
	 * discount element is in the XML but not in that text, so the handler must skip empty fields.
	 * The sign is uppercase MD5 hex, and the handler always checks it against "merchant-key".
	 */
	private String payback(String tradeState, String signKey) {
		String signed = "out_trade_no=W1&total_fee=1234&trade_state=" + tradeState + "&key=" + signKey;
		String sign = DigestUtils.md5DigestAsHex(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase();
		String xml = "<xml><out_trade_no>W1</out_trade_no><total_fee>1234</total_fee><discount></discount>"
				+ "<trade_state>" + tradeState + "</trade_state><sign>" + sign + "</sign></xml>";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/wx/notify");
		request.setContent(xml.getBytes(StandardCharsets.UTF_8));
		return controller.payback(request, new MockHttpServletResponse(), "merchant-key");
	}

	@Test
	public void signedNoticeHandsYuanOn() {
		assertEquals("success", payback("0", "merchant-key"));
		assertEquals("W1", order);
		// A total_fee of 1234 fen becomes 1234 / 100 = 12.34.
		assertEquals(Double.valueOf(12.34), price);
	}

	@Test
	public void wrongSignOrFailedTradeAnswersFail() {
		assertEquals("fail", payback("0", "other-key"));
		// The signature is valid, but trade_state 1 is refused.
		assertEquals("fail", payback("1", "merchant-key"));
		assertNull(order);
	}
}
