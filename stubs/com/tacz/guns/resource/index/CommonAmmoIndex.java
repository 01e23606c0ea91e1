// Stand-in for the TaCZ gun mod (not the real mod): an ammo's index entry.
package com.tacz.guns.resource.index;

public record CommonAmmoIndex(int stackSize) {
    public int getStackSize() { return stackSize; }
}
