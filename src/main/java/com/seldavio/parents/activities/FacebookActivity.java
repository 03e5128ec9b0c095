/*
 * Empty class; the dashboard compares tile classes against it to open Facebook.
 */
package com.seldavio.parents.activities;

public class FacebookActivity {}
