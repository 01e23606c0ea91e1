// Stand-in for the TaCZ gun mod (not the real mod): an ammo item.
package com.tacz.guns.api.item;

public interface IAmmo {
}
