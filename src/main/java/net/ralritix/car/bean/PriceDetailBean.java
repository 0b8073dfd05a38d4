/*
 * Pairs a total price string with a list of priced PriceOption items.
 */
package net.ralritix.car.bean;

import java.util.List;

public class PriceDetailBean {

	public String totalPrice;
	public List<PriceOption> priceItem;

}
