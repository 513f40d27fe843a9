/*
 * A ModelNode that copies another node's tag and both children, and always builds NodeId.anchor.
 */
package com.lannotix.ads;

public class AnchorNode extends ModelNode {

    public AnchorNode(ModelNode modelNode) {
        super(modelNode.getTag(),modelNode.getLeftNode(),modelNode.getRightNode());
    }

    @Override
    public NodeId build() {
        return NodeId.anchor;
    }
}
