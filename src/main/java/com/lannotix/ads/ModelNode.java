/*
 * Base for nodes with a required tag, two marks, a target class and flags, where subclasses
 * implement build() to produce a NodeId. shouldProcess works the answer out from the enabled flag,
 * the target class and the tag, unless setCachedResult has stored a value, which overrides that
 * until it is reset to null.
 */
package com.lannotix.ads;

public abstract class ModelNode {
    public NodeTag tag;
    public Mark leftNode;
    public Mark rightNode;
    public Class<? extends Object> targetClass;
    public boolean forced;
    public boolean enabled;
    /**
     * Null means shouldProcess computes its answer on every call. Any non-null value is returned
     * as it is.
     */
    public Boolean cachedResult;

    // abstract method
    public abstract NodeId build();

    public ModelNode(final NodeTag newTag, final Mark leftNode, final Mark rightNode) {
        this.setTag(newTag);
        this.leftNode = leftNode;
        this.rightNode = rightNode;

        // Object means no target is set. setTargetClass can only narrow it, and shouldProcess does
        // not count Object as a target.
        this.targetClass = Object.class;
        this.forced = false;
        this.enabled = true;
        cachedResult = null;
    }

    public boolean shouldProcess() {
        if (this.cachedResult == null) {
            // A fresh node (enabled, target Object) fails the first clause, so the answer is
            // tag.matches(Object.class). After setTargetClass(String.class) with a non-EXCLUDED
            // tag, the answer is true.
            return (isEnabled() && !Object.class.equals(targetClass) && !tag.equals(NodeTag.EXCLUDED)) || tag.matches(getTargetClass());
        }
        return this.cachedResult;
    }

    public final boolean equals(Object obj) {
        return super.equals(obj);
    }

    public final int hashCode() {
        return super.hashCode();
    }

    public void setCachedResult(Boolean newValue) {
        cachedResult = newValue;
    }

    public void setTag(final NodeTag tag) {
        if (tag == null) {
            throw new NullPointerException("tag in a Node is required.");
        }
        this.tag = tag;
    }

    /**
     * Replaces the target class unless the current one is already assignable to it.
     *
     * @param targetClass
     */
    public void setTargetClass(Class<? extends Object> targetClass) {
        // Narrows only. Starting from Object, String.class replaces it, and a later Object.class
        // keeps String because Object is assignable from String. A null argument throws here.
        if (!targetClass.isAssignableFrom(this.targetClass))
            this.targetClass = targetClass;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public NodeTag getTag() {
        return this.tag;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isForced() {
        return this.forced;
    }

    public Mark getLeftNode() {
        return leftNode;
    }

    public Mark getRightNode() {
        return rightNode;
    }

    public Class<? extends Object> getTargetClass() {
        return this.targetClass;
    }
}
