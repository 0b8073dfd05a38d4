/*
 * Holds one ticket's good id, image URL, name, ticket price and market price, all as strings.
 * There are no setters, so nothing in this class changes them after construction.
 */
package net.ralritix.car.model;

/**
 * 出行页的一张票
 */
public class ProxyDriveCarTicketModel {

	private String goodid;
	private String imageUrl;
	private String ticketName;
	private String ticketPrice;
	private String marketPrice;

	public String getGoodid() {
		return goodid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTicketName() {
		return ticketName;
	}

	public String getTicketPrice() {
		return ticketPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}
}
