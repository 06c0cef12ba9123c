// Stand-in for the UnionPay mobile payment plug-in's screen (started by PluginHelper). It reaches no
// UnionPay service: it closes at once, handing back in "xml" the plug-in's answer for the order of
// the request xml with respDesc "未进行支付" (not paid).
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginPayActivity extends Activity {
	private static final String RESP_CODE_NOT_PAID = "9999";
	private static final String RESP_DESC_NOT_PAID = "未进行支付";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] request = getIntent().getByteArrayExtra("xml");
		String requestXml = request == null ? "" : new String(request);
		String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<upomp application=\"LanchPay.Rsp\" version=\"1.0.0\">"
				+ "<merchantId>" + element(requestXml, "merchantId") + "</merchantId>"
				+ "<merchantOrderId>" + element(requestXml, "merchantOrderId") + "</merchantOrderId>"
				+ "<merchantOrderTime>" + element(requestXml, "merchantOrderTime") + "</merchantOrderTime>"
				+ "<respCode>" + RESP_CODE_NOT_PAID + "</respCode>"
				+ "<respDesc>" + RESP_DESC_NOT_PAID + "</respDesc>"
				+ "</upomp>";
		Intent data = new Intent();
		try {
			data.putExtra("xml", answer.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		setResult(RESULT_CANCELED, data);
		finish();
	}

	/** The text of the first &lt;name&gt; element of xml, "" when there is none. */
	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}
}
