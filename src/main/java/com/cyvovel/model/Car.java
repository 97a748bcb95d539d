/*
 * Empty class; it declares no fields or methods.
 */
package com.cyvovel.model;

public class Car {
}
