/*
 * Immutable holder for a single text value.
 */
package com.norsazo.newton.media.news;

public final class NewsItem {
  public final String text;

  public NewsItem(String text) {
    this.text = text;
  }
}
