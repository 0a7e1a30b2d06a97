package com.pelvevex.model;

public class FunctionModel {
    public String mTittle;
    public int mIcon;

    public FunctionModel() {
    }
}
