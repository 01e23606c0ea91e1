// Stand-in for the TaCZ gun mod (not the real mod): attachment slots.
package com.tacz.guns.api.item.attachment;

public enum AttachmentType { NONE, SCOPE, MUZZLE, STOCK, GRIP, LASER, EXTENDED_MAG }
