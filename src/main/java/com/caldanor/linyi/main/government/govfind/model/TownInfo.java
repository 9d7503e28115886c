/*
 * Holds a single town name, which is null until setTownName is called.
 */
package com.caldanor.linyi.main.government.govfind.model;

public class TownInfo {
    private String townName;

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
