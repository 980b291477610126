package com.fensanix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uk.co.robinhoodnetwork";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "robinhood";
  public static final int VERSION_CODE = 6186;
  public static final String VERSION_NAME = "34.0";
  public static final String CONFIG_API = "https://operator-api.example/";
  public static final String ENVIRONMENT = "production";
  public static final String OPERATOR = "robinhood";
  public static final String gatewayUrl = "https://operator-api.example";
  public static final String googleAnalytics = "UA-XXXXXXXX-X";
  public static final String initialRelease = "2017-05-26";
  public static final Integer version = Integer.parseInt("42");
}
