/*
 * One undo or redo step: a content buffer plus int pos and state values, all unset until assigned.
 */
package com.pelvevex.model;

public class UnReDoModel {
    public StringBuilder content;
    public int pos;
    public int state;

    public UnReDoModel() {
    }
}
