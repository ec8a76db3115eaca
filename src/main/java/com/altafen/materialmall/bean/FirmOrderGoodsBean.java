/*
 * Carries one goods line with count, amount, main property, goods id and sales promotion id, all
 * as Strings. Each field can be reached both directly as a public field and through getters and
 * setters, and both routes read and write the same value.
 */
package com.altafen.materialmall.bean;

public class FirmOrderGoodsBean {

    /**
     *  goods_count          商品数量
        goods_amount         总金额
        goods_main_property  主属性
        goods_id             商品ID
        sales_pro_id         赠品ID(或者活动ID)
     */
    
    public String goodsCount;
    /**
     * Count and amount are text, so any arithmetic on them must parse them first.
     */
    public String goodsAmount;
    public String goodsMainProperty;
    public String goodsId;
    public String salesProId;
    
    
    public String getGoodsCount() {
        return goodsCount;
    }


    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }


    public String getGoodsAmount() {
        return goodsAmount;
    }


    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }


    public String getGoodsMainProperty() {
        return goodsMainProperty;
    }


    public void setGoodsMainProperty(String goodsMainProperty) {
        this.goodsMainProperty = goodsMainProperty;
    }


    public String getGoodsId() {
        return goodsId;
    }


    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }


    public String getSalesProId() {
        return salesProId;
    }


    public void setSalesProId(String salesProId) {
        this.salesProId = salesProId;
    }


    /**
     * Leaves all five fields null.
     */
    public FirmOrderGoodsBean() {
        super();
    }
    
    /**
     * Arguments are assigned in declaration order. Because all five are Strings, passing goodsId
     * where goodsCount belongs still compiles, so callers must keep the order: count, amount, main
     * property, goods id, promotion id.
     */
    public FirmOrderGoodsBean(String goodsCount, String goodsAmount,
            String goodsMainProperty, String goodsId, String salesProId) {
        super();
        this.goodsCount = goodsCount;
        this.goodsAmount = goodsAmount;
        this.goodsMainProperty = goodsMainProperty;
        this.goodsId = goodsId;
        this.salesProId = salesProId;
    }


    /**
     * Lists every field in declaration order, and a null field prints as the text null. For
     * example, a bean with only goodsId set to 7 gives goodsCount=null, goodsAmount=null,
     * goodsMainProperty=null, goodsId=7, salesProId=null.
     */
    @Override
    public String toString() {
        return "FirmOrderGoodsBean [goodsCount=" + goodsCount
                + ", goodsAmount=" + goodsAmount + ", goodsMainProperty="
                + goodsMainProperty + ", goodsId=" + goodsId + ", salesProId="
                + salesProId + "]";
    }

}
