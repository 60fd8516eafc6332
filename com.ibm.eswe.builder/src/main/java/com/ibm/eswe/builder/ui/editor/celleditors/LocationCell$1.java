/*
 * Declares an empty package-private class with no declared members.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

class LocationCell$1 {}
