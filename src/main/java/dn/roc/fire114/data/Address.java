/*
 * Holds an address record: an int id plus name, mobile and address strings, each exposed by a
 * getter, with no setters.
 */
package dn.roc.fire114.data;

public class Address {
    private int id;
    private String name, mobile, address;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
