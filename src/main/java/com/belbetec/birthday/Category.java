/*
 * Serializable pair of an int image value and a title; @Keep stops shrinking tools from removing
 * or renaming it.
 */
package com.belbetec.birthday;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Category implements Serializable {

  public int image;
  public String title;


  public Category(int image, String title) {
    this.image = image;
    this.title = title;
  }
}
