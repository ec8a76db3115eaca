/*
 * Two calls: reload the balance, then signal that reloading finished.
 */
package com.easemob.redpacketui.callback;

/**
 * 零钱页实现：提现、充值完成后让它重新取余额
 */
public interface BalanceRefreshListener {

    void refreshBalance();

    void onRefreshComplete();
}
