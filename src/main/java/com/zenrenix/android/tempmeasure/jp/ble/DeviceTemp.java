/*
 * Holds one temperature reading for a baby id, with the device address, time in milliseconds,
 * battery values and a flag for Bluetooth data. realTemp starts out equal to temp. After that the
 * two are set separately, so setTemp never changes realTemp. Every field is a boxed type, so any
 * of them may be null.
 */
package com.zenrenix.android.tempmeasure.jp.ble;

public class DeviceTemp {
    private String babyId;
    private String address;//蓝牙板的蓝牙地址
    private Float temp;
    private Long timeMills;
    private Integer electricity;
    private Byte lowElectricity;
    private Boolean isBle;//是否蓝牙数据

    public DeviceTemp(String babyId, String address, Float temp, Long timeMills, Integer electricity, Byte lowElectricity, Boolean isBle) {
        this.babyId = babyId;
        this.address = address;
        this.temp = temp;
        this.timeMills = timeMills;
        this.electricity = electricity;
        this.lowElectricity = lowElectricity;
        this.isBle = isBle;
        // realTemp gets the same temp argument, so a new reading starts with realTemp == temp, for
        // example 36.5 and 36.5.
        this.realTemp=temp;
    }

    /**
     * Has no initializer, so the value from the constructor is kept until setRealTemp replaces it.
     */
    private Float realTemp;

    public Float getRealTemp() {
        return realTemp;
    }

    public void setRealTemp(Float realTemp) {
        this.realTemp = realTemp;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Float getTemp() {
        return temp;
    }

    public void setTemp(Float temp) {
        this.temp = temp;
    }

    public Long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(Long timeMills) {
        this.timeMills = timeMills;
    }

    public Integer getElectricity() {
        return electricity;
    }

    public void setElectricity(Integer electricity) {
        this.electricity = electricity;
    }

    public Byte getLowElectricity() {
        return lowElectricity;
    }

    public void setLowElectricity(Byte lowElectricity) {
        this.lowElectricity = lowElectricity;
    }

    /**
     * Returns the isBle flag, which may be null because it is a Boolean.
     */
    public Boolean getBle() {
        return isBle;
    }

    public void setBle(Boolean ble) {
        isBle = ble;
    }
}
