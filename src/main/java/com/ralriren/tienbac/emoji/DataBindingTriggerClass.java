/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralriren.tienbac.emoji;

public class DataBindingTriggerClass {
}
