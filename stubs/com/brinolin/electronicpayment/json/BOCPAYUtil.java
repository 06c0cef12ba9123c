// Stand-in for the Bank of China payment app's BOCPAYUtil: hands an order to the bound payment
// service. The stand-in speaks to no payment service, so the order is not paid and the handler gets
// a message whose obj says so.
package com.brinolin.electronicpayment.json;

import android.os.Handler;

import com.brinolin.electronicpayment.IRemoteService;

public class BOCPAYUtil {

	private BOCPAYUtil() {
	}

	public static void bocPay(IRemoteService service, Handler handler, String order) {
		String result = service == null ? "未支付：未连接到中国银行支付服务" : "未支付：中国银行支付服务无应答";
		handler.obtainMessage(0, result).sendToTarget();
	}
}
