/*
 * Serializable holder for one item's display and purchase data: plain fields with paired getters
 * and setters and no logic. Counts mix int fields with String ones. A list of nested name/value
 * pairs and a CustomInfo object are also held, so serialization has to cover them too.
 */
package com.quavavel.android.bean;

import com.quavavel.android.gsonbean.CustomInfo;

import java.io.Serializable;
import java.util.List;

public class ShirtBean implements Serializable{

	/**
	 * Fixed version id: while it stays the same, previously serialized instances still
	 * deserialize. Changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -7918461427636583038L;

    private String img;
    private String introduce;
    /**
     * Serializing a bean whose setinfo is non-null succeeds only if CustomInfo is itself
     * Serializable, since this field is not transient.
     */
    private CustomInfo setinfo;
    private List<Custom> details;
    
	private String mianliao;//面料
	
	public String getMianliao() {
		return mianliao;
	}

	public void setMianliao(String mianliao) {
		this.mianliao = mianliao;
	}

	public String getCixiu() {
		return cixiu;
	}

	public void setCixiu(String cixiu) {
		this.cixiu = cixiu;
	}

	public String getLingbiao() {
		return lingbiao;
	}

	public void setLingbiao(String lingbiao) {
		this.lingbiao = lingbiao;
	}

	public String getBuy_man() {
		return buy_man;
	}

	public void setBuy_man(String buy_man) {
		this.buy_man = buy_man;
	}

	private String cixiu;//刺绣
	private String lingbiao;//领标
	private String buy_man;//有多少人购买

	public List<Custom> getDetails() {
		return details;
	}

	public void setDetails(List<Custom> details) {
		this.details = details;
	}

	/**
	 * These counters are int and default to 0 when never set, unlike praise_num and buy_man, which
	 * are String and default to null.
	 */
	public int getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(int buy_num) {
		this.buy_num = buy_num;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getShare_num() {
		return share_num;
	}

	public void setShare_num(int share_num) {
		this.share_num = share_num;
	}

	/**
	 * is_praise and is_coll are int flags returned exactly as stored; no boolean conversion
	 * happens here.
	 */
	public int getIs_praise() {
		return is_praise;
	}

	public void setIs_praise(int is_praise) {
		this.is_praise = is_praise;
	}

	public int getIs_coll() {
		return is_coll;
	}

	public void setIs_coll(int is_coll) {
		this.is_coll = is_coll;
	}

	public String getReal_price() {
		return real_price;
	}

	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	private int buy_num;//购买数量
    private String size;//尺寸
    private String color;//颜色
    private int share_num;//分享的次数
    private int is_praise;//是否点赞
    private int is_coll;//是否收藏
    private String real_price;//真实价格
    private String create_date;//日期

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	private String sid;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	private String price;
    private String praise_num;

	public CustomInfo getSetinfo() {
		return setinfo;
	}

	public void setSetinfo(CustomInfo setinfo) {
		this.setinfo = setinfo;
	}


	/**
	 * Static nested class, so it serializes without any reference to an enclosing ShirtBean. It
	 * holds one name string and one value string.
	 */
	public static class Custom implements Serializable{

        /**
         * Separate version id; changing it breaks deserialization of stored Custom entries, just
         * as for the outer class.
         */
        private static final long serialVersionUID = 4083290481702202957L;
        private String name;
        private String namev;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNamev() {
            return namev;
        }

        public void setNamev(String namev) {
            this.namev = namev;
        }
    }
	
}
