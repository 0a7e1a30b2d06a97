/*
 * Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which no
 * registry here serves: consent is not required and no consent form is ever available.
 */
package com.google.android.ump;

public class FormError {
}
