/*
 * Holds a business identifier and name together with a list of strings.
 */
package net.ralritix.car.bean;

import java.util.ArrayList;

public class ProductBean {

	public String business_id;
	
	public String business_name;
	
	public ArrayList<String> list;

}
