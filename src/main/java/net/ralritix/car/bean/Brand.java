/*
 * Holds a car brand's identifier and display name as public strings.
 */
package net.ralritix.car.bean;

/**
 * 品牌
 * 
 */
public class Brand {
	
	public String brandId; // 品牌编号
	public String brandName; // 品牌名称
	
}
