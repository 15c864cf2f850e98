/*
 * Handles a payment notification by reading the raw request body as UTF-8 XML, parsing it with
 * ResponseHandler and checking its signature against the given key. On a valid signature with
 * trade_state "0", total_fee is divided by 100, passed through DoubleUtils.tworound, and handed
 * with out_trade_no to the subclass's sumitOrder. payback returns "success" only when sumitOrder
 * returns true; every other path, including any exception, returns "fail".
 */
package org.valdevan.pay.weixin.controller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.valdevan.pay.weixin.ResponseHandler;
import org.valdevan.utils.DoubleUtils;
import org.apache.commons.lang.math.NumberUtils;

public abstract class AbsractWxOrderPayController {

	/**
	 * Subclasses implement the order update here; its boolean alone decides whether payback
	 * answers success or fail.
	 */
	public abstract boolean sumitOrder(String out_trade_no,
			Double total_fee);

	/**
	 * 
	 * 微信支付异步回调页面
	 * 
	 * 
	 * @param request
	 * @param response
	 * @param key
	 * @return
	 */
	public String payback(HttpServletRequest request,
			HttpServletResponse response, String key) {
		System.out.println("---------微信支付成功进入回调页面啦-------------");
		try {
			ServletInputStream in = request.getInputStream();

			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the body in 1024-byte chunks until read returns -1, so a body of any length
			// is taken whole.
			while ((len = in.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			in.close();
			String resXML = new String(outSteam.toByteArray(), "utf-8");

			System.out.println("微支付回调返回参数：=====" + resXML);
			ResponseHandler resHandler = new ResponseHandler(request, null);

			resHandler.doParse(resXML);
			resHandler.setKey(key);

			// A signature mismatch returns fail before any field is read.
			if (resHandler.isValidSign()) {

				String out_trade_no = resHandler
						.getParameter("out_trade_no");
				String transaction_id = resHandler.getParameter("transaction_id"); // 微信订单号
				String total_fee = resHandler.getParameter("total_fee");
				String discount = resHandler.getParameter("discount"); // 优惠金额
				String trade_state = resHandler.getParameter("trade_state"); // 0--sucess

				// Only a trade_state of "0" counts as paid; any other value, including a missing
				// one, returns fail.
				if ("0".equals(trade_state)) {

					// 业务逻辑
					Double orderPrice = DoubleUtils.tworound(NumberUtils
							.toDouble(total_fee) / 100);
					if (sumitOrder(out_trade_no, orderPrice)) {
						return "success";
					} else {
						return "fail";
					}

				} else {
					System.out.println("fail " + "支付失败");
					return "fail";
				}

			} else {
				System.out.println("fail " + "-Md5 failed");
				return "fail";
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached only when an exception was thrown above.
		return "fail";
	}
}
