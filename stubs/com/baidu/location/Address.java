// Stand-in for the Baidu location SDK: the city and district of a fix.
package com.baidu.location;

public class Address {

	public String city;
	public String district;
}
