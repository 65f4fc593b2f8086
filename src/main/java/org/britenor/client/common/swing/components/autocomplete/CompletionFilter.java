/*
 * Returns the completion candidates that match the typed text, as a raw list.
 */
package org.britenor.client.common.swing.components.autocomplete;

import java.util.List;

public interface CompletionFilter {
	public List filter(String filterText);
}
