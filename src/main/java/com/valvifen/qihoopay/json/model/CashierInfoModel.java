/*
 * Groups the separately parsed parts of a cashier response in one object; it parses nothing
 * itself, so each field stays null until a caller assigns it.
 */
package com.valvifen.qihoopay.json.model;

public class CashierInfoModel {
	public UserModel user;// 用户信息
	public QCOINModel qcoin;
	public BankCardList cardList;
	public BankInfoModel bankInfo;
	public BankBriefModel bankBrief;
	public BankChannelModel bankChannel;
	public ChannelSupportModel channelSupport;
	public AmountListModel amountList;
	public ChannelOperModel channelOper;
	
}
