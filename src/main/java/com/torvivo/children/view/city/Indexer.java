/*
 * Declares a lookup from an index name to a section's start position.
 */
package com.torvivo.children.view.city;

public interface Indexer {
	public int getStartPositionOfSection(String indexName);
}
