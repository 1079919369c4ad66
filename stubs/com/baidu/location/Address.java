/* Stand-in for Baidu's location SDK (a device service): the address of a fix. */
package com.baidu.location;

public class Address {
    public final String city;
    /** The full address: province, city, district and street. */
    public final String address;
    public final String country;
    public final String province;
    public final String street;

    Address(String city, String address, String country, String province, String street) {
        this.city = city;
        this.address = address;
        this.country = country;
        this.province = province;
        this.street = street;
    }
}
