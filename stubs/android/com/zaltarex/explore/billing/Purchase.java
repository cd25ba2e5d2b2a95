package com.zaltarex.explore.billing;

/**
 * STAND-IN for Google Play billing's record of one purchase; the stand-in never makes one.
 */
public class Purchase {
}
