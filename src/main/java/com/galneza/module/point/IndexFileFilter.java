/*
 * Filename filter that accepts entries whose names begin with "index", such as "index.html".
 * hasIndexFile uses it to test the extracted folder.
 */
package com.galneza.module.point;

import java.io.File;
import java.io.FilenameFilter;

class IndexFileFilter implements FilenameFilter {

    final FloatManager manager;

    IndexFileFilter(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (filename.startsWith("index")) {
            return true;
        }
        return false;
    }
}
