/*
 * Replacement for com.futuremind.recyclerviewfastscroll.SectionTitleProvider (not served by any
 * registry here): the interface alone, since nothing in the app names the fast-scroll view.
 */
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
