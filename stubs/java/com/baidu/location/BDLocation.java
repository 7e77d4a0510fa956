/*
 * Holds only city and district, unlike Baidu's class, which also carries coordinates.
 */
package com.baidu.location;

/** Stand-in for a Baidu location fix (location device, which can't be had here). */
public class BDLocation {

	private final String city;
	private final String district;

	public BDLocation(String city, String district) {
		this.city = city;
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
