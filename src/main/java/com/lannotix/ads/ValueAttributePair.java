/*
 * An event carrying attribute-name and attribute-value marks, whose anchor kind is always Value.
 */
package com.lannotix.ads;

public final class ValueAttributePair extends BaseEvent {
    public ValueAttributePair(Mark attrNameMark, Mark attrValueMark) {
        super(attrNameMark, attrValueMark);
    }

    @Override
    public AnchorKind getValueType() {
        return BaseEvent.AnchorKind.Value;
    }
}
