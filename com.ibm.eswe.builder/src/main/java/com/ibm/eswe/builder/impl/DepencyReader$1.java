/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.eswe.builder.impl;

class DepencyReader$1 {

}
