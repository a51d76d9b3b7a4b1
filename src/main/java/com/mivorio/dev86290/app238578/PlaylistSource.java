/*
 * Contract for a playlist provider: it exposes items and load state, can refresh, and parses a
 * byte stream into a ParseResult.
 */
package com.mivorio.dev86290.app238578;

import java.io.ByteArrayInputStream;
import java.util.List;

public interface PlaylistSource {
	public List getItems();
	public boolean isLoaded();
	public void refresh();
	public ParseResult parseSource(ByteArrayInputStream data, String token, String connectType, String connectPassword, SourceType sourceType, String url);
}
