// Stand-in for the Baidu location SDK's BDLocation: one location result, its type (61 GPS fix,
// 161 network fix, 62 no fix to be had), coordinates and address parts.
package com.baidu.location;

public class BDLocation {
	/** A fix from satellites. */
	public static final int TypeGpsLocation = 61;
	/** No location could be found. */
	public static final int TypeCriteriaException = 62;
	/** A fix from the network (cells, Wi-Fi). */
	public static final int TypeNetWorkLocation = 161;

	private int locType = TypeCriteriaException;
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	void setAddress(String province, String city, String district, String street, String streetNumber) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}
}
