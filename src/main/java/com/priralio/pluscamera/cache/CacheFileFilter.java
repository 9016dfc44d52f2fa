/*
 * Accepts only file names starting with "cache_", case-sensitive, so other files are skipped.
 */
package com.priralio.pluscamera.cache;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("cache_");
	}

}
