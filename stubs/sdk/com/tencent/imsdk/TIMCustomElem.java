package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): element with the app's own bytes (typing notices...).
 */
public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc = "";

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
