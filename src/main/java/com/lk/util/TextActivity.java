/*
 * Declares TextActivity as an empty class with no members of its own.
 */
package com.lk.util;

public class TextActivity {}
