/*
 * Handles an Alipay asynchronous payment notification from the mobile client. It copies every
 * request parameter into a string map, has AlipayNotify.verify check it, and then branches on
 * trade_status. Only TRADE_SUCCESS and TRADE_FINISHED reach the subclass hook sumitOrder, with the
 * order number and the parsed amount, and its boolean picks the reply "success" or "error". Other
 * statuses and a failed check return a fixed message, and any exception returns a fixed error
 * text.
 */
package org.valdevan.pay.alipay.v48.controller;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.valdevan.pay.alipay.v48.util.AlipayNotify;
import org.valdevan.utils.DoubleUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsractMobileAliPayOrderPayController  {

	private static Logger logger = LoggerFactory.getLogger(AbsractMobileAliPayOrderPayController.class);
	public String payback(HttpServletRequest request){
		try{
			String msg="";
		
			logger.info("----客户端 支付宝支付异步通知进来了-------");
			String notify_time=request.getParameter("notify_time");
			String notify_type=request.getParameter("notify_type");
			String notify_id=request.getParameter("notify_id");
			String sign_type=request.getParameter("sign_type");
			String out_trade_no=request.getParameter("out_trade_no");
			String subject=request.getParameter("subject");
			String payment_type=request.getParameter("payment_type");
			String trade_no=request.getParameter("trade_no");
			String trade_status=request.getParameter("trade_status");
			String seller_id=request.getParameter("seller_id");
			String seller_email=request.getParameter("seller_email");
			String buyer_id=request.getParameter("buyer_id");
			String buyer_email=request.getParameter("buyer_email");
			String total_fee=request.getParameter("total_fee");
			String quantity=request.getParameter("quantity");
			String price=request.getParameter("price");
			String body=request.getParameter("body");
			String gmt_create=request.getParameter("gmt_create");
			String gmt_payment=request.getParameter("gmt_payment");
			String is_total_fee_adjust=request.getParameter("is_total_fee_adjust");
			String use_coupon=request.getParameter("use_coupon");
			String discount=request.getParameter("discount");
			
			Map<String,String> params = new HashMap<String,String>();
	        Map requestParams = request.getParameterMap();
	        // Multi-valued parameters are joined with commas, so values {"a","b"} become "a,b".
	        // verify receives this flattened map, not the single fields read above.
	        for (Iterator iter = requestParams.keySet().iterator(); iter.hasNext();) {
	            String name = (String) iter.next();
	            String[] values = (String[]) requestParams.get(name);
	            String valueStr = "";
	            for (int i = 0; i < values.length; i++) {
	                valueStr = (i == values.length - 1) ? valueStr + values[i]
	                    : valueStr + values[i] + ",";
	            }
	            params.put(name, valueStr);
	        }
			
			// Verification runs before trade_status is read, so a request that fails it never
			// reaches sumitOrder.
			if (!AlipayNotify.verify(params)) {
				logger.info("-----支付宝请求校验失败-----------");
				msg="支付宝请求校验失败";
				return msg;
			}
			// A request without trade_status makes equals throw NullPointerException, which the
			// catch below turns into the exception reply.
			if(trade_status.equals("TRADE_SUCCESS")){
				msg="success";
				Double orderPrice=DoubleUtils.tworound(NumberUtils.toDouble(total_fee));	
				boolean f=sumitOrder(out_trade_no, orderPrice);
				if(f){
					return msg;
				}else{
					return "error";
				}
				
			}else if (trade_status.equals("TRADE_FINISHED")){
				// TRADE_FINISHED takes the same path as TRADE_SUCCESS, so notifications with
				// either status call sumitOrder for their out_trade_no.
				msg="success";
				Double orderPrice=DoubleUtils.tworound(NumberUtils.toDouble(total_fee));	
				boolean f=sumitOrder(out_trade_no, orderPrice);
				if(f){
					return msg;
				}else{
					return "error";
				}
			}else if(trade_status.equals("WAIT_BUYER_PAY")){
				msg="交易创建，等待买家付款";
				return msg;
			}else if(trade_status.equals("TRADE_CLOSED")){
				msg="在指定时间段内未支付时关闭的交易或在交易完成全额退款成功时关闭的交易";
				return msg;
			}else{
				msg="其它错误";
				return msg;
			}
			
			}catch(Exception e){
				e.printStackTrace();
				return "接收支付宝异步通知异常";
			}
	}
	/**
	 * Subclasses apply the paid order here; returning false makes payback answer "error" instead
	 * of "success".
	 */
	public abstract boolean sumitOrder(String out_trade_no, Double orderPrice);
	
}
