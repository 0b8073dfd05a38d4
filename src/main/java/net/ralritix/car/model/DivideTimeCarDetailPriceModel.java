/*
 * Holds a time-share price breakdown: a list of priceItem entries and a total kept as a string,
 * with no calculation here. Both classes are Serializable and have only getters.
 */
package net.ralritix.car.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分时租的费用明细: 各费用项和合计
 */
public class DivideTimeCarDetailPriceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field and its element type share the name priceItem; Java resolves the type and the
	 * field separately.
	 */
	private List<priceItem> priceItem;
	private String totalPrice;

	public List<priceItem> getPriceItem() {
		return priceItem;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	/**
	 * 一个费用项; required 为 "1" 的必选, checked 的计入订单
	 */
	public static class priceItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String itemId;
		private String itemName;
		private String unitPriceName;
		private String quantity;
		private String price;
		private String required;
		/**
		 * A primitive boolean, so it is false when never set.
		 */
		private boolean checked;

		public String getItemId() {
			return itemId;
		}

		public String getItemName() {
			return itemName;
		}

		public String getUnitPriceName() {
			return unitPriceName;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getPrice() {
			return price;
		}

		public String getRequired() {
			return required;
		}

		/**
		 * The reader for checked is spelled isCheacked, and callers must use that name.
		 */
		public boolean isCheacked() {
			return checked;
		}
	}
}
