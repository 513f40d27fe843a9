/*
 * Model-tree node that adds a required text value to the tag and marks kept by ModelNode, and sets
 * the inherited enabled flag.
 */
package com.lannotix.ads;

/**
 * Node holding a single string value; build() always reports NodeId.scalar.
 */
public class ScalarNode extends ModelNode {
    public String value;

    public ScalarNode(NodeTag tag, boolean enabled, String value, Mark startMark, Mark endMark, Character character) {
        super(tag, startMark, endMark);
        // The null check runs after the super call, so a null value fails with
        // NullPointerException only once the base constructor has already run.
        if (value == null)
            throw new NullPointerException("value in a Node is required.");
        this.value = value;
        this.enabled = enabled;
    }

    @Override
    public NodeId build() {
        return NodeId.scalar;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // Produces text such as <com.lannotix.ads.ScalarNode (tag=..., value=abc)>.
        final StringBuilder builder = new StringBuilder();
        builder.append("<");
        builder.append(ScalarNode.class.getName());
        builder.append(" (");
        builder.append("tag=");
        builder.append(this.getTag());
        builder.append(", ");
        builder.append("value=");
        builder.append(this.getValue());
        builder.append(")>");
        return builder.toString();
    }
}
