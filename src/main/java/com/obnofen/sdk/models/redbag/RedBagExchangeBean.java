/*
 * Pairs a red packet exchange amount, kept as a string, with a selected flag that defaults to
 * false. isSelected reads the select field and setSelect writes it.
 */
package com.obnofen.sdk.models.redbag;

/**
 * 用户红包兑换金额档次
 */
public class RedBagExchangeBean {
    public String amount;
    public boolean select;

    public String getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return select;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "RedBagExchangeBean{" +
                "amount='" + amount + '\'' +
                ", select=" + select +
                '}';
    }
}
