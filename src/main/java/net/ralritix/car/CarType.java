/*
 * Enumerates vehicle categories whose string form is a numeric code from 0 to 3.
 */
package net.ralritix.car;

public enum  CarType {
	/**
	 * 0:ALL 1:CAR 2:MVP 3:JEEP
	 */
	ALL, CAR, MVP, JEEP;
	
	@Override
	public String toString() {
		return (equals(ALL) ? "0" : (equals(CAR) ? "1" : (equals(MVP) ? "2"
				: (equals(JEEP) ? "3" : null))));
	}

}
