/*
 * Supplies TurnOnGpsPromptHelper for Dagger. The factory object is shared, but each get returns a
 * fresh helper.
 */
package com.fensanix.framework.util.gps;

import dagger.internal.Factory;

public final class TurnOnGpsPromptHelper_Factory implements Factory<TurnOnGpsPromptHelper> {
  @Override public TurnOnGpsPromptHelper get() {
    return newInstance();
  }
  
  public static TurnOnGpsPromptHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }
  
  public static TurnOnGpsPromptHelper newInstance() {
    return new TurnOnGpsPromptHelper();
  }
  
  /**
   * Lazy holder idiom: INSTANCE is built when create first touches this class.
   */
  private static final class InstanceHolder {
    private static final TurnOnGpsPromptHelper_Factory INSTANCE = new TurnOnGpsPromptHelper_Factory();
  }
}
