/*
 * Tests Alipay request signing and the handling of asynchronous notices, using an RSA key pair
 * generated once per JVM and copied into the static AlipayConfig fields before each test. The two
 * anonymous controllers record what payback passes to sumitOrder and return accept, which chooses
 * between the accepted and refused paths. reset blanks the keys after each test because
 * AlipayConfig is static and shared.
 */
package org.valdevan.pay.alipay.v48;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.DigestUtils;
import org.valdevan.pay.alipay.v48.config.AlipayConfig;
import org.valdevan.pay.alipay.v48.controller.AbsractMobileAliPayOrderPayController;
import org.valdevan.pay.alipay.v48.controller.AbsractPcAliPayOrderPayController;
import org.valdevan.pay.alipay.v48.sign.RSA;
import org.valdevan.pay.alipay.v48.util.AlipayCore;
import org.valdevan.pay.alipay.v48.util.AlipayRequestUtils;

public class AlipayTest {

	private static String privateKey;
	private static String publicKey;
	/**
	 * The public key of a second, unrelated pair, used to make verification fail.
	 */
	private static String otherPublicKey;

	/** records what payback hands to sumitOrder */
	private String order;
	private Double price;
	/**
	 * JUnit builds a new instance for each test, so only noticeAnswersByTradeStatus sees false.
	 */
	private boolean accept = true;

	private final AbsractMobileAliPayOrderPayController mobile = new AbsractMobileAliPayOrderPayController() {
		@Override
		public boolean sumitOrder(String out_trade_no, Double orderPrice) {
			order = out_trade_no;
			price = orderPrice;
			return accept;
		}
	};

	private final AbsractPcAliPayOrderPayController pc = new AbsractPcAliPayOrderPayController() {
		@Override
		public boolean sumitOrder(String out_trade_no, Double total_fee) {
			order = out_trade_no;
			price = total_fee;
			return accept;
		}
	};

	private static String base64(byte[] key) {
		return Base64.getEncoder().encodeToString(key);
	}

	@Before
	public void keys() throws Exception {
		// Key generation is slow, so it happens only in the first test that runs; later tests
		// reuse the static keys.
		if (privateKey == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			KeyPair pair = generator.generateKeyPair();
			privateKey = base64(pair.getPrivate().getEncoded());
			publicKey = base64(pair.getPublic().getEncoded());
			otherPublicKey = base64(generator.generateKeyPair().getPublic().getEncoded());
		}
		AlipayConfig.sign_type = "RSA";
		AlipayConfig.private_key = privateKey;
		AlipayConfig.ali_public_key = publicKey;
	}

	@After
	public void reset() {
		AlipayConfig.sign_type = "RSA";
		AlipayConfig.private_key = "";
		AlipayConfig.ali_public_key = "";
	}

	private static Map<String, String> orderParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("partner", "2088");
		params.put("out_trade_no", "T1");
		params.put("subject", "book");
		params.put("total_fee", "0.01");
		// The empty body is dropped by paraFilter, which is why the signed text checked below has
		// no body entry.
		params.put("body", "");
		return params;
	}

	@Test
	public void requestSignVerifiesWithPublicKey() {
		String mysign = AlipayRequestUtils.buildRequestMysign(AlipayCore.paraFilter(orderParams()));
		// The signed text is the remaining parameters sorted by name and joined with &; verifying
		// it with the public key shows the signature covers exactly those four pairs.
		assertTrue(RSA.verify("out_trade_no=T1&partner=2088&subject=book&total_fee=0.01", mysign, publicKey, "utf-8"));
		String paras = AlipayRequestUtils.buildRequestResultParas(orderParams());
		assertTrue(paras, paras.contains("&out_trade_no=\"T1\""));
		assertTrue(paras, paras.contains("&sign_type=\"RSA\""));
		// Only percent signs and alphanumerics are allowed, so any Base64 '+', '/' or '=' in the
		// signature must come out percent-encoded.
		assertTrue(paras, paras.matches(".*&sign=\"[%0-9A-Za-z]+\".*"));
	}

	@Test
	public void mismatchedPublicKeyWritesFailedSign() {
		AlipayConfig.ali_public_key = otherPublicKey;
		// The freshly made signature fails verification against the other key, so
		// buildRequestMysign returns null and the result parameters carry a fixed failure text as
		// the sign.
		assertNull(AlipayRequestUtils.buildRequestMysign(AlipayCore.paraFilter(orderParams())));
		assertTrue(AlipayRequestUtils.buildRequestResultParas(orderParams()).contains("&sign=\"验签失败\""));
	}

	@Test
	public void md5SignWithSharedKey() {
		AlipayConfig.sign_type = "MD5";
		AlipayConfig.private_key = "shared";
		AlipayConfig.ali_public_key = "shared";
		// In MD5 mode the key is appended straight after the link string with no separator, and
		// the signature is the lowercase hex digest of that text.
		String text = "out_trade_no=T1&partner=2088&subject=book&total_fee=0.01shared";
		assertEquals(DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8)),
				AlipayRequestUtils.buildRequestMysign(AlipayCore.paraFilter(orderParams())));
		AlipayConfig.ali_public_key = "other";
		// The signature is checked against ali_public_key, so a different shared key gives null.
		assertNull(AlipayRequestUtils.buildRequestMysign(AlipayCore.paraFilter(orderParams())));
	}

	/** a notice as Alipay sends it, signed with the key that ali_public_key verifies */
	private static MockHttpServletRequest notice(String tradeStatus) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("out_trade_no", "T9");
		params.put("total_fee", "12.345");
		if (tradeStatus != null) {
			params.put("trade_status", tradeStatus);
		}
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/notify");
		request.setParameters(params);
		request.addParameter("sign_type", "RSA");
		// The signature covers only the parameters in the map; sign_type and sign are added
		// afterwards, so they are not part of the signed text.
		request.addParameter("sign", RSA.sign(AlipayCore.createLinkString(params), privateKey, "utf-8"));
		return request;
	}

	@Test
	public void mobileNoticeHandsOrderOn() {
		assertEquals("success", mobile.payback(notice("TRADE_SUCCESS")));
		assertEquals("T9", order);
		// The fee arrives rounded to two decimals: 12.345 becomes 12.35.
		assertEquals(Double.valueOf(12.35), price);
	}

	@Test
	public void pcNoticeHandsOrderOn() {
		assertEquals("success", pc.payback(notice("TRADE_FINISHED")));
		assertEquals("T9", order);
		assertEquals(Double.valueOf(12.35), price);
	}

	@Test
	public void noticeAnswersByTradeStatus() {
		accept = false;
		// The status is a success and the signature is valid, but sumitOrder returns false, so
		// both controllers answer "error".
		assertEquals("error", mobile.payback(notice("TRADE_SUCCESS")));
		assertEquals("error", pc.payback(notice("TRADE_SUCCESS")));
		assertEquals("交易创建，等待买家付款", mobile.payback(notice("WAIT_BUYER_PAY")));
		assertEquals("在指定时间段内未支付时关闭的交易或在交易完成全额退款成功时关闭的交易", pc.payback(notice("TRADE_CLOSED")));
		// With no trade_status, each controller answers with its own fixed text instead of a
		// status reply.
		assertEquals("接收支付宝异步通知异常", mobile.payback(notice(null)));
		assertEquals("接收web支付宝异步通知异常", pc.payback(notice(null)));
	}

	@Test
	public void noticeWithForgedSignIsRefused() {
		MockHttpServletRequest forged = notice("TRADE_SUCCESS");
		// Changing a signed value after signing makes verification fail; pc is then given a
		// signature that is not Base64 at all.
		forged.setParameter("total_fee", "0.01");
		assertEquals("支付宝请求校验失败", mobile.payback(forged));
		forged.setParameter("sign", "forged");
		assertEquals("支付宝请求校验失败", pc.payback(forged));
		// order is still null, so neither refused notice reached sumitOrder.
		assertNull(order);
	}
}
