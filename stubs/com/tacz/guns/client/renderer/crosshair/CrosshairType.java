// Stand-in for the TaCZ gun mod (not the real mod): crosshair shapes.
package com.tacz.guns.client.renderer.crosshair;

public enum CrosshairType { DOT_1, EMPTY }
