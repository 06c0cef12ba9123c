package com.lorletia.iflashbuy.utils.anipay;

/**
 * 安全支付常量字符串
 */
public class PartnerConfig {
	/*
	 * 支付宝插件名称
	 */
	public static final String ALIPAY_PLUGIN_NAME = "alipay_msp.apk";

	/**
	 * RSA 公钥。用于安全支付控件对服务器端返回的结果进行验签。若不需要服务端签名，本字段可置空。
	 */
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3nf2VpzR67DtC+HbsSdTsRUEfyRUtcgFbDXzIjRBZwp3aIR1ECyqVNVDjOl3nl1HFT+peFl3cI1Nsrby7XGkTyDKG8pp9Rjr2oCKxjnpKD/cPz9Y1ORYv/VExd1jeDtlWMp5QAtVM9DkI5z/9uI7Q7KUnRYf/tV5ms5gl09oWtwIDAQAB";
}
