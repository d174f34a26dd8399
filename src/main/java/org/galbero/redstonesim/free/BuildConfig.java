package org.galbero.redstonesim.free;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
