package com.altafen.materialmall.bean;

/**
 * 银行卡实体类（选择银行卡界面的列表条目）
 *
 */
public class BankCard {

}
