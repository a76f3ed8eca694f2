/*
 * Serializable holder for one payment's order, payer, bank, signing and response data, all kept as
 * strings with no validation or parsing. Callers fill it through setters and read it back through
 * getters, but many fields are write-only from outside the package, such as goodsName, currency,
 * notifyUrl and errorCode, while three payer fields are public and have no accessors. Each
 * instance also allocates three 4096-byte buffers.
 */
package cn.alrovan.pppayment.global;

import java.io.Serializable;

public class PayInfo implements Serializable {
	/**
	 * Fields without a public modifier are package-private, so classes in this package can read
	 * setter-only values such as notifyUrl directly.
	 */
	String merchantId;
	String orderNo;
	String goodsName;
	String amount;
	String currency;
	String notifyUrl;
	String returnUrl;
	String sign;
	String payTime;
	String orderType;
	String cardNo;
	String bankCode;
	String bankName;
	String phone;
	String email;
	String remark;
	String channel;
	String version;
	String charset;
	String signType;
	String tradeNo;
	/**
	 * These three payer fields are public and have no getters or setters, so any class may assign
	 * them directly.
	 */
	public String payerId;
	public String payerName;
	public String payerPhone;
	String appId;
	String token;
	String sessionId;
	String userId;
	String nonce;
	String timestamp;
	String extra1;
	String extra2;
	String status;
	String mchId;
	String payState;
	String payId;
	String returnCode;
	String returnMsg;
	String errorCode;
	String clientIp;
	String deviceId;
	String bankAccount;
	String realName;
	String idNumber;
	/**
	 * Each buffer is a separate 4096-byte array, so an instance carries 12288 bytes of buffers;
	 * being non-transient, they are written out with the object when it is serialized.
	 */
	public byte[] inputBuffer = new byte[4096];
	public byte[] outputBuffer = new byte[4096];
	public byte[] tempBuffer = new byte[4096];

	/**
	 * Getters return the stored reference as is, so a field that was never set yields null.
	 */
	public String getTradeNo() {
		return tradeNo;
	}

	/**
	 * payTime and timestamp are plain strings; no format is enforced.
	 */
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getCharset() {
		return charset;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getPayState() {
		return payState;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPayId() {
		return payId;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getClientIp() {
		return clientIp;
	}

	/**
	 * mchId is set independently of merchantId; nothing here keeps the two in step.
	 */
	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getRealName() {
		return realName;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getMerchantId() {
		return merchantId;
	}

	/**
	 * errorCode can be set but has no getter, unlike returnCode and returnMsg.
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	/**
	 * amount is kept as text, so arithmetic or ordering needs parsing by the caller; string
	 * comparison puts "10" before "9".
	 */
	public String getAmount() {
		return amount;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSign() {
		return sign;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getStatus() {
		return status;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	/**
	 * goodsName has a setter but no getter, so only same-package code can read it back.
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getEmail() {
		return email;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getVersion() {
		return version;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getChannel() {
		return channel;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getSignType() {
		return signType;
	}

	/**
	 * sign is stored as given; nothing here computes it or checks it against the other fields.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}
}
