/*
 * One priced item, where required holds "1" or "0". isChecked is client-side selection state and
 * starts false both from its initializer and from the constructor.
 */
package net.ralritix.car.bean;

public class PriceOption {
	public String itemId;
	public String itemName;
	public String price;
	public String required;// 是否必选 必选"1" 可选 "0"

	public String unitPriceName;
	public String quantity;
	public boolean isChecked = false;// 作为临时字段 存储用户选择

	public PriceOption() {
		isChecked = false;
	}

}
