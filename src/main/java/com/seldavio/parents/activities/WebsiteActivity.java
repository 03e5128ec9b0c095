package com.seldavio.parents.activities;

/**
 * Serves only as the Website tile's key. Tapping the tile opens the school's website URL instead.
 */
public class WebsiteActivity {}
