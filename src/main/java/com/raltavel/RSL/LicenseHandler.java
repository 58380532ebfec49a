package com.raltavel.RSL;

/**
 * Type of RSLMainApp.licenseHandler, which nothing sets. Only what the callers use is here: no
 * licence check is made.
 */
public class LicenseHandler {
}
