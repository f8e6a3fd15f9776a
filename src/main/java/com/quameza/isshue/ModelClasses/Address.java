/*
 * Plain holder for the parts of a postal address, kept as separate strings, plus one fullAddress
 * string. Nothing in this class builds fullAddress from the parts, so setting City, Road or any
 * other part leaves fullAddress unchanged, and the reverse also holds. Fields start as null and
 * any setter accepts null. The class has no validation, so values such as ZipCode are stored
 * exactly as given.
 */
package com.quameza.isshue.ModelClasses;

public class Address {

    private String City;
    private String Country;
    private String State;
    private String Road;
    private String ZipCode;
    private String Sector;
    private String HouseNo;
    private String fullAddress;

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getRoad() {
        return Road;
    }

    public void setRoad(String road) {
        Road = road;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getSector() {
        return Sector;
    }

    public void setSector(String sector) {
        Sector = sector;
    }

    public String getHouseNo() {
        return HouseNo;
    }

    public void setHouseNo(String houseNo) {
        HouseNo = houseNo;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }
}
