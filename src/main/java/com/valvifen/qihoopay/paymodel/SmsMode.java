package com.valvifen.qihoopay.paymodel;

public enum SmsMode {
	// 支付用的短信验证码
	pay,
	// 手机绑定用的短信验证码
	bindphone,
	// 支持免短信验证类型的短信验证码
	avoid_smscode_amt,
	// 设置支付密码的短信验证码
	set_qcoin_paypwd
}
