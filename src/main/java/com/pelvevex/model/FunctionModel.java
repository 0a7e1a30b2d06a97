/*
 * Plain holder of a title string and an int icon.
 */
package com.pelvevex.model;

public class FunctionModel {
    public String mTitle;
    public int mIcon;

    public FunctionModel() {
    }
}
