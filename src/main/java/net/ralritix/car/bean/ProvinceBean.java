/*
 * Holds a name together with a list of strings.
 */
package net.ralritix.car.bean;

import java.util.ArrayList;

public class ProvinceBean {
	public String name;
	public ArrayList<String> list;

}
