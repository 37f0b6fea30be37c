/*
 * Id and name pair whose toString prints both, e.g. BeaconArea{id=3, name='Hall'}.
 */
package net.ov.orangebeacon.lib.server.model;

public class BeaconArea {

    private Integer id;
    private String name;

    @Override
    public String toString() {
        return "BeaconArea{id=" + id + ", name='" + name + "'}";
    }
}
