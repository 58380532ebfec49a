package com.raltavel.RSL;

/**
 * The store a build is made for (RSLProperties.marketVersion).
 */
public enum MarketType {
	GOOGLE,
	AMAZON,
	SLIDE_ME
}
