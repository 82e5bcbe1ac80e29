package com.tormetra.android.pos.connect.base;

/**
 * The common base of the results that an app connect completes its futures with.
 */
public abstract class APIResult {
}
