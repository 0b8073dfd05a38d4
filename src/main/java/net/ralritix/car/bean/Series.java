/*
 * Holds a car series identifier and name as public strings.
 */
package net.ralritix.car.bean;

public class Series {
	
	public String seriesId;//车系编号
	public String seriesName;//车系名称
	
}
