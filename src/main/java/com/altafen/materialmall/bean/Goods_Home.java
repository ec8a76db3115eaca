/*
 * Holds five private fields reached only through getters and setters, filled either one at a time
 * or all at once by the five-argument constructor.
 */
package com.altafen.materialmall.bean;

/**
 * 商品信息的实体Bean
 *
 */
public class Goods_Home {

	//图片
	private String Image;
	//包邮 0，不包邮，1包邮
	private String Baoyou;
	//价格
	private double Price;
	//属性
	private String Describe;
	//可加入购物车
	private int ShopCar;
	//构造
	public Goods_Home() {
		// Leaves the strings null and sets Price to 0.0 and ShopCar to 0.
		super();
	}
	//构造
	public Goods_Home(String image, String baoyou, double price,
			String describe, int shopCar) {
		super();
		// Fields start with capitals while parameters are lowercase, so these assignments need no
		// this prefix. If a parameter were renamed to match its field exactly, the line would
		// assign the parameter to itself.
		Image = image;
		Baoyou = baoyou;
		Price = price;
		Describe = describe;
		ShopCar = shopCar;
	}
	//get set
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getBaoyou() {
		return Baoyou;
	}
	public void setBaoyou(String baoyou) {
		Baoyou = baoyou;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	public String getDescribe() {
		return Describe;
	}
	public void setDescribe(String describe) {
		Describe = describe;
	}
	public int getShopCar() {
		return ShopCar;
	}
	public void setShopCar(int shopCar) {
		ShopCar = shopCar;
	}
	//tostring
	@Override
	public String toString() {
		// Price prints in Double's text form: 12.5 gives Price=12.5 and 12 gives Price=12.0. Null
		// strings print as null.
		return "Goods_Home [Image=" + Image + ", Baoyou=" + Baoyou + ", Price="
				+ Price + ", Describe=" + Describe + ", ShopCar=" + ShopCar
				+ "]";
	}
	
	
	
}
