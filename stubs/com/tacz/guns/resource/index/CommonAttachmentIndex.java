// Stand-in for the TaCZ gun mod (not the real mod): an attachment's index entry: slot and data.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;

public record CommonAttachmentIndex(AttachmentType type, AttachmentData data) {
    public AttachmentType getType() { return type; }

    public AttachmentData getData() { return data; }
}
