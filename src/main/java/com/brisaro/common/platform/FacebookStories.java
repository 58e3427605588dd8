/*
 * Story keys whose toString returns the wire value, e.g. CUSTOMIZE_AVATAR gives "customize".
 */
package com.brisaro.common.platform;

public enum FacebookStories {
  CUSTOMIZE_AVATAR("customize");

  private final String story;

  FacebookStories(String story) {
    this.story = story;
  }

  @Override
  public String toString() {
    return story;
  }
}
