/*
 * Holds an order the game asks to pay for; HttpParameter.payParameter sends each field and turns
 * null Strings into empty ones.
 */
package cn.tellevel.qysdk.bean;

import java.math.BigDecimal;

public class OrderBean {
    private String goodsDesc;
    private String gameOrderId;
    private String goodsName;
    /**
     * A primitive, so an unset count is 0 and goes out as "0".
     */
    private int goodsCount;
    /**
     * BigDecimal keeps the price exact; it is sent via toPlainString, so a value of 1E+2 goes out
     * as "100", and a null amount as "".
     */
    private BigDecimal amount;
    /**
     * Sent under the key goodsId.
     */
    private String goodsID;
    private String extrasParams;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    @Override
    public String toString() {
        return "OrderBean{"
                + "goodsDesc=" + goodsDesc
                + ", gameOrderId=" + gameOrderId
                + ", goodsName=" + goodsName
                + ", goodsCount=" + goodsCount
                + ", amount=" + amount
                + ", goodsID=" + goodsID
                + ", extrasParams=" + extrasParams
                + "}";
    }
}
