/*
 * Describes one selectable item for a garment part: an id, name, color, path, price, style id, two
 * image strings and an optional DefPrice. The id starts as "0" and every other field as null. So a
 * fresh instance, such as each default part in BanXingBean, reports id "0" until setId is called.
 * The nested DefPrice holds one default price string for each of fourteen parts. Every value is a
 * plain string, and nothing here parses prices or checks paths.
 */
package com.quavavel.android.bean;

import java.io.Serializable;

public class MenuTwo implements Serializable {
	private static final long serialVersionUID = 6993367875185074862L;
	/**
	 * Defaults to "0" rather than null, so a freshly created item never has a null id.
	 */
	private String id="0";
	private String name;   //产品的名字
	private String color;//颜色
	private String path;//针码路径
	private String price; //价格
	private String tyid;      //款式id
	/**
	 * image and img are separate fields with separate accessors, so setting one leaves the other
	 * unchanged.
	 */
	private String image;
	private String img;
	/**
	 * Null until setDefprice is called. DefPrice does not implement Serializable, so serializing a
	 * MenuTwo succeeds only while this field is null; once it is set, writeObject throws
	 * NotSerializableException.
	 */
	private DefPrice defprice;
	/**
	 * 获取默认价格
	 * @return
	 */
	public DefPrice getDefprice() {
		return defprice;
	}
	/**
	 * 设置默认价格
	 * @param defprice
	 */
	public void setDefprice(DefPrice defprice) {
		this.defprice = defprice;
	}

	/**
	 * 获取款式id
	 * @return
	 */
	public String getTyid() {
		return tyid;
	}
	/**
	 * 设置款式Id
	 * @param tyid
	 */
	public void setTyid(String tyid) {
		this.tyid = tyid;
	}
	
	/**
	 * 获取图片的路径
	 * @return
	 */
	public String getImg() {
		return img;
	}
	/**
	 * 设置一下图片的路径
	 * @param img
	 */
	public void setImg(String img) {
		this.img = img;
	}
	
	/**
	 *获取元素id
	 * @return
	 */
	public String getId() {
		return id;
	}
	/**
	 * 传入元素Id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 获取名字
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置名字
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取路径
	 * @return
	 */
	public String getPath(){
		return path;
	}
	/**
	 * 传入路径
	 * @param path
	 */
	public void setPath(String path){
		this.path = path;
	}
	
	/**
	 * 获取颜色的数据
	 * @return
	 */
	public String getColor() {
			return color;
		}
		/**
		 * 传入颜色
		 * @param color
		 */
	public void setColor(String color) {
			this.color = color;
		}
	
	/**
	 * 获取价格的数据
	 * @return
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * 传入价格
	 * @param price
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * 获取图片
	 * @return
	 */
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Static nested class, so it can be created without a MenuTwo. It holds fourteen price
	 * strings, all null until set, and computes no totals.
	 */
	public static class DefPrice{
		private String mianliao;//面料默认价格
		private String linzi;//领子样式
		private String shanglingmian;//上领面
		private String shanglingli;//上领里
		private String koudaiyangshi;//扣袋样式
		private String koudai;//扣带
		private String xiukou;//袖口
		private String xiumian; //袖面
		private String xiuli;//袖里
		private String niukou;//纽扣
		private String houpian;//后片
		private String xiabai;//下摆
		private String menjin;//门襟
		private String xiuzi;//袖子

		public String getMianliao() {
			return mianliao;
		}

		public void setMianliao(String mianliao) {
			this.mianliao = mianliao;
		}

		public String getLinzi() {
			return linzi;
		}

		public void setLinzi(String linzi) {
			this.linzi = linzi;
		}

		public String getShanglingmian() {
			return shanglingmian;
		}

		public void setShanglingmian(String shanglingmian) {
			this.shanglingmian = shanglingmian;
		}

		public String getShanglingli() {
			return shanglingli;
		}

		public void setShanglingli(String shanglingli) {
			this.shanglingli = shanglingli;
		}

		public String getKoudaiyangshi() {
			return koudaiyangshi;
		}

		public void setKoudaiyangshi(String koudaiyangshi) {
			this.koudaiyangshi = koudaiyangshi;
		}

		public String getKoudai() {
			return koudai;
		}

		public void setKoudai(String koudai) {
			this.koudai = koudai;
		}

		public String getXiukou() {
			return xiukou;
		}

		public void setXiukou(String xiukou) {
			this.xiukou = xiukou;
		}

		public String getXiumian() {
			return xiumian;
		}

		public void setXiumian(String xiumian) {
			this.xiumian = xiumian;
		}

		public String getXiuli() {
			return xiuli;
		}

		public void setXiuli(String xiuli) {
			this.xiuli = xiuli;
		}

		public String getNiukou() {
			return niukou;
		}

		public void setNiukou(String niukou) {
			this.niukou = niukou;
		}

		public String getHoupian() {
			return houpian;
		}

		public void setHoupian(String houpian) {
			this.houpian = houpian;
		}

		public String getXiabai() {
			return xiabai;
		}

		public void setXiabai(String xiabai) {
			this.xiabai = xiabai;
		}

		public String getMenjin() {
			return menjin;
		}

		public void setMenjin(String menjin) {
			this.menjin = menjin;
		}

		public String getXiuzi() {
			return xiuzi;
		}

		/**
		 * Like every setter here, it stores the string as given, so a price is never checked to be
		 * numeric.
		 */
		public void setXiuzi(String xiuzi) {
			this.xiuzi = xiuzi;
		}
	}
}
