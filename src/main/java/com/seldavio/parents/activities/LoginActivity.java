package com.seldavio.parents.activities;

/**
 * The sign-in screen of the school codes that ContentProvider maps to this class. It works the
 * same way as ESchoolLoginActivity.
 */
public class LoginActivity extends ESchoolLoginActivity {}
