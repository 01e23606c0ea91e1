// Stand-in for the TaCZ gun mod (not the real mod): fire modes.
package com.tacz.guns.api.item.gun;

public enum FireMode { AUTO, SEMI, BURST }
