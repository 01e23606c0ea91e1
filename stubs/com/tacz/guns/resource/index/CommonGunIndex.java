// Stand-in for the TaCZ gun mod (not the real mod): a gun's index entry: type and data.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.data.gun.GunData;

public record CommonGunIndex(String type, GunData data) {
    public String getType() { return type; }

    public GunData getGunData() { return data; }
}
