/*
 * Two fold axes; the manager passes one to its mock back end.
 */
package com.dorbetec.rajaampat.utility.fold;

public enum FoldAxis {
    LONG_DIMENSION, SHORT_DIMENSION
}
