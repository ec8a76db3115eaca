/*
 * Pairs an image value with a name, with two constructors, accessors and a toString.
 */
package com.altafen.materialmall.bean;

public class HotCategory {

	//标识
	private String Image;
	//名字
	private String name;

	public HotCategory() {
		super();
	}

	public HotCategory(String image, String name) {
		super();
		// Image is capitalized, so it differs from the parameter image and needs no this; name
		// matches its parameter and therefore does need this.
		Image = image;
		this.name = name;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "HotCategory [Image=" + Image + ", name=" + name + "]";
	}
	
	
	
}
