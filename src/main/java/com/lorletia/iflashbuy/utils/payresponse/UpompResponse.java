/*
 * Serializable holder for six text fields of a payment response, filled in by UpompResponseParser.
 * Each field starts as an empty string, so a getter returns "" until its setter runs. Setters
 * store whatever they receive, including null, which setApplication gets when the application
 * attribute is absent.
 */
package com.lorletia.iflashbuy.utils.payresponse;

import java.io.Serializable;

public class UpompResponse implements Serializable {
   
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the field set stays
	 * unchanged.
	 */
	private static final long serialVersionUID = -5889575678145494419L;
	private String application = "";           // 交易类型

   private String merchantId = "";    // 商户代码

   private String merchantOrderId = "";   // 商户订单号

   private String merchantOrderTime = "";     // 商户订单提交时间

   private String respCode = "";      // 交易状态码

   private String respDesc = "";      // 交易状态说明

   public String getApplication() {
       return application;
   }

   public void setApplication(String application) {
       this.application = application;
   }

   public String getMerchantId() {
       return merchantId;
   }

   public void setMerchantId(String merchantId) {
       this.merchantId = merchantId;
   }
 
   public String getMerchantOrderId() {
       return merchantOrderId;
   }

   public void setMerchantOrderId(String merchantOrderId) {
       this.merchantOrderId = merchantOrderId;
   }

   public String getMerchantOrderTime() {
       return merchantOrderTime;
   }

   public void setMerchantOrderTime(String merchantOrderTime) {
       this.merchantOrderTime = merchantOrderTime;
   }

   public String getRespCode() {
       return respCode;
   }

   public void setRespCode(String respCode) {
       this.respCode = respCode;
   }

   public String getRespDesc() {
       return respDesc;
   }

   public void setRespDesc(String respDesc) {
       this.respDesc = respDesc;
   }
}
