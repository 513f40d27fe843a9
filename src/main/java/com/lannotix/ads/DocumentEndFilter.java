/*
 * Node that keeps the given start and end marks and whose filter check matches only the
 * DocumentEnd type.
 */
package com.lannotix.ads;

public final class DocumentEndFilter extends BaseNode {

	public DocumentEndFilter(Mark startMark, Mark endMark, boolean inFlow) {
		super(startMark, endMark);
	}

	@Override
	public boolean accepts(BaseNode.FilterType type) {
		return BaseNode.FilterType.DocumentEnd == type;
	}
}
