// Stand-in for the TaCZ gun mod (not the real mod): an attachment's data from the pack.
package com.tacz.guns.resource.pojo.data.attachment;

import java.util.Map;

public class AttachmentData {
    private final int extendedMagLevel;
    private final Map<String, ?> modifier;

    public AttachmentData(int extendedMagLevel, Map<String, ?> modifier) {
        this.extendedMagLevel = extendedMagLevel;
        this.modifier = modifier;
    }

    public int getExtendedMagLevel() { return extendedMagLevel; }

    public Map<String, ?> getModifier() { return modifier; }
}
